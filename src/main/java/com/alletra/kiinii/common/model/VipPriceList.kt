/*
 * Gson fills this Serializable wrapper from the JSON charts array of VipPrice entries.
 */
package com.alletra.kiinii.common.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class VipPriceList(
	@SerializedName("charts") val charts: List<VipPrice>
) : Serializable

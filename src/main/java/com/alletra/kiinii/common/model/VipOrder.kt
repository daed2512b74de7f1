/*
 * Wraps the single JSON string field params, read by Gson into a Serializable value.
 */
package com.alletra.kiinii.common.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class VipOrder(
	@SerializedName("params") val params: String
) : Serializable

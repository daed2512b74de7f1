/*
 * Holds one VIP price option parsed by Gson; the JSON key chart_id maps to chartId, and price is a
 * Double.
 */
package com.alletra.kiinii.common.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class VipPrice(
	@SerializedName("chart_id") val chartId: Int,
	@SerializedName("name") val name: String,
	@SerializedName("period") val period: Int,
	@SerializedName("price") val price: Double
) : Serializable

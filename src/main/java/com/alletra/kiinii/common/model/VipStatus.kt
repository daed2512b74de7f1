/*
 * Holds VIP state read by Gson: an effective flag, with start and end kept as raw strings rather
 * than parsed dates.
 */
package com.alletra.kiinii.common.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class VipStatus(
	@SerializedName("effective") val effective: Boolean,
	@SerializedName("end") val end: String,
	@SerializedName("start") val start: String
) : Serializable

/*
 * Holds one material record parsed from JSON with Gson, where each @SerializedName maps a
 * snake_case key such as "cover_photo" onto a camelCase Kotlin property. The class has no logic of
 * its own, and every property is read-only.
 */
package com.alletra.kiinii.common.model

import com.google.gson.annotations.SerializedName

/**
 * Properties typed Any or List<Any> take whatever Gson builds for untyped JSON: numbers arrive as
 * Double, objects as maps and arrays as lists. The timestamp, createdAt and syncedAt values are
 * kept as Double rather than a date type, and callers must convert them.
 */
data class Material(
  @SerializedName("creation_classification_id")
  val creationClassificationId: Int,
  @SerializedName("rating")
  val rating: Double,
  @SerializedName("sellable")
  val sellable: Boolean,
  @SerializedName("videos")
  val videos: List<Any>,
  @SerializedName("tags")
  val tags: List<String>,
  @SerializedName("text")
  val text: String,
  @SerializedName("price")
  val price: Double,
  @SerializedName("cover_photo")
  val coverPhoto: String,
  @SerializedName("photos")
  val photos: List<String>,
  @SerializedName("followers_set")
  val followersSet: List<Any>,
  @SerializedName("raw_id")
  val rawId: Int,
  @SerializedName("favoured_by")
  val favouredBy: List<Int>,
  @SerializedName("shared_by_number")
  val sharedByNumber: Int,
  @SerializedName("rating_votes")
  val ratingVotes: Int,
  @SerializedName("shared_by")
  val sharedBy: List<Any>,
  @SerializedName("is_shared")
  val isShared: Boolean,
  @SerializedName("timestamp")
  val timestamp: Double,
  @SerializedName("title")
  val title: String,
  @SerializedName("added_to_wishlist_number")
  val addedToWishlistNumber: Int,
  @SerializedName("creation_new_category_id")
  val creationNewCategoryId: Any,
  @SerializedName("created_at")
  val createdAt: Double,
  @SerializedName("suid")
  val suid: Any,
  @SerializedName("creator_id")
  val creatorId: Int,
  @SerializedName("commented_by")
  val commentedBy: List<Any>,
  @SerializedName("favoured_by_number")
  val favouredByNumber: Int,
  @SerializedName("synced_at")
  val syncedAt: Double,
  @SerializedName("creator_name")
  val creatorName: String,
  @SerializedName("type")
  val type: String,
  @SerializedName("comments_number")
  val commentsNumber: Int,
  @SerializedName("avatar")
  val avatar: Int
)

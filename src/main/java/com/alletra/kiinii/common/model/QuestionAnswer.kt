/*
 * Describes a question-and-answer post as Gson reads it from JSON, with each property bound to its
 * snake_case key by @SerializedName. The post holds its comments through the Comments wrapper,
 * whose items list holds Item objects. Fields typed Any or List<Any> (such as suid, videos and the
 * share and favourite lists) get Gson's generic values, so a JSON number among them arrives as a
 * Double. Gson can build a data class without calling its constructor, so a non-null property
 * whose key is missing from the JSON can still end up null.
 */
package com.alletra.kiinii.common.model

import com.google.gson.annotations.SerializedName

/**
 * 问题答案
 */
data class QuestionAnswer(
    @SerializedName("topic_category_id")        val topicCategoryId: Any,
    @SerializedName("videos")               val videos: List<Any>,
    @SerializedName("tags")                   val tags: List<String>,
    @SerializedName("text")                   val text: String,
    @SerializedName("suid")                   val suid: Any,
    @SerializedName("cover_photo")             val coverPhoto: String,
    @SerializedName("photos")                 val photos: List<String>,
    @SerializedName("raw_id")                 val rawId: Int,
    @SerializedName("favoured_by")             val favouredBy: List<Any>,
    @SerializedName("shared_by_number")         val sharedByNumber: Int,
    @SerializedName("shared_by")               val sharedBy: List<Any>,
    @SerializedName("is_shared")               val isShared: Boolean,
    @SerializedName("timestamp")                val timestamp: Double,
    @SerializedName("title")                  val title: String,
    @SerializedName("added_to_wishlist_number")      val addedToWishlistNumber: Int,
    @SerializedName("favoured_by_number")        val favouredByNumber: Int,
    @SerializedName("created_at")               val createdAt: Double,
    @SerializedName("topic_classification_id")     val topicClassificationId: Int,
    @SerializedName("comments")                val comments: Comments,
    @SerializedName("creator_id")                val creatorId: Int,
    @SerializedName("commented_by")          val commentedBy: List<Int>,
    @SerializedName("avatar")                 val avatar: Int,
    @SerializedName("synced_at")                 val syncedAt: Double,
    @SerializedName("creator_name")              val creatorName: String,
    @SerializedName("type")                    val type: String,
    @SerializedName("comments_number")          val commentsNumber: Int,
    @SerializedName("followers_set")            val followersSet: List<Any>
) {
    // Matches JSON in which "comments" is an object that wraps the array under "items", rather
    // than being a bare array.
    data class Comments(
        @SerializedName("items")                val items: List<Item>
    )
    // Declared directly in QuestionAnswer and used by Comments.items. Its timestamp is an Int,
    // while the post's timestamp, createdAt and syncedAt are Doubles, so compare them only after
    // converting to a common type.
    data class Item(
        @SerializedName("username")                val username: String,
        @SerializedName("comment")                val comment: String,
        @SerializedName("user_id")                val userId: Int,
        @SerializedName("timestamp")                 val timestamp: Int,
        @SerializedName("comment_id")              val commentId: String,
        @SerializedName("photos")                  val photos: List<Any>,
        @SerializedName("avatar")                  val avatar: Int,
        @SerializedName("id")                      val id: String
    )
}

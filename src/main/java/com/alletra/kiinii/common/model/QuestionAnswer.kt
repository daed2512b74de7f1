package com.alletra.kiinii.common.model

import com.google.gson.s.c_2

/**
 * 问题答案
 */
data class QuestionAnswer(
    @c_2("topic_category_id")        val topicCategoryId: Any,
    @c_2("videos")               val videos: List<Any>,
    @c_2("tags")                   val tags: List<String>,
    @c_2("text")                   val text: String,
    @c_2("suid")                   val suid: Any,
    @c_2("cover_photo")             val coverPhoto: String,
    @c_2("photos")                 val photos: List<String>,
    @c_2("raw_id")                 val rawId: Int,
    @c_2("favoured_by")             val favouredBy: List<Any>,
    @c_2("shared_by_number")         val sharedByNumber: Int,
    @c_2("shared_by")               val sharedBy: List<Any>,
    @c_2("is_shared")               val isShared: Boolean,
    @c_2("timestamp")                val timestamp: Double,
    @c_2("title")                  val title: String,
    @c_2("added_to_wishlist_number")      val addedToWishlistNumber: Int,
    @c_2("favoured_by_number")        val favouredByNumber: Int,
    @c_2("created_at")               val createdAt: Double,
    @c_2("topic_classification_id")     val topicClassificationId: Int,
    @c_2("comments")                val comments: Comments,
    @c_2("creator_id")                val creatorId: Int,
    @c_2("commented_by")          val commentedBy: List<Int>,
    @c_2("avatar")                 val avatar: Int,
    @c_2("synced_at")                 val syncedAt: Double,
    @c_2("creator_name")              val creatorName: String,
    @c_2("type")                    val type: String,
    @c_2("comments_number")          val commentsNumber: Int,
    @c_2("followers_set")            val followersSet: List<Any>
) {
    // The comment list sits one level down, under "items", instead of directly in the parent's
    // comments field. The count is kept in commentsNumber, a separate field that is never computed
    // from items.size here.
    data class Comments(
        @c_2("items")                val items: List<Item>
    )
    // One entry of Comments.items. Its timestamp is an Int, unlike the Double timestamp, createdAt
    // and syncedAt of the parent, so the two kinds of time value need conversion before they are
    // compared.
    data class Item(
        @c_2("username")                val username: String,
        @c_2("comment")                val comment: String,
        @c_2("user_id")                val userId: Int,
        @c_2("timestamp")                 val timestamp: Int,
        @c_2("comment_id")              val commentId: String,
        @c_2("photos")                  val photos: List<Any>,
        @c_2("avatar")                  val avatar: Int,
        @c_2("id")                      val id: String
    )
}

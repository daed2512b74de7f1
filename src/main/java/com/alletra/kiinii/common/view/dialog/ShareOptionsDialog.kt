/*
 * Share dialog for a post. showPostShare installs a click listener that maps the tapped position
 * to a share channel. It then shares the post's title, formatted text, id, type and image URL
 * through ShareHelper.
 */
package com.alletra.kiinii.common.view.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.alletra.kiinii.R
import com.alletra.kiinii.base.adapter.SgkItemClickListener
import com.alletra.kiinii.common.util.ShareHelper
import com.alletra.kiinii.api.ImageApi

class ShareOptionsDialog : ShareDialog {
    constructor(context: Context?, themeResId: Int) : super(context, themeResId)

    fun showPostShare(postId: String, postType: String, postTitle: String, postImage: String?) {
        clickListener = object : SgkItemClickListener<Void>() {
            override fun clickView(v: View?, position: Int, type: Int, data: Void?) {
                // 将点击的条目映射为分享渠道
                val channel: Int = when (position) {
                    // Positions 29 and 32 to 36 have their own channels, and any other position,
                    // such as 30, falls back to channel 1.
                    29 -> 8
                    32 -> 3
                    33 -> 5
                    34 -> 6
                    35 -> 7
                    36 -> 2
                    else -> 1
                }
                var shareHelper = ShareHelper(null)
                val template: String = context.getString(R.string.common_share_template_tutorial)
                val content: String = String.format(template, postTitle)
                // An empty or null postImage is sent as an empty string rather than going through
                // ImageApi.getPhotoUrl.
                shareHelper.share(context, channel, postTitle, content, postId, postType,
                        if (TextUtils.isEmpty(postImage)) "" else ImageApi.getPhotoUrl(postImage))
            }
        }
    }
}

/*
 * Fills the shared post list with the signed-in user's favorites, one page at a time.
 */
package com.alletra.kiinii.personal.fragment

import com.alletra.kiinii.common.util.SessionManager

class LikePostManagerFragment : BasePostManagerFragment() {

    /**
     * Favorites of the signed-in user, 15 per page.
     */
    override fun requestPage(pageNo: Int) {
        if (presenter != null) {
            presenter!!.loadPublishPage(pageNo, 15, "favorites")
        }
    }
}

package com.alletra.kiinii.personal.fragment

import com.alletra.kiinii.common.util.SessionManager

class LikePostManagerFragment : BasePostManagerFragment() {

    /**
     * Favorites for the stored user id, 15 per page.
     */
    override fun requestPage(pageNo: Int) {
        if (presenter != null) {
            presenter!!.requestFavorites(SessionManager.getUserId(context?.applicationContext), "", "favorites", pageNo, 15)
        }
    }
}

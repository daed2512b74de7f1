package com.alletra.kiinii.personal.fragment

class SharePostManagerFragment : BasePostManagerFragment() {
    /**
     * Requests one page of 15 posts of type "shares".
     */
    override fun loadPage(page: Int) {
        getPresenter()?.loadPublishPage(page, 15, "shares")
    }
}

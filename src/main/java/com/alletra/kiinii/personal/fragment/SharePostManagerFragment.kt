/*
 * Loads the "shares" publish list through the inherited presenter, 15 items per page.
 */
package com.alletra.kiinii.personal.fragment

class SharePostManagerFragment : BasePostManagerFragment() {
    override fun requestPage(page: Int) {
        presenter?.loadPublishPage(page, 15, "shares")
    }
}

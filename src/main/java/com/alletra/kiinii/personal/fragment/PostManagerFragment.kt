/*
 * Fills the shared post list by requesting 15-item pages with an empty kind argument.
 */
package com.alletra.kiinii.personal.fragment

class PostManagerFragment : BasePostManagerFragment() {

    override fun requestPage(pageNo: Int) {
        if (presenter != null) {
            presenter!!.loadPublishPage(pageNo, 15, "")
        }
    }
}

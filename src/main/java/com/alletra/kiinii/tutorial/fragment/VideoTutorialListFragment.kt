/*
 * Pages through publishes filtered by category and sub-category, with a header for switching
 * category or sort order. prepare asks for hot categories; their arrival fills the header and
 * binds its listener, and every header choice goes back through setQueryParams with page 1. Loaded
 * pages build up publishes, which the adapter then displays.
 */
package com.alletra.kiinii.tutorial.fragment

import android.os.Bundle

import com.alletra.kiinii.R
import com.alletra.kiinii.common.model.CategoryInfo
import com.alletra.kiinii.common.model.Publish
import com.alletra.kiinii.tutorial.view.categoryView.OnScanAndSortListener

class VideoTutorialListFragment : TutorialListFragment() {

    @Suppress("UNCHECKED_CAST")
    override fun onHandleData(what: Int, data: Any?) {
        super.onHandleData(what, data)
        when(what) {
            // a page of the video tutorial list has been loaded
            71 -> {

                val items:List<Publish> = data as List<Publish>
                // The first page stands in for the whole list, and pages after it are appended.
                // Incrementing pageIndex afterwards means, for example, that a load at index 3
                // leaves it at 4.
                if (1 == pageIndex) {
                    publishes = items
                } else {
                    publishes.addAll(items)
                }
                pageIndex++

                adapter.refreshDataListNotify(publishes)
            }
            
            // data for the category and sort header has been loaded
            74 -> {
                val items = data as List<CategoryInfo>?
                headerView.setData(items)
                headerView.buildLayout()
                // Tapping hottest or latest restarts at page 1 under the same categories. Picking
                // a child category switches both ids but keeps sortType.
                headerView.setOnScanAndSortItemListenr(object : OnScanAndSortListener {
                    override fun onHottestSelected() {
                        setQueryParams(categoryId, subCategoryId, 1, "popular")

                    }

                    override fun onLatestSelected() {
                        setQueryParams(categoryId, subCategoryId, 1, "newest")
                    }

                    override fun onChildSelected(firstCategory: CategoryInfo, secondCategory: CategoryInfo.ChildrenBean) {
                        setQueryParams(firstCategory.id, secondCategory.id, 1, sortType)
                    }
                })
            }
        }
    }

    override fun setQueryParams(categoryId: Int, subCategoryId: Int, pageNo: Int, sort: String?) {
        super.setQueryParams(categoryId, subCategoryId, pageNo, sort)
        // The request goes through loadSortedPublishes only after the base has taken the new
        // parameters.
        presenter.loadSortedPublishes("", categoryId, subCategoryId, sort, pageNo, 15)
    }

    override fun getListType(): Int = 1

    override fun prepare(savedState: Bundle?) {
        super.prepare(savedState)
        presenter.loadHotCategories()
    }

    override fun getTitle(): String = getString(R.string.label_tutorial_video)
}

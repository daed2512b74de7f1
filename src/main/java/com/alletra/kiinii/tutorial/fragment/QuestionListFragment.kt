/*
 * Shows a paged, sortable list of publishes for one category, with a header for choosing category
 * and sort. prepare requests top categories; when they arrive, the header is filled and its
 * callbacks call setQueryParams, which restarts at page 1. Each loaded page either replaces or
 * extends publishes before the adapter is refreshed.
 */
package com.alletra.kiinii.tutorial.fragment

import android.os.Bundle

import com.alletra.kiinii.R
import com.alletra.kiinii.common.model.CategoryInfo
import com.alletra.kiinii.common.model.Publish
import com.alletra.kiinii.tutorial.view.categoryView.OnScanAndSortListener

class QuestionListFragment : TutorialListFragment() {

    override fun setQueryParams(categoryId: Int, subCategoryId: Int, pageNo: Int, sort: String?) {
        super.setQueryParams(categoryId, subCategoryId, pageNo, sort)
        // The base handling runs first, then loadRecommendPublishes is asked for the given page
        // with the current category, sub-category and sort.
        presenter.loadRecommendPublishes("", categoryId, subCategoryId, sort, pageNo, 15)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onHandleData(what: Int, data: Any?) {
        super.onHandleData(what, data)
        when(what) {
            // a page of the question list has been loaded
            72 -> {
                val items:List<Publish> = data as List<Publish>
                // Page 1 replaces the list and any later page appends to it. pageIndex then
                // advances, for example from 1 to 2, so the next page delivered is added after
                // this one.
                if (1 == pageIndex) {
                    publishes = items
                } else {
                    publishes.addAll(items)
                }
                pageIndex++
                adapter.refreshDataListNotify(publishes)
            }

            // data for the category and sort header has been loaded
            75 -> {
                val items = data as List<CategoryInfo>?
                headerView.setData(items)
                headerView.buildLayout()
                // The listener is registered again each time header data arrives. Sort choices
                // keep the current categories, while a category choice keeps the current sortType.
                headerView.setOnScanAndSortItemListenr(object : OnScanAndSortListener{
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

    override fun prepare(savedState: Bundle?) {
        super.prepare(savedState)
        presenter.loadTopCategories()
    }

    override fun getListType(): Int = 2

    override fun getTitle(): String = getString(R.string.label_tutorial_answer)
}

/*
 * Specializes TutorialListFragment for the text-and-image list: it sets the title and list type 1,
 * loads sub-categories after the base preparation, and turns every query change into a filtered
 * publish request for 15 items. Responses reach onHandleData after the base class has handled
 * them, with code 70 carrying a page and code 73 carrying the categories for the header.
 */
package com.alletra.kiinii.tutorial.fragment

import android.os.Bundle
import com.alletra.kiinii.R
import com.alletra.kiinii.common.model.CategoryInfo
import com.alletra.kiinii.common.model.Publish
import com.alletra.kiinii.tutorial.view.categoryView.OnScanAndSortListener

class PlainTutorialListFragment: TutorialListFragment() {

    override fun getTitle(): String {
        return getString(R.string.label_tutorial_text_image)
    }

    override fun getListType(): Int {
        return 1
    }

    override fun prepare(bundle: Bundle?) {
        super.prepare(bundle)
        presenter.loadSubCategories()
    }

    override fun setQueryParams(categoryId: Int, subCategoryId: Int, pageIndex: Int, sortType: String) {
        super.setQueryParams(categoryId, subCategoryId, pageIndex, sortType)

        presenter.loadFilteredPublishes(
                "",
                categoryId,
                subCategoryId,
                sortType,
                pageIndex, 15)
    }

    override fun onHandleData(code: Int, data: Any?) {
        super.onHandleData(code, data)
        when(code){
            70 -> {
                val publishes = data as List<Publish>
                // Page 1 replaces the stored list with the received one, and later pages are
                // appended to it. pageIndex then advances so that the next request asks for the
                // following page.
                if (1 == pageIndex){
                    this.publishes = publishes
                }else{
                    this.publishes.addAll(publishes)
                }
                pageIndex++
                adapter.refreshDataListNotify(this.publishes)
            }
            73 -> {
                val categoryInfos = data as List<CategoryInfo>?
                headerView.setData(categoryInfos)
                headerView.buildLayout()
                // The sort choices keep the current categories and restart at page 1; a child
                // category choice keeps the current sort type.
                headerView.setOnScanAndSortItemListenr(object :OnScanAndSortListener{
                    override fun onLatestSelected() {
                        setQueryParams(categoryId,subCategoryId,1,"newest")
                    }

                    override fun onHottestSelected() {
                        setQueryParams(categoryId,subCategoryId,1,"popular")
                    }

                    override fun onChildSelected(firstCategory: CategoryInfo, secondCategory: CategoryInfo.ChildrenBean) {
                        setQueryParams(firstCategory.id,secondCategory.id,1,sortType)
                    }
                })
            }
        }
    }

}

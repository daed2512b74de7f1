/*
 * Shows a paged two-column grid of publishes with a category and sort header above it. prepare
 * creates the PublishController and asks it for the categories and the first page. The controller
 * answers through onHandleData, with code 76 for categories and 77 for a page of publishes, or
 * through onPrompt. loadPublishes stores the category pair, sort type and page before each
 * request, so refresh, load-more and the header's sort choices all share one query state.
 * pageIndex moves forward by one after every page that arrives, and the next load-more requests
 * that page.
 */
package com.alletra.kiinii.tutorial.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alletra.base.swip.recyclerview.EMRecyclerView
import com.alletra.base.swip.recyclerview.OnMoreListener
import com.alletra.kiinii.R
import com.alletra.kiinii.base.adapter.HeaderViewRecyclerAdapter
import com.alletra.kiinii.base.adapter.SgkItemClickListener
import com.alletra.kiinii.base.fragment.BaseFragment
import com.alletra.kiinii.publish.controller.PublishController
import com.alletra.kiinii.nav.callback.PageCallback
import com.alletra.kiinii.common.model.CategoryInfo
import com.alletra.kiinii.common.model.Publish
import com.alletra.kiinii.common.util.PageManager
import com.alletra.kiinii.common.util.RespStatusHandler
import com.alletra.kiinii.common.view.toolbar.SgkToolBar
import com.alletra.kiinii.contract.CommonContract
import com.alletra.kiinii.market.adapter.MarketMainAdapter
import com.alletra.kiinii.tutorial.view.categoryView.OnScanAndSortListener
import com.alletra.kiinii.tutorial.view.categoryView.UseView

class MaterialListFragment : BaseFragment(), CommonContract, PageCallback{
    /**
     * The view is looked up on every access, so this is null whenever the fragment has no view.
     */
    private val super_recyclerview get() = view?.findViewById<EMRecyclerView>(R.id.super_recyclerview)

    private lateinit var mAdapter:MarketMainAdapter

    private var headerAdapter: HeaderViewRecyclerAdapter? = null

    /**
     * Set in initRecyclerView; onHandleData code 76 needs it set first, because reading a lateinit
     * property before it is assigned throws.
     */
    protected lateinit var mUseView: UseView

    private var presenter: PublishController ?= null

    protected var firstCategoryId = 0
    protected var secondCategoryId = 0

    /**
     * The next page to request, starting at 1; loadPublishes replaces it and onHandleData advances
     * it.
     */
    protected var pageIndex = 1
    private val TAG = "MaterialListFragment"

    protected var sortType = ""

    /**
     * Holds every page received since the last page-1 response and is passed whole to the adapter.
     */
    private var publishList: MutableList<Publish> = ArrayList()

    override fun createView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_market_main,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initRecyclerView()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onSucceed(bundle: Bundle?) {
    }

    /**
     * Code 2 turns the loading indicator on and shows no toast; any other code stops loading,
     * resets the refresh and load-more state, and shows the message.
     */
    override fun onPrompt(code: Int) {
        val message = RespStatusHandler.getMessage(context, code, TAG)
        if (code != 2){
            stopLoading()
            showToast(message)
        }else{
            showLoading(true)
        }
    }

    override fun bindView(view: View?, savedInstanceState: Bundle?) {
        pageManager = PageManager.fromActivity(baseActivity)
        initToolbar()
    }

    private fun initToolbar(){
        val toolBar = SgkToolBar(context)
        addToolBar(toolBar)
        toolBar.title = getString(R.string.label_tutorial_tools)
        toolBar.setRightTextVisible(View.GONE)
        toolBar.setOnClickEvent(object : SgkItemClickListener<Any>() {
            override fun clickView(view: View?, viewCode: Int, position: Int, data: Any?) {
                when(viewCode){
                    101 -> goBack()
                }
            }
        })
    }

    override fun onHandleData(code: Int, data: Any?) {
        when(code){
            77 -> {
                val publishes = data as List<Publish>
                // A page-1 response replaces the list and turns load-more back on; a later page is
                // appended, and an empty later page turns load-more off. For example, the first
                // load asks for page 1 and pageIndex becomes 2; the next load-more asks for page 2
                // and leaves pageIndex at 3.
                if (1 == pageIndex){
                    super_recyclerview?.setEnableLoadMore(true)
                    publishList.clear()
                    publishList.addAll(publishes)
                }else{
                    publishList.addAll(publishes)
                    if (publishes.isEmpty()) super_recyclerview?.setEnableLoadMore(false)
                }
                pageIndex++
                mAdapter.setPublishes(publishList)
            }
            76 -> {
                val categoryInfos = data as List<CategoryInfo>?
                mUseView.setData(categoryInfos)
                mUseView.buildLayout()
                // The latest and hottest choices keep the current categories and restart at page
                // 1; a child category choice keeps the current sort type.
                mUseView.setOnScanAndSortItemListenr(object : OnScanAndSortListener {
                    override fun onLatestSelected() {
                        loadPublishes(firstCategoryId,secondCategoryId,1,"newest")
                    }
                    override fun onHottestSelected() {
                        loadPublishes(firstCategoryId,secondCategoryId,1,"popular")
                    }

                    override fun onChildSelected(firstCategory: CategoryInfo, secondCategory: CategoryInfo.ChildrenBean) {
                        loadPublishes(firstCategory.id,secondCategory.id,1,sortType)
                    }
                })
            }
        }
    }

    override fun onShowToast(message: String?) {
    }

    override fun prepare(bundle: Bundle?) {
        // context!! throws if the fragment is not attached when prepare runs.
        presenter = PublishController(context!!.applicationContext, this)
        presenter?.renewSubscriptions()
        presenter?.loadCategories()
        loadPublishes(0,0,1,"newest")
    }

    fun loadPublishes(firstCategoryId: Int, secondCategoryId: Int, pageIndex: Int, sortType: String){
        // The fields are set before the request so that responses and later refresh or load-more
        // calls see this query; the page size is fixed at 15.
        this.pageIndex = pageIndex
        this.sortType = sortType
        this.firstCategoryId = firstCategoryId
        this.secondCategoryId = secondCategoryId
        presenter?.loadPublishes("", firstCategoryId, secondCategoryId, sortType,  pageIndex, 15)
    }

    private fun initRecyclerView(){
        super_recyclerview?.setRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // Refresh restarts at page 1 with the stored categories and sort, so the page-1
                // branch of onHandleData clears the list.
                pageIndex = 1
                loadPublishes(firstCategoryId,secondCategoryId,pageIndex, sortType)
                super_recyclerview?.onRefreshComplete()
            }
        })

        super_recyclerview?.setOnMoreListener(object :OnMoreListener{
            override fun onLoadMore(overallItemsCount: Int, itemsBeforeMore: Int, maxLastVisiblePosition: Int) {
                // Load-more requests the page pageIndex already points to, with the stored query.
                loadPublishes(firstCategoryId,secondCategoryId, pageIndex, sortType)
            }
        })
        mAdapter = MarketMainAdapter(context)
        headerAdapter = HeaderViewRecyclerAdapter(mAdapter)
        super_recyclerview?.setEnableLoadMore(true)

        //自定查header views以及Fixed views的span
        val gridLayoutManager = GridLayoutManager(context,2)
        // Positions that the header adapter reports as fixed take one of the two columns; every
        // other position fills the whole row, and so does every position before headerAdapter
        // exists.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup(){
            override fun getSpanSize(position: Int): Int {
                if (headerAdapter==null) return  2
                return if (headerAdapter!!.isFixedViewPosition(position)) 1 else 2
            }
        }
        super_recyclerview?.recyclerView?.layoutManager = gridLayoutManager
        // The header adapter wraps mAdapter, so the UseView added below sits in front of the
        // publish items.
        super_recyclerview?.setAdapter(headerAdapter)

        mUseView = UseView(context)
        mUseView.setBackgroundColor(Color.WHITE)
        headerAdapter?.addHeaderView(mUseView)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the controller's cache when the fragment itself is destroyed, not when only its
        // view goes away.
        presenter?.closeCache()
    }

    fun stopLoading(){
        showLoading(false)
        // The looked-up view can be null once the view is gone, and stopLoading may run after that
        // point.
        if (super_recyclerview != null) {
            super_recyclerview?.onRefreshComplete()
            super_recyclerview?.resetMoreState()
        }
    }

}

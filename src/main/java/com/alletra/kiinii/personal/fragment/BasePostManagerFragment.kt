/*
 * Shows a user's posts in a pull-to-refresh list with load-more, leaving the choice of which posts
 * to fetch to subclasses through requestPage. When the activity is created, a PersonalController
 * is built with this fragment as its callback and resumed, the list and refresh layout are wired,
 * and page 1 is requested. The controller answers through onHandleData with posts and through
 * onPrompt with status codes. Posts pile up in publishes, which is cleared whenever the controller
 * reports page 1, so applyFilter can re-filter that local copy without a new request. EventBus
 * events on the main thread ask the controller to drop a post or raise its comment count, and
 * onDestroy pauses the controller.
 */
package com.alletra.kiinii.personal.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.alletra.kiinii.R
import com.alletra.kiinii.base.fragment.BaseFragment
import com.alletra.kiinii.event.IndexedView
import com.alletra.kiinii.common.model.Publish
import com.alletra.kiinii.common.util.DensityUtil
import com.alletra.kiinii.common.util.RespStatusHandler
import com.alletra.kiinii.common.util.CollectionUtils
import com.alletra.kiinii.common.util.LogUtils
import com.alletra.kiinii.common.util.SessionManager
import com.alletra.kiinii.common.view.PlaceHolderView
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout
import com.alletra.kiinii.h.commodity.PersonalController
import com.alletra.kiinii.h.feedback.PostDisplayContract
import com.alletra.kiinii.personal.adapter.PublishAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BasePostManagerFragment : BaseFragment(), PostDisplayContract {
    /**
     * Stays null until onActivityCreated, so every caller checks it before use.
     */
    protected var presenter: PersonalController? = null
        private set
    private var adapter: PublishAdapter? = null
    /**
     * Holds every post received since the last page-1 load, unaffected by dataType, so that
     * applyFilter always filters the full set.
     */
    private val publishes = ArrayList<Publish>()
    /**
     * The active filter, where "all" means no filtering; onHandleData passes it on so that later
     * pages keep the same filter.
     */
    private var dataType = "all";
    /**
     * Called with 0 on pull-to-refresh and with the caller's pageType after a filter that found
     * posts.
     */
    var pageListener: ((pageType: Int) -> Unit)? = null

    /**
     * Null input returns null, and "all" returns the same list object; any other type builds a new
     * list of exact matches, so types [a, b, a] filtered by a give two posts.
     */
    private fun filterByType(list: List<Publish>?, type: String): List<Publish>? {
        if (list == null) {
            return list
        }
        if ("all" != type) {
            var filterList = ArrayList<Publish>()
            for (publish in list) {
                if (type == publish.type) {
                    filterList.add(publish)
                }
            }
            return filterList
        }
        return list
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?,
                                     savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_my_publish_post, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val mPresenter = PersonalController(context, this)
        this.presenter = mPresenter
        // The resume here is paired with the pause in onDestroy.
        mPresenter.onResume()
        setupListView()
        setupRefreshLayout()
        // This runs after the adapter is created, so data that arrives finds an adapter to fill.
        requestPage(1)
    }

    private fun setupListView() {
        this.adapter = PublishAdapter(this.context, null, true)
        adapter!!.setCurrentUserId(SessionManager.getCurrentUser()?.id)
        // The header is only a spacer as tall as the list divider, drawn in the gray background
        // color.
        val headerView = PlaceHolderView(context, resources.getDimensionPixelSize(R.dimen.common_listview_divider_height), R.color.common_bg_gray_white)
        // The header is added before the adapter is set, which older ListView versions require.
        rootView.findViewById<ListView>(R.id.publishListView).addHeaderView(headerView)
        val listView = rootView.findViewById<ListView>(R.id.publishListView)
        listView.adapter = adapter
    }

    private fun setupRefreshLayout() {
        val refreshLayout = rootView.findViewById<SgkRefreshLayout>(R.id.refreshLayout)
        // A pull must travel 90dp, converted to pixels for this screen, before a refresh starts.
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(context, 90f))
        refreshLayout.setProgressViewOffset(
                true,
                resources.getDimensionPixelOffset(R.dimen.common_loading_progress_toolbar_offset_begin),
                resources.getDimensionPixelOffset(R.dimen.common_loading_progress_toolbar_offset_end)
        )
        refreshLayout.setListView(rootView.findViewById<ListView>(R.id.publishListView))

        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                pageListener?.invoke(0)
                // A refresh restarts from page 1, which makes onHandleData clear the posts that
                // were already loaded.
                requestPage(1)
            }
        })
        refreshLayout.setOnLoadListener(object : SgkRefreshLayout.OnLoadListener {
            override fun onLoadMore() {
                loadCurrentPage()
            }
        })

    }

    abstract fun requestPage(pageNo: Int)

    private fun loadCurrentPage() {
        if (presenter != null) {
            // This asks for whatever page number the controller holds at the moment, so moving
            // forward depends on the controller updating page.
            requestPage(presenter!!.page)
        }
    }

    fun applyFilter(pageType: Int, type: String) {
        // dataType changes even when the filter finds nothing, so later pages use the new type
        // while the adapter keeps its old contents.
        dataType = type
        var dataList = filterByType(publishes, type)
        if (CollectionUtils.isEmptyList(dataList)) {
            showToast(getString(R.string.personal_publish_filter_failed))
        } else {
            adapter?.refreshDataListNotify(dataList);
            pageListener?.invoke(pageType)
        }

    }

    override fun onHandleData(type: Int, data: Any) {
        val posts = data as List<Publish>
        // Page 1 means a fresh load, so the posts kept from before are dropped.
        if (presenter != null && presenter!!.page == 1) {
            publishes.clear()
        }
        publishes.addAll(posts)
        if (presenter != null) {//更新发表信息列表
            presenter!!.fillAdapterWithTag(posts, adapter, dataType)
        }
        if (adapter != null) {
            val refreshLayout = rootView.findViewById<SgkRefreshLayout>(R.id.refreshLayout)
            // Load-more is turned off while the adapter holds no items.
            refreshLayout.setAllowLoadMore(adapter!!.isEmpty.not())
        }
    }

    override fun onPrompt(type: Int) {
        val hint = RespStatusHandler.getMessage(context, type, "BasePostManagerFragment")
        when (type) {
            //开始请求
            2 -> {
                // Code 2 marks the start of a request, so the refresh spinner is shown.
                rootView.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
            }

            100073 ->{
                val refreshLayout = rootView.findViewById<SgkRefreshLayout>(R.id.refreshLayout)
                // For this code, load-more is turned off before the spinners stop.
                refreshLayout.setAllowLoadMore(false)
                finishRefreshAndLoad()
                showToast(hint)
            }
            else -> {
                //加载结束
                finishRefreshAndLoad()
                showToast(hint)
            }

        }
    }

    override fun onShowToast(toast: String?) {

    }

    override fun onSucceed(bundle: Bundle?) {

    }

    override fun bindView(view: View?, bundle: Bundle?) {

    }

    override fun prepare(bundle: Bundle?) {

    }

    open fun finishRefreshAndLoad() {
        // The refreshLayout view is read here as both SwipeRefreshLayout and
        // SgkRefreshLayout, so it has to be usable as either type.
        rootView.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        rootView.findViewById<SgkRefreshLayout>(R.id.refreshLayout).setLoading(false)
    }

    override fun onDestroy() {
        // This pauses the controller that onActivityCreated resumed; if the fragment is destroyed
        // before that point, there is nothing to pause.
        if (this.presenter != null) {
            this.presenter!!.onPause()
        }
        super.onDestroy()


    }

    //更新文章状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiverEvent(busEvent: IndexedView) {
        LogUtils.debug("BasePostManagerFragment", "onReceiverEvent()#type:" + busEvent.type)
        when (busEvent.type) {
            21 -> {
                // Type 21 carries the id of the post to remove from the adapter.
                val pid = busEvent.get("id") as String
                if (this.presenter != null) {
                    this.presenter!!.removePublishById(adapter, pid)
                }
            }
            // 文章状态更新
            5 -> {
                (busEvent.get("id") as String).let {
                    this.presenter?.increaseCommentCount(it, adapter)
                }
            }
        }


    }

}

/*
 * Builds a horizontal strip of materials with a more button. init inflates the layout and gives
 * the list a horizontal layout manager, divider spacing and an adapter. It then routes an item tap
 * to the market page for that material and the button to the materials list. setMaterials passes
 * new data to the adapter.
 */
package com.alletra.kiinii.tutorial.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.alletra.kiinii.R
import com.alletra.kiinii.base.adapter.SgkItemClickListener
import com.alletra.kiinii.common.model.Material
import com.alletra.kiinii.common.util.ActivityRouter
import com.alletra.kiinii.common.view.recycleview.HorizontalItemDecoration
import com.alletra.kiinii.tutorial.adapter.RecommendMaterialAdapter

class RecommendMaterialView(context: Context): FrameLayout(context) {
    private val toolsRecyclerView get() = findViewById<RecyclerView>(R.id.toolsRecyclerView)
    private val moreBtn get() = findViewById<View>(R.id.moreBtn)
    private lateinit var materialAdapter: RecommendMaterialAdapter
    init {
        // Inflation must come first because the getter properties search this view's children each
        // time they are read.
        LayoutInflater.from(context).inflate(R.layout.view_recommend_material, this)
        toolsRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        toolsRecyclerView.addItemDecoration(HorizontalItemDecoration(resources.getDimensionPixelSize(R.dimen.common_listview_divider_height)))
        materialAdapter = RecommendMaterialAdapter(context, toolsRecyclerView, null)
        toolsRecyclerView.adapter = materialAdapter


        materialAdapter.setOnItemListener(object : SgkItemClickListener<Material>() {
            override fun clickView(view: View?, position: Int, viewType: Int, material: Material?) {
                // rawId is turned into text; for a null material the argument becomes the string
                // "null".
                ActivityRouter.openMarketWithData(context, (material?.rawId).toString())
            }

        })

        moreBtn.setOnClickListener( object : OnClickListener {
            override fun onClick(v: View?) {
                ActivityRouter.openMaterials(context)
            }
        })
    }


    /**
     * The adapter is assigned during init, so this works on any constructed instance.
     */
    fun setMaterials(dataList: List<Material>) {
        materialAdapter.refreshNotify(dataList)
    }
}

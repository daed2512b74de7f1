/*
 * Shows a grid of ECommunity entries supplied through getData. Tapping a cell that holds an entry
 * opens the plain tutorials screen. bindView creates the adapter empty, so the grid is filled only
 * when prepare runs after it.
 */
package com.alletra.kiinii.tutorial.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.ECommunity;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.tutorial.adapter.EcommunityAdapter;

import java.util.List;

public class TutorialCategoryPageFragment extends BaseFragment {

    private GridView gridView;

    private SgkBaseAdapter<ECommunity> adapter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial_category,container,false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        gridView= (GridView) findViewById(R.id.recycle_tutorial_category);
        // Starts with no data; prepare supplies the list.
        adapter=new EcommunityAdapter(getContext(),null);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ECommunity community=adapter.getItemAt(position);
                // A null item is ignored. The chosen community is not passed on, so every non-null
                // cell opens the same screen.
                if (community!=null){
                    ActivityRouter.openPlainTutorials(getContext());
                }
            }
        });
        gridView.setAdapter(adapter);
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        // The list comes from getData and is cast unchecked. Filling is skipped when no data was
        // given or the adapter has not been created yet.
        if (getData()!=null&&adapter!=null){
            adapter.refreshDataListNotify((List<ECommunity>)getData());
        }
    }
}

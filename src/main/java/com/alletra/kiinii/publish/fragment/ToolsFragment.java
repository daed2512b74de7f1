/*
 * Shows a merged list of tools in a vertical recycler view that sits inside a scrollable layout.
 * The factory joins two tool lists and stores the result in the fragment arguments. onCreate reads
 * the list back, onCreateView builds the recycler view in code, and onViewCreated attaches the
 * adapter. The same view is handed to the scrollable helper.
 */
package com.alletra.kiinii.publish.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.alletra.kiinii.base.fragment.NewBaseFragment;
import com.alletra.kiinii.common.model.Tool;
import com.alletra.kiinii.common.view.recycleview.NoSlideRecyclerView;
import com.alletra.kiinii.publish.adapter.PostTutorialToolAdapter;

import java.util.ArrayList;

public class ToolsFragment extends NewBaseFragment implements ScrollableHelper.ScrollableContainer {
    private static String KEY_TOOLS = "tools";
    private ArrayList<Tool> tools;
    private NoSlideRecyclerView recyclerView;

    /**
     * Either list may be null or empty and is then skipped; tools come first, then available ones,
     * and duplicates are kept, so 2 tools and 3 available give a list of 5.
     */
    public static ToolsFragment newInstance(ArrayList<Tool> tools, ArrayList<Tool> availableArrayList) {
        ArrayList<Tool> list = new ArrayList<>();
        if (tools != null && tools.size() > 0) {
            list.addAll(tools);
        }
        if (availableArrayList != null && availableArrayList.size() > 0) {
            list.addAll(availableArrayList);
        }
        ToolsFragment fragment = new ToolsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_TOOLS, list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set in newInstance, which also survive fragment recreation.
        tools = getArguments().getParcelableArrayList(KEY_TOOLS);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = new NoSlideRecyclerView(getContext());
        // Wrap-content height lets the list take its full height inside the enclosing scrolling
        // layout.
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new PostTutorialToolAdapter(getContext(),recyclerView,tools));
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }
}

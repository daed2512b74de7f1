/*
 * Shows a list of Section items in a RecyclerView that an enclosing scrollable layout reads
 * through ScrollableContainer. Sections travel in the arguments set by newInstance and are read
 * once in onCreate. Each time the view is created they are bound to a new SectionAdapter, and that
 * adapter is unregistered when the view is destroyed.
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
import com.alletra.kiinii.common.model.Section;
import com.alletra.kiinii.common.view.recycleview.NoSlideRecyclerView;
import com.alletra.kiinii.publish.adapter.SectionAdapter;

import java.util.ArrayList;

public class SectionFragment extends NewBaseFragment implements ScrollableHelper.ScrollableContainer {
	private static String	KEY_SECTIONS	= "section";
	private NoSlideRecyclerView		recyclerView;
	private ArrayList<Section>		sections;
	private SectionAdapter adapter;
	
	/**
	 * Fragments must be built here, because onCreate reads getArguments without a null check; a
	 * fragment created any other way has no arguments to read.
	 */
	public static SectionFragment newInstance(ArrayList<Section> sections) {
		SectionFragment fragment = new SectionFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList(KEY_SECTIONS, sections);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sections = getArguments().getParcelableArrayList(KEY_SECTIONS);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The list is built in code rather than inflated, with full width and a height that wraps
		// its content.
		recyclerView = new NoSlideRecyclerView(getContext());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		recyclerView.setLayoutParams(params);
		return recyclerView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (adapter != null) {
			// onViewCreated makes a new adapter each time, so the one bound to the destroyed view
			// is unregistered here before it is replaced.
			adapter.unregister();
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(linearLayoutManager);
		adapter = new SectionAdapter(sections);
		recyclerView.setAdapter(adapter);
	}
	
	@Override
	public View getScrollableView() {
		return recyclerView;
	}
}

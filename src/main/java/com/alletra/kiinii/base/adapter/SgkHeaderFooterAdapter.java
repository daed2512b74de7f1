/*
 * ListView adapter that can add one header row before its items and one footer row after them.
 * getCount adds a row for each of the two that is set. getItemViewType labels the rows, and
 * getItemAt shifts positions past the header. Row views come from subclasses, which can branch on
 * the view type.
 */
package com.alletra.kiinii.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.alletra.kiinii.common.util.CollectionUtils;

import java.util.List;

/**
 * 带有Header和Footer的listview适配器
 */
public abstract class SgkHeaderFooterAdapter<T> extends BaseAdapter
{

	private View footerView ;
	private View headerView ;
	protected List<T> dataList;
	protected Context context;

	public SgkHeaderFooterAdapter(Context context, List<T> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	public void addAllData(List<T> value) {
		// When no list is held, the held list is replaced by value; an empty value adds nothing.
		if (dataList != null && CollectionUtils.isNotEmptyList(value)) {
			dataList.addAll(value);
		} else if (dataList == null) {
			dataList = value;
		}
	}

	public void addAllDataNotify(List<T> values) {
		addAllData(values);
		notifyDataSetChanged();
	}

	/**
	 * A null item, or no list held, adds nothing; otherwise the adapter notifies at once.
	 */
	public void addItem(T item) {
		if (dataList != null && item != null) {
			dataList.add(item);
			notifyDataSetChanged();

		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * With a header, index 0 gives null and index 3 gives dataList.get(2); without one the index
	 * is used as is. The footer row falls past the list and also gives null.
	 */
	public T getItemAt(int index) {
		if (headerView != null && 0 == index) {
			return null;
		} else if (headerView != null && index > 0) {
			return dataList == null || index - 1 >= dataList.size() || index - 1 < 0 ? null
					: dataList.get(index - 1);
		} else {
			return dataList == null || index >= dataList.size() || index < 0 ? null
					: dataList.get(index);
		}
	}

	public List<T> getDataList() {
		return dataList;
	}

	public View getHeaderView()
	{
		return headerView;
	}

	@Override
	public int getCount() {
		if (footerView != null && headerView != null) {
			// Header and footer rows are counted even with no list held, e.g. 2 rows for an empty
			// adapter with both set.
			return dataList != null ? dataList.size() + 2 : 2;
		} else if (footerView != null || headerView != null) {
			return dataList != null ? dataList.size() + 1 : 1;
		} else {
			return dataList != null ? dataList.size() : 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}


	/**
	 * 如果没有header和footer 那就都是item,如果有header，footer，除了第一个和最后一个view其他都是item,如果没有header，只有最后一个是footer 其他都是item
	 * @param position
	 * @return
	 */
	@Override
	public int getItemViewType(int position) {
		// Example with a header, a footer and 4 items, giving 6 rows: position 0 is 3, positions 1
		// to 4 are 1, and position 5 is 2.
		if (headerView != null) {
			if (position == 0) {
				return 3;
			} else {
				if (footerView != null && position == getCount() - 1) {
					return 2;
				} else {
					return 1;
				}
			}
		} else {
			if (footerView != null && position == getCount() - 1) {
				return 2;
			} else {
				return 1;
			}
		}
	}

	public void refreshDataList(List<T> newDataList) {
		dataList = newDataList;
		notifyDataSetChanged();
	}

	public void refreshDataListNotify(List<T> newDataList)
	{
		// Notifies twice: once inside refreshDataList and once here.
		refreshDataList(newDataList);
		notifyDataSetChanged();
	}

	@Override
	public boolean isEmpty() {
		return dataList == null || dataList.size() == 0;
	}

	public void setHeaderView(View headerView)
	{
		// No notification is sent; the extra row is counted from the next getCount call.
		this.headerView = headerView;
	}

	/**
	 * 是否显示Footer
	 * @param show
	 */
	public void showFooterView(boolean show)
	{
		// Only changes visibility; a hidden footer still counts as a row in getCount.
		if (footerView == null)
		{
			return;
		}

		if (show) {
			footerView.setVisibility(View.VISIBLE);
		} else {
			footerView.setVisibility(View.GONE);
		}
	}
}

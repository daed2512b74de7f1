/*
 * ListView adapter that shows each saved search word in an item_search_history row, caching the
 * row's TextView in the view tag so recycled rows skip findViewById.
 */
package com.alletra.kiinii.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.common.util.StringUtils;

import java.util.List;

public class SearchHistoryAdapter extends SgkBaseAdapter<String> {

    public SearchHistoryAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryHolder holder;
        // Only new rows inflate the layout and store the holder; recycled rows read it back from
        // the tag.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_search_history, null);
            holder = new HistoryHolder();
            holder.wordView = (TextView) convertView.findViewById(R.id.tv_search_word);
            convertView.setTag(holder);
        } else {
            holder = (HistoryHolder) convertView.getTag();
        }
        // A null entry shows as empty text.
        holder.wordView.setText(StringUtils.nullToEmpty(dataList.get(position)));
        return convertView;
    }

    class HistoryHolder {
        public TextView wordView;

    }
}

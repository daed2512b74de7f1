/*
 * Shows comment text as HTML in chat-message rows of a list. Each bind first clears the row. For a
 * non-null comment with non-null text, it removes the first "href=" attribute match and renders
 * the rest with Html.fromHtml.
 */
package com.alletra.kiinii.personal.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.common.model.Comment;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentAdapter extends SgkBaseAdapter<Comment> {

    /**
     * Compiled once in the constructor and reused for every row.
     */
    private Pattern hrefPattern;

    public CommentAdapter(Context context, List<Comment> list) {
        super(context, list);
        // The pattern is lazy. It matches from an "href=" to the closing double quote of its value.
        this.hrefPattern = Pattern.compile("href=.+?\"");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(this.getContext(), R.layout.item_common_publish_chat_msg, null);
            holder = new CommentViewHolder();
            holder.contentText = (TextView) convertView.findViewById(R.id.txt_cha_msg);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        // Clearing first means a recycled row shows nothing when the item or its text is null,
        // rather than an earlier comment.
        holder.contentText.setText(null);
        if (this.dataList.get(position) != null) {
            String content = dataList.get(position).getComment();
            if (content != null) {
                Matcher matcher = hrefPattern.matcher(content);
                // Only the first match is looked for, but String.replace then removes every
                // occurrence of that exact text. For example, <a href="x">hi</a> gives the match
                // href="x" and becomes <a >hi</a>, which renders "hi" with no link target.
                if (matcher.find()) {
                    content = content.replace(matcher.group(), "");
                }
                holder.contentText.setText(Html.fromHtml(content));
            }
        }

        return convertView;
    }

    private class CommentViewHolder {
        TextView contentText;
    }
}

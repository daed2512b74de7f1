/*
 * Shows a list of Tool items as rows, each a vertical LinearLayout holding a one-line title and an
 * optional note, built in code rather than inflated. getViewHolder builds views only for view type
 * 100, and onBindViewHolder fills them only for that type, reading each Tool through getData from
 * the SgkRecycleAdapter base. A note that parses as a link is shown as blue text that opens the
 * link in another app when tapped. Any other note is plain gray text.
 */
package com.alletra.kiinii.publish.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.Tool;
import com.alletra.kiinii.common.util.HtmlUtils;
import com.alletra.kiinii.common.util.StringUtils;

import java.util.List;

public class PostTutorialToolAdapter extends SgkRecycleAdapter<Tool> {

    public PostTutorialToolAdapter(Context context, RecyclerView recyclerView, List<Tool> datas){
        super(context, recyclerView, datas);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 100, so only that type gets a holder.
        PostToolHolder holder = null;

        switch (viewType){
            case 100:{
                // One edge margin is used as the left, top and right margin of both text views; no
                // bottom margin is set.
                int margin = getContext().getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
                LinearLayout linearLayout = new LinearLayout(getContext());
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayout.setLayoutParams(lp);
                linearLayout.setOrientation(LinearLayout.VERTICAL);


                TextView title = new TextView(getContext());
                LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleLp.setMargins(margin, margin, margin, 0);
                title.setLayoutParams(titleLp);
                // The title is kept to one line, while the note may wrap.
                title.setSingleLine(true);
                title.setTextColor(getContext().getResources().getColor(R.color.common_user_name_dark_blue));
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                linearLayout.addView(title);

                TextView note = new TextView(getContext());
                titleLp.setMargins(margin, margin, margin, 0);
                note.setLayoutParams(titleLp);
                note.setTextColor(getContext().getResources().getColor(R.color.common_text_gray));
                note.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                linearLayout.addView(note);

                // The holder constructor takes only the root view, so the two text views are
                // attached to it here, right after construction.
                holder = new PostToolHolder(linearLayout);
                holder.title = title;
                holder.note = note;

                break;
            }
            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 100){
            final Tool tool = getData(position);
            PostToolHolder showHolder = (PostToolHolder) holder;
            // The title reads dash, name, space, amount: a tool named Glue with amount 2 shows "-
            // Glue 2".
            showHolder.title.setText("- " + tool.getName() + " " + tool.getAmount());

            if (StringUtils.isBlank(tool.getNote())){
                // GONE rather than INVISIBLE, so a row without a note takes up only the title's
                // height.
                showHolder.note.setVisibility(View.GONE);
            } else {
                showHolder.note.setVisibility(View.VISIBLE);

                // first: link target, second: text to show
                final Pair<String, String> link = HtmlUtils.parseLink(tool.getNote());
                // With no link target, the raw note is shown. The click listener and gray color
                // are reset here because holders are reused, and a row that earlier showed a link
                // would otherwise keep its blue color and its tap action.
                if (TextUtils.isEmpty(link.first)){
                    showHolder.note.setText(tool.getNote());
                    showHolder.note.setOnClickListener(null);
                    showHolder.note.setTextColor(getContext().getResources().getColor(R.color.common_text_gray));
                } else {
                    showHolder.note.setText(link.second);
                    showHolder.note.setTextColor(getContext().getResources().getColor(R.color.common_user_name_dark_blue));
                    showHolder.note.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(link.first));
                            // getContext() may not be an Activity, and starting an activity from a
                            // non-Activity context requires a new task.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                getContext().startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                // No installed app can open this link, so the tap does nothing.
                            }
                        }
                    });
                }
            }
        }
    }

    private static class PostToolHolder extends RecyclerView.ViewHolder{

        public TextView title;
        public TextView note;

        /**
         * title and note are set by getViewHolder after construction, not here.
         */
        public PostToolHolder(View itemView) {
            super(itemView);
        }
    }
}

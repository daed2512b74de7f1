/*
 * Horizontal row of up to four user icons, plus a favourite-count label and a more button, used as
 * a list header in CommentDialogView. setUserList fills the CommenUserAdapter once. Clicks on the
 * count label or the more button are forwarded to onClickEvent with position and action -1.
 */
package com.alletra.kiinii.common.view.comment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.adapter.CommenUserAdapter;
import com.alletra.kiinii.common.model.Comment;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.ListUtils;
import com.alletra.kiinii.common.view.recycleview.HorizontalItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CommentUserList extends BRelativeLayout implements View.OnClickListener{

    private RecyclerView recyclerView;
    private SgkRecycleAdapter<Comment> adapter;
    private TextView favouriteCountView;

    private ImageView moreButton;

    public CommentUserList(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        inflateLayout(R.layout.view_comment_user_list);
        favouriteCountView = findView(R.id.favourite_count_view);
        recyclerView = findView(R.id.favourite_user_list);
        moreButton = findView(R.id.img_more);
        adapter = new CommenUserAdapter(getContext(),recyclerView,null);
        // Horizontal, non-reversed layout with 6dp of spacing between icons.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new HorizontalItemDecoration(DensityUtil.dp2px(getContext(),6)));
        recyclerView.setAdapter(adapter);
        bindListeners();
    }

    private void bindListeners(){
        favouriteCountView.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }


    public void setFavouriteCount(int favouriteCount){
        // The count is turned into a string before being placed into the favourite-count text.
        String text = String.format(getContext().getString(R.string.common_comment_favourite_count),String.valueOf(favouriteCount));
        favouriteCountView.setText(text);
    }

    public void setUserList(List<Comment> userList){
        List<Comment> userData;
        if(ListUtils.isNotEmpty(userList)){
            // Keeps at most 4 entries: with 7 comments the first 4 are copied into a new list, 4
            // or fewer use the given list as is, and an empty or null list becomes null.
            int maxIcon = 4;
            if(userList.size() > maxIcon){
                userData = new ArrayList<>();
                for(int i = 0; i < maxIcon; i ++){
                    userData.add(userList.get(i));
                }
            }else {
                userData = userList;
            }
        }else {
            userData = null;
        }
        // Data is set only while the adapter is empty, so later calls keep the icons already
        // shown.
        if(adapter.isEmpty()){
            adapter.setData(userData);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            // The more button and the count label share this handler.
            case R.id.img_more:
            case R.id.favourite_count_view:
                if(onClickEvent != null){
                    onClickEvent.onEvent(v, -1,-1, null);
                }
                break;
        }
    }

}

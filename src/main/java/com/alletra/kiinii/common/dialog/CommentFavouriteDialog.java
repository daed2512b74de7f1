/*
 * Dialog whose content is a CommentFavouriteUserList built in initView. loadFavourites passes an
 * object type and id to the list, and setFavouriteCount passes a count.
 */
package com.alletra.kiinii.common.dialog;

import android.content.Context;

import com.alletra.kiinii.base.view.BaseDialog;
import com.alletra.kiinii.common.view.comment.CommentFavouriteUserList;

public class CommentFavouriteDialog extends BaseDialog {
    private CommentFavouriteUserList favouriteList;

    public CommentFavouriteDialog(Context context) {
        super(context);
    }

    public CommentFavouriteDialog(Context context, int themeId) {
        super(context, themeId);
    }

    @Override
    protected void initView(final Context context) {
        favouriteList = new CommentFavouriteUserList(getContext(), this);
        setContentView(favouriteList);
    }

    public void loadFavourites(String objectType, String objectId) {
        // Both setters use favouriteList from initView, so they must not be called before it has
        // run.
        favouriteList.setData(objectType, objectId);
    }

    public void setFavouriteCount(int count) {
        favouriteList.setFavouriteCount(count);
    }
}

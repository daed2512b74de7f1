/*
 * Dialog whose content is a CommentDialogView built in initView. bindPublish and showComment both
 * hand a title, count, object type and object id to that view's setData; bindPublish reads those
 * values from a Publish.
 */
package com.alletra.kiinii.common.dialog;

import android.content.Context;

import com.alletra.kiinii.base.view.BaseDialog;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.view.comment.CommentDialogView;

public class CommentDialog extends BaseDialog {
    private CommentDialogView commentView;

    public CommentDialog(Context context) {
        super(context);
    }

    public CommentDialog(Context context, int themeId) {
        super(context, themeId);
    }

    @Override
    protected void initView(final Context context) {
        commentView = new CommentDialogView(context, this);
        setContentView(commentView);
    }

    public void bindPublish(Publish data) {
        // Needs initView to have run first, since commentView is null until then; the favoured-by
        // number is what fills the count.
        commentView.setData(data.getTitle(), data.getFavoured_by_number(), data.getType(), data.getRaw_id());
    }

    public void showComment(String title, int count, String objectType, String objectId) {
        commentView.setData(title, count, objectType, objectId);
    }
}

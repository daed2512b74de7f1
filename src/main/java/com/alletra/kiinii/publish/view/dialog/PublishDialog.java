/*
 * A dialog offering five publish choices plus a close icon. initDialog inflates the layout, sets
 * it as the content, looks up the views and binds this object as their click listener. onClick
 * passes a code for the chosen entry to the inherited onItemClick and then dismisses. The close
 * icon only dismisses.
 */
package com.alletra.kiinii.publish.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BaseDialog;

/**
 * Publish select dialog
 */

public class PublishDialog extends BaseDialog implements View.OnClickListener {

    private LinearLayout buzzLayout, creationLayout, blogLayout, answerLayout, tutorialLayout;
    private ImageView closeIcon;


    public PublishDialog(Context context) {
        super(context);
    }


    public PublishDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * The answer and tutorial entries are looked up through the dialog rather than the inflated
     * view. Dialog.findViewById finds them because setContentView has already run.
     */
    @Override protected void initDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_common_dialog_publish, null);
        setContentView(view);
        this.buzzLayout = (LinearLayout) view.findViewById(R.id.ll_publish_buzz);
        this.creationLayout = (LinearLayout) view.findViewById(R.id.ll_publish_creation);
        this.blogLayout = (LinearLayout) view.findViewById(R.id.ll_publish_blog);
        this.answerLayout = (LinearLayout) findViewById(R.id.ll_publish_answer);
        this.tutorialLayout = (LinearLayout) findViewById(R.id.ll_publish_tutorial);
        this.closeIcon = (ImageView) view.findViewById(R.id.img_close);
        bindListeners();
    }


    private void bindListeners() {
        this.buzzLayout.setOnClickListener(this);
        this.creationLayout.setOnClickListener(this);
        this.blogLayout.setOnClickListener(this);
        this.answerLayout.setOnClickListener(this);
        this.tutorialLayout.setOnClickListener(this);
        this.closeIcon.setOnClickListener(this);
    }


    /**
     * Ids are compared with the fields' runtime ids. onItemClick runs before dismiss, so the
     * listener receives the choice while the dialog is still showing.
     */
    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == this.buzzLayout.getId()) {
            onItemClick(v, 38);
            dismiss();
        } else if (id == this.creationLayout.getId()) {
            onItemClick(v, 39);
            dismiss();
        } else if (id == this.blogLayout.getId()) {
            onItemClick(v, 40);
            dismiss();
        } else if (id == this.answerLayout.getId()) {
            onItemClick(v, 41);
            dismiss();
        } else if (id == this.closeIcon.getId()) {
            dismiss();
        } else if(id == this.tutorialLayout.getId()){
            onItemClick(v, 84);
            dismiss();
        }
    }
}

/*
 * Connects DocumentFragment to its inflated layout. The constructor finds the list, the empty view
 * and the select bar and stores them in the fragment's fields. It also wires the send and delete
 * buttons to onClickSendBtn and onClickDeleteItems. unbind undoes both and throws if the bindings
 * are already cleared.
 */
package com.alletra.kiinii.personal.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alletra.kiinii.R;

public class DocumentFragment_ViewBinding implements Unbinder {
    private DocumentFragment target;

    /**
     * Both button views are kept so unbind can remove their click listeners.
     */
    private View viewSendBtn;

    private View viewDeleteBtn;

    @UiThread
    public DocumentFragment_ViewBinding(final DocumentFragment target, View source) {
        this.target = target;

        View view;
        // ButterKnife's findRequiredView throws when the id is absent from source, and the
        // description string names the field or method in that error.
        target.mDocumentListView = Utils.findRequiredViewAsType(source, R.id.document_list_view, "field 'mDocumentListView'", RecyclerView.class);
        target.emptyView = Utils.findRequiredView(source, R.id.tv_empty_view, "field 'emptyView'");
        target.selectView = Utils.findRequiredView(source, R.id.select_bar, "field 'selectView'");
        view = Utils.findRequiredView(source, R.id.send_btn, "method 'onClickSendBtn'");
        viewSendBtn = view;
        // ButterKnife's debouncing listener ignores a repeated tap that follows too closely, so
        // one double tap cannot trigger a share or delete twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSendBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.delete_btn, "method 'onClickDeleteItems'");
        viewDeleteBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDeleteItems();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DocumentFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the rest makes a second unbind call fail at the check above.
        this.target = null;

        target.mDocumentListView = null;
        target.emptyView = null;
        target.selectView = null;

        viewSendBtn.setOnClickListener(null);
        viewSendBtn = null;
        viewDeleteBtn.setOnClickListener(null);
        viewDeleteBtn = null;
    }
}

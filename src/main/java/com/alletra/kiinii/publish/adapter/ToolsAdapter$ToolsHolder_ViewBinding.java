/*
 * Connects a ToolsAdapter.ToolsHolder to the play status image, title, start position and
 * description views of its row by id. The constructor fills the holder's fields, and unbind clears
 * them. The ids are the same ones SectionAdapter's holder binds, matching the item_section_holder
 * layout both adapters inflate.
 */
package com.alletra.kiinii.publish.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alletra.kiinii.R;

public class ToolsAdapter$ToolsHolder_ViewBinding implements Unbinder {
    private ToolsAdapter.ToolsHolder target;

    @UiThread
    public ToolsAdapter$ToolsHolder_ViewBinding(ToolsAdapter.ToolsHolder target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the view is absent or has another
        // type.
        target.mPlayStatus = Utils.findRequiredViewAsType(source, R.id.play_status, "field 'mPlayStatus'", ImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mStartPos = Utils.findRequiredViewAsType(source, R.id.start_pos, "field 'mStartPos'", TextView.class);
        target.mDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDesc'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ToolsAdapter.ToolsHolder target = this.target;
        // Calling unbind twice throws, because the first call already dropped the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPlayStatus = null;
        target.mTitle = null;
        target.mStartPos = null;
        target.mDesc = null;
    }
}

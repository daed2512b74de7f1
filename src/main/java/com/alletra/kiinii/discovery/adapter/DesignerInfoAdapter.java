/*
 * List adapter that fills one DesignerInfoView per artist and reports follow clicks to the
 * adapter's own item click listener with click type 2. Each row view keeps one click listener in
 * its tag. That listener is created once, and its position and artist are reset on every getView
 * call.
 */
package com.alletra.kiinii.discovery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.common.model.Artist;
import com.alletra.kiinii.discovery.view.DesignerInfoView;

import java.util.List;

/**
 * 设计师选择器适配器，显示设计师信息
 */
public class DesignerInfoAdapter extends SgkBaseAdapter<Artist> {

    public DesignerInfoAdapter(Context context, List<Artist> data) {
        super(context, data);
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        DesignerInfoView designerInfoView = null;
        // Reuses the recycled row when one is passed in; a recycled view is assumed to be a
        // DesignerInfoView.
        if (view == null) {
            designerInfoView = new DesignerInfoView(getContext());
            view = designerInfoView;
        } else {
            designerInfoView = (DesignerInfoView) view;
        }

        Artist artist = getItemAt(pos);

        SgkItemClickListener<Artist> itemClickListener = (SgkItemClickListener<Artist>) designerInfoView.getTag();
        if (itemClickListener == null) {
            itemClickListener = new SgkItemClickListener<Artist>() {
                @Override
                public void clickView(View v, int clickType, int pos, Artist data) {
                    if (DesignerInfoAdapter.this.itemClickListener != null) {
                        // The adapter field is read at click time, so a listener set on the
                        // adapter after rows exist is still used.
                        DesignerInfoAdapter.this.itemClickListener.clickView(v, 2, pos, data);
                    }
                }
            };
            designerInfoView.setFollowListener(itemClickListener);
            designerInfoView.setTag(itemClickListener);
        }

        // Rebinding here keeps a reused row from reporting the artist it showed before.
        itemClickListener.setData(artist);
        itemClickListener.setPos(pos);

        designerInfoView.setUserName(artist.getUsername());
        // getAvatar must hold a decimal integer string, since Integer.parseInt throws
        // NumberFormatException otherwise.
        designerInfoView.setAvatar(String.valueOf(artist.getId()), Integer.parseInt(artist.getAvatar()));
        designerInfoView.setIntroduce(artist.getIntro());
        designerInfoView.setCreations(artist.getCreations());
        designerInfoView.setFollowTag(artist.isCan_follow());
        return view;
    }
}

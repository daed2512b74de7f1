/*
 * Drives a mixed feed of WrapModel entries whose integer type selects what the data holds: 0 a
 * Publish post, 1 a list of materials, 2 a list of answers, 3 a ready-made ad View.
 * getItemViewType folds these into row codes 0 to 5, splitting Publish posts into topic, tutorial
 * and blog and marking anything else as -1. getView reuses or creates the view for the code,
 * toggles a tag that is visible only on the first row, hands list data directly to the material
 * and answer views, and hosts the ad inside a FrameLayout. Only Publish-backed rows are then bound
 * through DataView.setData.
 */
package com.alletra.kiinii.tutorial.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.model.WrapModel;
import com.alletra.kiinii.view.callback.DataView;
import com.alletra.kiinii.publish.view.post.BlogView;
import com.alletra.kiinii.publish.view.post.TopicView;
import com.alletra.kiinii.publish.view.post.TutorialView;
import com.alletra.kiinii.tutorial.view.RecommendAnswerView;
import com.alletra.kiinii.tutorial.view.RecommendMaterialView;

import java.util.List;

public class WrapModelAdapter extends SgkBaseAdapter<WrapModel> {

    public WrapModelAdapter(Context context, List<WrapModel> items) {
        super(context, items);
    }

    /**
     * 获取指定位置的view类型
     *
     * @return 0：话题；1：教程；2：博客；3：素材；4：回答；5：广告；-1：未知
     */
    @Override
    public int getItemViewType(int position) {
        WrapModel wrapModel = getItemAt(position);
        int modelType = wrapModel.getType();
        switch (modelType) {
            case 0:
                // Type 0 entries must carry a Publish; other data here throws ClassCastException.
                // The equals calls are written constant-first, so a null post type falls through
                // to -1.
                Publish publish = (Publish) wrapModel.getData();
                if ("tutorial".equals(publish.getType())) {
                    return 1;
                } else if ("topic".equals(publish.getType())) {
                    return 0;
                } else if ("blog".equals(publish.getType())) {
                    return 2;
                } else {
                    return -1;
                }

            case 1:
                return 3;

            case 2:
                return 4;

            case 3:
                return 5;

            default:
                return -1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Six matches the row codes 0 to 5 returned by getItemViewType; rows returning -1 are not
        // kept for recycling.
        return 6;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {

            case 0: // topic view
                if (convertView == null) {
                    convertView = new TopicView(getContext());
                } else {
                    if (!(convertView instanceof TopicView)) {
                        convertView = new TopicView(getContext());
                    }
                }

                // The tag is set on every bind, not only at creation, so a recycled view that once
                // sat at position 0 has it hidden again.
                if (position == 0) {
                    ((TopicView) convertView).setHotTagVisible(true);
                } else {
                    ((TopicView) convertView).setHotTagVisible(false);
                }

                break;

            case 1: // tutorial view
                if (convertView == null) {
                    convertView = new TutorialView(getContext());
                } else {
                    if (!(convertView instanceof TutorialView)) {
                        convertView = new TutorialView(getContext());
                    }
                }

                if (position == 0) {
                    ((TutorialView) convertView).setHotTagVisible(true);
                } else {
                    ((TutorialView) convertView).setHotTagVisible(false);
                }

                break;

            case 2: // blog view
                if (convertView == null) {
                    convertView = new BlogView(getContext());
                } else {
                    if (!(convertView instanceof BlogView)) {
                        convertView = new BlogView(getContext());
                    }
                }

                // Blog rows toggle the tutorial tag instead of a hot tag, again only for position
                // 0.
                if (position == 0) {
                    ((BlogView) convertView).setTutorialTagVisible(true);
                } else {
                    ((BlogView) convertView).setTutorialTagVisible(false);
                }

                break;

            // The material list is cast to a raw List and handed to the view whole; this row is
            // not bound through DataView below.
            case 3: // material
                if (convertView == null) {
                    convertView = new RecommendMaterialView(getContext());
                } else {
                    if (!(convertView instanceof RecommendMaterialView)) {
                        convertView = new RecommendMaterialView(getContext());
                    }
                }

                ((RecommendMaterialView) convertView).setMaterials((List) getItemAt(position).getData());

                break;


            case 4: // answer
                if (convertView == null) {
                    convertView = new RecommendAnswerView(getContext());
                } else {
                    if (!(convertView instanceof RecommendAnswerView)) {
                        convertView = new RecommendAnswerView(getContext());
                    }
                }

                ((RecommendAnswerView) convertView).setAnswers((List) getItemAt(position).getData());

                break;

            case 5: // ADS
                // The entry's data is itself the ad View, which may be null; only a non-null ad
                // replaces the frame's children.
                View adView = (View) getItemAt(position).getData();
                if (convertView == null) {
                    convertView = new FrameLayout(getContext());
                    // The white background is applied when the frame is created because
                    // convertView was null.
                    convertView.setBackgroundColor(0xFFFFFFFF);
                } else {
                    if (!(convertView instanceof FrameLayout)) {
                        convertView = new FrameLayout(getContext());
                    }
                }

                if(adView!=null){
                    FrameLayout layout = (FrameLayout) convertView;
                    // Old children are removed so that the frame never holds more than one ad.
                    layout.removeAllViews();

                    // A View can have only one parent and addView throws IllegalStateException
                    // otherwise, so the ad is detached by clearing every child of its current
                    // parent.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeAllViews();
                    }
                    layout.addView(adView);
                }
                break;

            default:
                // Rows coded -1 get a new empty LinearLayout each time, without reuse or binding.
                convertView = new LinearLayout(getContext());
                break;
        }

        // Only type 0 rows hold a Publish for setData; material, answer and ad rows were already
        // filled in their own cases.
        if (getItemAt(position).getType() == 0
                && convertView instanceof DataView) {
            ((DataView) convertView).setData(getItemAt(position).getData());
        }
        return convertView;
    }
}

/*
 * Tutorial outline section. initAttrs builds a header with a green marker and a title in code and
 * puts an SWebView below it. bindData loads the post's description into the web view and gives it
 * player info made of the title, the type "tutorial", the numeric post id and a preview image URL.
 */
package com.alletra.kiinii.publish.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.base.view.SWebView;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.api.ImageApi;

public class PostTutorialOutlineView extends BLinearLayout {
    private SWebView contentWebView;

    public PostTutorialOutlineView(Context context) {
        super(context);
    }

    public PostTutorialOutlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostTutorialOutlineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundResource(R.color.common_white);

        // One edge margin pads the header on every side and indents the title from the marker.
        int padding = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);

        RelativeLayout headerLayout = new RelativeLayout(getContext());
        headerLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        headerLayout.setPadding(padding, padding, padding, padding);
        addView(headerLayout);

        View bigPoint = new View(getContext());
        // The marker needs a generated id because the title's RIGHT_OF rule refers to it.
        bigPoint.setId(View.generateViewId());
        bigPoint.setBackgroundResource(R.color.common_green_d46e);
        RelativeLayout.LayoutParams pointLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(getContext(), 5.0F), DensityUtil.dp2px(getContext(), 20.0F));
        pointLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        bigPoint.setLayoutParams(pointLayoutParams);
        headerLayout.addView(bigPoint);

        TextView tagView = new TextView(getContext());
        RelativeLayout.LayoutParams tagLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tagLayoutParams.addRule(RelativeLayout.RIGHT_OF, bigPoint.getId());
        tagLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        tagView.setLayoutParams(tagLayoutParams);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
        tagView.setText(getResources().getString(R.string.tutorial_outline_tag));
        tagView.setTextColor(getResources().getColor(R.color.common_black));
        tagView.setPadding(padding, 0, 0, 0);
        headerLayout.addView(tagView);

        contentWebView = new SWebView(getContext());
        // The web view is added with the default layout parameters of the vertical LinearLayout.
        addView(contentWebView);
    }

    public void bindData(PostDetail.Post post, String userToken) {
        contentWebView.setData(post.getDescription());

        String previewUrl = post.getCover_photo();
        // A cover value that already contains a URL is used as it is. Any other value is treated
        // as a photo key and turned into a URL by getOriginalPhotoUrl.
        if( !StringUtils.containsUrl(previewUrl)){
            previewUrl = ImageApi.getOriginalPhotoUrl(previewUrl);
        }

        // The post id must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException.
        contentWebView.setPlayerInfo(post.getTitle(), "tutorial", Integer.parseInt(post.getId()),  previewUrl);
    }

}

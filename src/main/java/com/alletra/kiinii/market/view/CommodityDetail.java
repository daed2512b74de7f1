/*
 * Shows a commodity's detail area as a strip of four tab headers above a frame that swaps content
 * views. initAttrs finds the headers, creates the two child views, sizes two underlines, selects
 * the first tab and binds clicks. Only the first and last headers change the content, through
 * selectTab. setData stores the PostDetail, feeds both child views and prints the comment count in
 * the response header. While attached to a window, the view listens on the event bus and raises
 * that count by one for each event of type 5.
 */
package com.alletra.kiinii.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.view.callback.DataView;
import com.alletra.kiinii.event.IndexedView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommodityDetail extends BLinearLayout implements View.OnClickListener, DataView<PostDetail> {
    private RelativeLayout singleContainer;
    private RelativeLayout brandContainer;
    private RelativeLayout expressContainer;
    private RelativeLayout responseContainer;
    private TextView singleText;
    private TextView brandText;
    private TextView expressText;
    private TextView responseText;
    private View singleUnderline;
    private View brandUnderline;
    private View expressUnderline;
    private View responseUnderline;
    private FrameLayout contentFrame;
    private CommoditySingle singleView; //作品描述
    private CommodityResponse responseView; //商品留言区域

    /**
     * Must be set by setData before any type 5 event arrives, because onReceiverCommentCount reads
     * it without a null check.
     */
    private PostDetail postDetail;

    public CommodityDetail(Context context) {
        super(context);
    }

    public CommodityDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommodityDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        inflateLayout(R.layout.view_market_commodity_detail);
        singleContainer = (RelativeLayout) findView(R.id.rl_market_commodity_detail_single);
        brandContainer = (RelativeLayout) findView(R.id.rl_market_commodity_detail_brand);
        expressContainer = (RelativeLayout) findView(R.id.rl_market_commodity_detail_express);
        responseContainer = (RelativeLayout) findView(R.id.rl_market_commodity_detail_response);
        singleText = (TextView) findView(R.id.tv_market_commodity_detail_single);
        brandText = (TextView) findView(R.id.tv_market_commodity_detail_brand);
        expressText = (TextView) findView(R.id.tv_market_commodity_detail_express);
        responseText = (TextView) findView(R.id.tv_market_commodity_detail_response);
        singleUnderline = findView(R.id.view_underline__market_commodity_detail_single);
        brandUnderline = findView(R.id.view_underline__market_commodity_detail_brand);
        expressUnderline = findView(R.id.view_underline__market_commodity_detail_express);
        responseUnderline = findView(R.id.view_underline__market_commodity_detail_response);
        contentFrame = (FrameLayout) findView(R.id.frame_market_commodity);
        // The order matters: setupUnderlines ends with selectTab(0), which uses singleView and
        // responseView, so the child views must exist first.
        createChildViews();
        setupUnderlines();
        bindClickListeners();
    }

    private void bindClickListeners() {
        singleContainer.setOnClickListener(this);
        brandContainer.setOnClickListener(this);
        expressContainer.setOnClickListener(this);
        responseContainer.setOnClickListener(this);
    }

    /**
     * Only singleView is attached at first; responseView has no parent until selectTab(1) swaps it
     * in.
     */
    private void createChildViews() {
        singleView = new CommoditySingle(getContext());
        responseView = new CommodityResponse(getContext());
        contentFrame.addView(singleView);
    }

    private void setupUnderlines() {
        // Each underline is its header's trimmed text width plus one screen-edge margin, 2 dp tall
        // and centered at the bottom of its container; for example, 120 px of text with a 32 px
        // margin gives a 152 px line. The brand and express underlines keep their layout sizes.
        int margin = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        int width = (int) ViewUtils.getTrimmedTextWidth(singleText) + margin;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, DensityUtil.dp2px(getContext(), 2.0F));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        singleUnderline.setLayoutParams(params);

        width = (int) ViewUtils.getTrimmedTextWidth(responseText) + margin;
        params = new RelativeLayout.LayoutParams(width, DensityUtil.dp2px(getContext(), 2.0F));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        responseUnderline.setLayoutParams(params);

        // Applies the first tab's colors and visibility so the headers match the frame, which
        // already holds singleView.
        selectTab(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregistering in onDetachedFromWindow, so events arrive only
        // while the view is attached.
        EventBusUtils.register(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The brand and express branches are empty, so tapping those headers changes nothing.
        if (id == singleContainer.getId()) {
            selectTab(0);
        } else if (id == brandContainer.getId()) {

        } else if (id == expressContainer.getId()) {

        } else if (id == responseContainer.getId()) {
            selectTab(1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtils.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverCommentCount(IndexedView event) {
        // Each type 5 event adds one to the post's stored comment count and redraws the header, so
        // 4 becomes 5; other types are ignored. The count is changed on the model object itself,
        // so later reads of the post see the new value.
        if (event.getType() == 5) {
            PostDetail.Post post = postDetail.getPost();
            if (post != null) {
                post.setComments_number(post.getComments_number() + 1);
                responseText.setText(String.format(getResources().getString(R.string.market_commodity_detail_response_title),
                        String.valueOf(post.getComments_number())));
            }
        }
    }

    public void selectTab(int position) {
        // Only positions 0 and 1 are handled, and any other value changes nothing. Content is
        // swapped only when the target view has no parent, so reselecting the current tab does not
        // rebuild the frame.
        switch (position) {
            case 0:
                singleText.setTextColor(getResources().getColor(R.color.green_light3));
                brandText.setTextColor(getResources().getColor(R.color.common_gray));
                expressText.setTextColor(getResources().getColor(R.color.common_gray));
                responseText.setTextColor(getResources().getColor(R.color.common_gray));
                singleUnderline.setVisibility(VISIBLE);
                brandUnderline.setVisibility(GONE);
                expressUnderline.setVisibility(GONE);
                responseUnderline.setVisibility(GONE);
                if (singleView.getParent() == null) {
                    contentFrame.removeAllViews();
                    contentFrame.addView(singleView);
                }
                break;
            case 1:
                singleText.setTextColor(getResources().getColor(R.color.common_gray));
                brandText.setTextColor(getResources().getColor(R.color.common_gray));
                expressText.setTextColor(getResources().getColor(R.color.common_gray));
                responseText.setTextColor(getResources().getColor(R.color.green_light3));
                singleUnderline.setVisibility(GONE);
                brandUnderline.setVisibility(GONE);
                expressUnderline.setVisibility(GONE);
                responseUnderline.setVisibility(VISIBLE);
                if (responseView.getParent() == null) {
                    contentFrame.removeAllViews();
                    contentFrame.addView(responseView);
                }
                break;
        }
    }

    @Override
    public void setSgkOnClickListener(SgkItemClickListener<PostDetail> listener) {
        // Compiles only because SgkItemClickListener can be used as a View.OnClickListener; it
        // becomes the click listener for the whole view, not for a single tab.
        super.setOnClickListener(listener);
    }

    @Override
    public void setData(PostDetail postDetail) {
        // A null argument is logged and ignored, leaving any earlier data and header text in
        // place.
        if (postDetail == null) {
            LogUtils.error("CommodityDetail", "CreationDetail object is null");
            return;
        }
        this.postDetail = postDetail;
        PostDetail.Post post = postDetail.getPost();
        // Without a post, neither child view is fed and the header text stays as it was.
        if (post != null) {
            singleView.setData(post);
            responseView.setData(postDetail);
            // A negative count is replaced from the loaded comment list: a null or empty list
            // gives 0, otherwise the list size, so 7 items gives 7. A count of zero or more is
            // kept as sent, even if the list length differs.
            if (post.getComments_number() < 0) {
                if (postDetail.getComments() == null || !CollectionUtils.isNotEmptyList(postDetail.getComments().getItems())) {
                    post.setComments_number(0);
                } else {
                    post.setComments_number(postDetail.getComments().getItems().size());
                }
            }
            responseText.setText(String.format(getResources().getString(R.string.market_commodity_detail_response_title),
                    String.valueOf(post.getComments_number())));
        }
    }
}

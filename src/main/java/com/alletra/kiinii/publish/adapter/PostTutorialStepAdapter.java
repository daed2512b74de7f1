/*
 * Lists a tutorial's steps, one row per Step, with an optional dashed divider and title, a cover
 * image and an optional description, all built in code for view type 100. Binding loads the cover
 * from a photo URL made from the step's cover key and the user's token. It also shows or hides the
 * divider, title and description and resets the margins they affect, since rows are recycled.
 * Tapping a cover opens the photo viewer over the covers of every step, starting at the tapped
 * position, using the post set through setPost.
 */
package com.alletra.kiinii.publish.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.Step;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.api.ImageApi;

import java.util.ArrayList;
import java.util.List;

public class PostTutorialStepAdapter extends SgkRecycleAdapter<Step> {

  /**
   * Supplies the id, share title and share cover to the photo viewer; it must be set before a
   * cover is tapped.
   */
  private PostDetail.Post post;

  public PostTutorialStepAdapter(Context context, RecyclerView recyclerView, List<Step> dataList) {
    super(context, recyclerView, dataList);
  }

  /**
   * Holds one entry per step in data order, empty covers included, so the tapped adapter position
   * is also the right index into this list. The entries are the raw cover values, not the URLs
   * built for display.
   */
  private ArrayList<String> getCoverList() {
    ArrayList<String> selectedList = new ArrayList<>();
    for (Step step : getDataList()) {
      selectedList.add(step.getCover());
    }
    return selectedList;
  }

  public void setPost(PostDetail.Post post) {
    this.post = post;
  }

  @Override
  public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
    StepViewHolder holder = null;
    // Other view types get a null holder.
    if (viewType == 100) {
      int padding = getContext().getResources()
          .getDimensionPixelSize(R.dimen.common_margin_screen_edge);

      AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
          AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

      LinearLayout item = new LinearLayout(getContext());
      item.setLayoutParams(layoutParams);
      item.setOrientation(LinearLayout.VERTICAL);

      // A strip 1dp high whose background is the dash drawable, placed 20dp below the top of the
      // row.
      LinearLayout.LayoutParams dividerParams =
          new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(getContext(), 1));
      int paddingStep = getContext().getResources().getDimensionPixelOffset(R.dimen.common_margin_screen_edge);
      dividerParams.setMargins(paddingStep, DensityUtil.dp2px(getContext(), 20), paddingStep, 0);
      View dividerView = new View(getContext());
      dividerView.setBackgroundResource(R.drawable.dash_tutorial);
      // Dashed strokes can render as solid lines under hardware acceleration, so this view is
      // drawn with a software layer.
      dividerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      item.addView(dividerView, dividerParams);

      LinearLayout.LayoutParams titleParams =
          new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      TextView titleView = new TextView(getContext());
      titleParams.setMargins(padding, DensityUtil.dp2px(getContext(), 30), padding, 0);
      titleView.setTextColor(getContext().getResources().getColor(android.R.color.black));
      titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
      item.addView(titleView, titleParams);


      LinearLayout.LayoutParams coverParams =
          new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      coverParams.setMargins(0, DensityUtil.dp2px(getContext(), 20), 0, 0);
      ImageView coverView = new ImageView(getContext());
      // With adjustViewBounds and a wrap-content height, the full-width cover's height follows the
      // loaded image's aspect ratio.
      coverView.setAdjustViewBounds(true);
      item.addView(coverView, coverParams);

      TextView descView = new TextView(getContext());
      LinearLayout.LayoutParams attributeParams =
          new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      attributeParams.setMargins(padding, padding, padding, 0);
      descView.setLayoutParams(attributeParams);
      descView.setTextColor(getContext().getResources().getColor(R.color.common_text_gray));
      descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
      item.addView(descView);

      holder = new StepViewHolder(item);
      holder.titleView = titleView;
      holder.descView = descView;
      holder.coverView = coverView;
      holder.dividerView = dividerView;
    }

    return holder;
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    if (getItemViewType(position) == 100) {
      final Step step = getData(position);
      StepViewHolder stepViewHolder = (StepViewHolder) holder;
      GlideUtils.loadCrossFade(getContext(), ImageApi.getPhotoUrlForKey(step.getCover(), SessionManager.getUserToken(getContext())),
          stepViewHolder.coverView);
      // Every branch sets the margins it relies on, because a recycled row keeps whatever the last
      // bind left. With no title, the title and divider are hidden and the cover sits one edge
      // padding from the top.
      if (TextUtils.isEmpty(step.getTitle())) {
        stepViewHolder.titleView.setVisibility(View.GONE);
        stepViewHolder.dividerView.setVisibility(View.GONE);
        int padding =
            getContext().getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        LinearLayout.LayoutParams coverParams =
            (LinearLayout.LayoutParams) stepViewHolder.coverView.getLayoutParams();
        coverParams.setMargins(0, padding, 0, 0);
      } else {
        // With a title, the cover goes back to 20dp below it.
        stepViewHolder.titleView.setVisibility(View.VISIBLE);
        stepViewHolder.titleView.setText(step.getTitle());
        ((LinearLayout.LayoutParams) stepViewHolder.coverView.getLayoutParams()).topMargin =
            DensityUtil.dp2px(getContext(), 20);
        // Only rows after the first get the divider and a 30dp gap above the title. The first row
        // has no divider, and its title sits one edge padding from the top and sides.
        if (position != 0) {
          stepViewHolder.dividerView.setVisibility(View.VISIBLE);
          ((LinearLayout.LayoutParams) stepViewHolder.titleView.getLayoutParams()).topMargin =
              DensityUtil.dp2px(getContext(), 30);
        } else {
          stepViewHolder.dividerView.setVisibility(View.GONE);
          int padding =
              getContext().getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
          LinearLayout.LayoutParams titleParams =
              (LinearLayout.LayoutParams) stepViewHolder.titleView.getLayoutParams();
          titleParams.setMargins(padding, padding, padding, 0);
        }
      }

      // A null or blank description hides the text.
      if (StringUtils.isNotBlank(step.getDesc())) {
        stepViewHolder.descView.setVisibility(View.VISIBLE);
        stepViewHolder.descView.setText(step.getDesc());
      } else {
        stepViewHolder.descView.setVisibility(View.GONE);
      }

      // A new listener is set on each bind, so it captures this row's step and position.
      stepViewHolder.coverView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          ArrayList<String> selectedList = new ArrayList<>();
          selectedList.add(step.getCover());
          ActivityRouter.openPhotoViewerWithPost(v.getContext(), getCoverList(), position, "tutorial",
              post.getId(), post.getShareTitle(), post.getShareCover());
        }
      });
    }
  }

  private static class StepViewHolder extends RecyclerView.ViewHolder {

    public StepViewHolder(View itemView) {
      super(itemView);
    }

    public TextView titleView;
    public ImageView coverView;
    public TextView descView;
    public View dividerView;
  }
}

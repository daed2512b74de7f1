/*
 * Lists a tutorial's attachments, one row per Attachment with a name, an optional size and a
 * status icon, all built in code. Only view type 100 gets a holder and is bound. Each bind picks
 * the icon from the attachment's download state and loads it through a Fresco controller. Taps on
 * the icon or the name go through one listener kept in the row's tag, which forwards them to the
 * adapter's mSgkOnClickListener when that is set.
 */
package com.alletra.kiinii.publish.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.Attachment;
import com.alletra.kiinii.common.util.CacheUtils;
import com.alletra.kiinii.common.util.StringUtils;

import java.util.List;

public class PostTutorialAttachAdapter extends SgkRecycleAdapter<Attachment> {


  public PostTutorialAttachAdapter(Context context, RecyclerView recyclerView, List<Attachment> dataList) {
    super(context, recyclerView, dataList);
  }


  @Override
  public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
    AttachViewHolder holder = null;

    // Any other view type returns a null holder.
    if (viewType == 100) {
      int padding = getContext().getResources()
          .getDimensionPixelSize(R.dimen.common_margin_screen_edge);

      AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
          AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

      LinearLayout item = new LinearLayout(getContext());
      item.setLayoutParams(layoutParams);
      item.setOrientation(LinearLayout.VERTICAL);

      // Title + download icon
      RelativeLayout titleContainer = new RelativeLayout(getContext());
      titleContainer
          .setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
      titleContainer.setGravity(Gravity.CENTER_VERTICAL);
      item.addView(titleContainer);

      SimpleDraweeView iconView = new SimpleDraweeView(getContext());
      RelativeLayout.LayoutParams iconParams =
          new RelativeLayout.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.common_little_small_ic_width_and_height),
              getContext().getResources().getDimensionPixelSize(R.dimen.common_little_small_ic_width_and_height));
      iconParams.setMargins(padding, padding, padding, 0);
      iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      iconView.setLayoutParams(iconParams);
      titleContainer.addView(iconView);

      TextView titleView = new TextView(getContext());
      // A right padding of three times the edge padding leaves room on the right, where the icon
      // is aligned, for the single-line title.
      titleView.setPadding(padding, padding, padding * 3, 0);
      titleView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
      titleView.setSingleLine(true);
      titleView.setTextColor(getContext().getResources().getColor(R.color.common_user_name_dark_blue));
      titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
      titleContainer.addView(titleView);

      TextView sizeView = new TextView(getContext());
      LinearLayout.LayoutParams attributeParams =
          new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      // Only a quarter of the edge padding goes above the size, so it sits close under the title.
      attributeParams.setMargins(padding, padding / 4, padding, 0);
      sizeView.setLayoutParams(attributeParams);
      sizeView.setTextColor(getContext().getResources().getColor(R.color.common_text_gray));
      sizeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
      item.addView(sizeView);

      holder = new AttachViewHolder(item);
      holder.nameView = titleView;
      holder.sizeView = sizeView;
      holder.iconView = iconView;
    }

    return holder;
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    if (getItemViewType(position) == 100) {
      Attachment model = getData(position);
      AttachViewHolder attachViewHolder = (AttachViewHolder) holder;
      attachViewHolder.nameView.setText(model.getName());
      // A blank size hides the line. Otherwise the string is parsed as a float and formatted by
      // CacheUtils.formatSize, so a size that is not numeric makes parseFloat throw
      // NumberFormatException.
      if (StringUtils.isBlank(model.getSize())) {
        attachViewHolder.sizeView.setVisibility(View.GONE);
      } else {
        attachViewHolder.sizeView.setVisibility(View.VISIBLE);
        float value = Float.parseFloat(model.getSize());
        String size = CacheUtils.formatSize(value);
        attachViewHolder.sizeView.setText(size);
      }

      // Icon precedence: a non-empty local path shows the downloaded icon even when isDownloading
      // is true. Failing that, a download in progress shows the downloading icon, and any other
      // case shows the download icon.
      int resId = R.mipmap.ic_download_dark_green;
      if (!TextUtils.isEmpty(model.getDownloadLocalPath())) {
        resId = R.mipmap.id_has_download;
      } else if (model.isDownloading()) {
        resId = R.raw.ic_downloading;
      }
      // Fresco loads an app resource through a res URI whose path is the resource id.
      Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(resId)).build();

      AbstractDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setUri(uri);
      // Auto-play starts the animation when the chosen resource is animated, such as the
      // downloading icon.
      controllerBuilder.setAutoPlayAnimations(true);
      AbstractDraweeController controller = ((PipelineDraweeControllerBuilder) controllerBuilder).build();

      attachViewHolder.iconView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
      attachViewHolder.iconView.setController(controller);

      // One listener is created per row view and kept in its tag. A recycled row therefore reuses
      // it instead of attaching a new listener on every bind.
      SgkItemClickListener mCbListener = (SgkItemClickListener) holder.itemView.getTag();
      if (mCbListener == null) {
        mCbListener = new SgkItemClickListener<Attachment>() {
          @Override
          public void clickView(View v, int pos, int type, Attachment data) {
            if (mSgkOnClickListener != null) {
              mSgkOnClickListener.clickView(v, pos, type, data);
            }
          }
        };

        holder.itemView.setTag(mCbListener);
        attachViewHolder.iconView.setOnClickListener(mCbListener);
        attachViewHolder.nameView.setOnClickListener(mCbListener);
      }
      // Updated on every bind so that a tap reports the attachment and position now shown, not the
      // ones from when the listener was made.
      mCbListener.setData(model);
      mCbListener.setPos(position);
    }
  }

  /**
   * Holds the views built in getViewHolder so binding needs no view lookups.
   */
  private static class AttachViewHolder extends RecyclerView.ViewHolder {

    public AttachViewHolder(View itemView) {
      super(itemView);
    }

    public TextView nameView;
    public TextView sizeView;
    public SimpleDraweeView iconView;
  }
}

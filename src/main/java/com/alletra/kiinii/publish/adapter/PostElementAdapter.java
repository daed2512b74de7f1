/*
 * Shows a post body as a vertical list of elements, each holding an HTML fragment whose type picks
 * the row: type 1 rows are text and type 2 rows are images. getItemViewType reads the type from
 * the element, getViewHolder builds the matching views in code, and onBindViewHolder fills them.
 * Text is parsed from HTML off the main thread. Images load either from a URL found in the element
 * or from a photo URL built from a key and the user's token. Tapping an image opens a photo viewer
 * over all image elements, using the post set through setPost.
 */
package com.alletra.kiinii.publish.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.PostElement;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.HtmlUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.api.ImageApi;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PostElementAdapter extends SgkRecycleAdapter<PostElement> {

  /**
   * Source of the id, share title and share cover sent to the photo viewer; it must be set before
   * any image is tapped.
   */
  private PostDetail.Post post;
  private int edgePadding;

  public void setPost(PostDetail.Post post) {
    this.post = post;
  }

  public PostElementAdapter(Context context, RecyclerView recyclerView, List<PostElement> dataList) {
    super(context, recyclerView, dataList);

    // Left and right padding for text rows, read once here.
    edgePadding = context.getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
  }

  @Override
  public int getItemViewType(int position) {
    PostElement postElement = getData(position);
    // A null element falls back to the base class's view type.
    return postElement != null ? postElement.getType() : super.getItemViewType(position);
  }


  @Override
  public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
    ElementViewHolder element = null;
    // Any type other than 1 or 2 yields a null holder.
    switch (viewType) {
      case 1:
        final TextView textView = new TextView(getContext());
        textView.setPadding(edgePadding, 0, edgePadding, 0);
        int lineSpacing =
            getContext().getResources().getDimensionPixelSize(R.dimen.common_text_line_space);
        textView.setLineSpacing(lineSpacing, 1.0f); // 通过lineSpacingAdd设置行间距
        // Lets links in the parsed HTML respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        element = new ElementViewHolder(textView);
        break;
      case 2:
        // The image sits inside a RelativeLayout, which is why the loads below pass
        // RelativeLayout.LayoutParams as the params type.
        RelativeLayout rl = new RelativeLayout(getContext());
        rl.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT));

        ImageView imageView = new ImageView(getContext());
        rl.addView(imageView);
        element = new ElementViewHolder(rl);
        element.image = imageView;
        break;
      default:
        break;
    }
    return element;
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    int type = getItemViewType(position);
    final PostElement postElement = getData(position);
    switch (type) {
      case 2:
        // An element that contains a full URL is loaded from the extracted URL as it stands.
        // Otherwise the extracted value is treated as a photo key and turned into a URL with the
        // session token.
        if (StringUtils.containsUrl(postElement.getElement())) {
          GlideUtils.loadAdjusted(getContext(), HtmlUtils.extractImageUrl(postElement.getElement()),
              ((ElementViewHolder) holder).image, RelativeLayout.LayoutParams.class);
        } else {
          GlideUtils.loadAdjusted(getContext(),
              ImageApi.getPhotoUrlForKey(HtmlUtils.extractImageUrl(postElement.getElement()),
                  SessionManager.getUserToken(getContext())),
              ((ElementViewHolder) holder).image, RelativeLayout.LayoutParams.class);
        }
        ((ElementViewHolder) holder).image.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ArrayList<String> selectedList = new ArrayList<>();
            // i counts only image elements, so j ends as the tapped image's index in the viewer
            // list, not its adapter position. For example, elements [text, A, text, B] give the
            // list [A, B], and a tap on B gives j = 1. If two elements hold the same HTML, j lands
            // on the last of them.
            int i = 0, j = 0;
            // Each image in the list is converted according to whether its own element contains
            // a full URL.
            if (StringUtils.containsUrl(postElement.getElement())) {
              for (PostElement element : getDataList()) {
                if (element.getType() == 2) {
                  selectedList.add(StringUtils.containsUrl(element.getElement())
                      ? HtmlUtils.extractImageUrl(element.getElement())
                      : ImageApi.getPhotoUrlForKey(HtmlUtils.extractImageUrl(element.getElement()),
                          SessionManager.getUserToken(getContext())));
                  if (postElement.getElement().equals(element.getElement())) {
                    j = i;
                  }
                  i++;
                }
              }
            } else {
              for (PostElement element : getDataList()) {
                if (element.getType() == 2) {
                  selectedList
                      .add(StringUtils.containsUrl(element.getElement())
                          ? HtmlUtils.extractImageUrl(element.getElement())
                          : ImageApi.getPhotoUrlForKey(HtmlUtils.extractImageUrl(element.getElement()),
                          SessionManager.getUserToken(getContext())));
                  if (postElement.getElement().equals(element.getElement())) {
                    j = i;
                  }
                  i++;
                }
              }
            }
            ActivityRouter.openPhotoViewerWithPost(getContext(), selectedList, j, "buzz", post.getId(),
                post.getShareTitle(), post.getShareCover());
          }
        });
        break;
      case 1:
        // Relative links are first made absolute against the site base, and the parse below uses
        // the same base.
        final String html =
            HtmlUtils.resolveRelativeLinks(postElement.getElement(), "https://www.handmade.example");
        // A recycled holder may still have a parse running for an earlier element. Cancelling it
        // stops that late result from overwriting this row's text.
        if (((ElementViewHolder) holder).subscription != null) {
          ((ElementViewHolder) holder).subscription.unsubscribe();
        }
        ((ElementViewHolder) holder).subscription =
        Observable.create(new Observable.OnSubscribe<Spannable>() {
          @Override
          public void call(Subscriber<? super Spannable> subscriber) {
            subscriber.onNext(HtmlUtils.fromHtml(html, "https://www.handmade.example"));
          }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Spannable>() {
              @Override
              public void call(Spannable charSequence) {
                ((TextView) ((ElementViewHolder) holder).itemView).setText(charSequence);
              }
            });
        break;
      default:
        break;
    }
  }

  /**
   * image is filled only for image rows, and subscription is used only by text rows to cancel a
   * pending parse.
   */
  private static class ElementViewHolder extends RecyclerView.ViewHolder {

    public ElementViewHolder(View itemView) {
      super(itemView);
    }

    public ImageView image;

    Subscription subscription;
  }
}

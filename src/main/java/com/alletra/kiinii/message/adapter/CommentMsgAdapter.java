/*
 * Binds a list of Comment items to swipeable rows. Each row shows the author's avatar and name,
 * the comment text parsed from HTML on a background thread, a date, and only the first attached
 * photo, sized to a quarter of the screen width. Recycled rows keep a holder stored as a view tag.
 * The holder's click listeners are created once and then pointed at the current position and
 * comment on each bind. Container, avatar and photo clicks go to the adapter's itemClickListener
 * with distinct type codes, while the two action buttons report to an optional swipe-state
 * listener.
 */
package com.alletra.kiinii.message.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.alletra.kiinii.R;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.common.model.Comment;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.HtmlUtils;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.view.SwipeLayout;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CommentMsgAdapter extends SgkBaseAdapter<Comment> {

    /**
     * Its width and height are a quarter of the display width and it has only a top margin. Rows
     * never attach it directly, since a RelativeLayout rule added to one shared params object
     * would apply to every row.
     */
    RelativeLayout.LayoutParams itemLayoutParams;
    /**
     * Optional: while it is null the delete and tip-off buttons do nothing. It is read at click
     * time, so setting it after rows exist still takes effect.
     */
    private SwipeLayout.SwipeStateListener swipeListener;

    public CommentMsgAdapter(Context context, List<Comment> list) {
        super(context, list);
        // Integer division, so a 1080-pixel-wide display gives 270 pixels per side.
        int itemSize = ScreenUtils.getDisplayMetrics(getContext()).widthPixels / 4;
        // This params object is the template that each row's image view params are copied from.
        itemLayoutParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
        itemLayoutParams.setMargins(0, getContext().getResources().getDimensionPixelSize(R.dimen.common_half_margin_screen_edge), 0, 0);
    }

    public void setSwipeListener(SwipeLayout.SwipeStateListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /**
     * Reuses the holder when a recycled row is passed in, then rebinds every element so nothing
     * from the previous comment stays visible.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        CommentViewHolder cvh;
        if (view == null) {
            cvh = new CommentViewHolder();
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_common_comment_msg, parent, false);
            cvh.avatarView = (RoundedImageView) view.findViewById(R.id.img_comment_user_avatar);
            cvh.userNameView = (TextView) view.findViewById(R.id.tv_comment_user_name);
            cvh.contentView = (EmojiconTextView) view.findViewById(R.id.tv_comment_content);
            cvh.timeView = (TextView) view.findViewById(R.id.tv_comment_time);
            cvh.imageView = (ImageView) view.findViewById(R.id.img_comment_image);
            cvh.expandBtn = (ImageView) view.findViewById(R.id.expandBtn);
            cvh.deleteBtn = (TextView) view.findViewById(R.id.deleteBtn);
            cvh.tipOffBtn = (TextView) view.findViewById(R.id.tipOffBtn);
            cvh.containerLayout = view.findViewById(R.id.containerLayout);
            cvh.lineView = view.findViewById(R.id.line_view);
            // Lets link spans produced by the HTML parsing respond to taps.
            cvh.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            cvh.swipeLayout = (SwipeLayout) view.findViewById(R.id.swipeLayout);
            cvh.contentView.setEmojiconSize(getContext().getResources().getDimensionPixelSize(R.dimen.message_emoji_size));
            // The holder is keyed by the root view's own id, and the same key is used to read it
            // back below, so both sides must agree.
            view.setTag(view.getId(), cvh);
        } else {
            cvh = (CommentViewHolder) view.getTag(view.getId());
        }
        int dpSize = DensityUtil.dp2px(context, 16.0F);
        // Both branches apply the same 16dp vertical padding; only the divider differs. It is
        // hidden on the first row and must be shown again explicitly, because a recycled view may
        // have been row 0.
        if (position == 0) {
            cvh.lineView.setVisibility(View.GONE);
            cvh.containerLayout.setPadding(0, dpSize, 0, dpSize);
        } else {
            cvh.containerLayout.setPadding(0, dpSize, 0, dpSize);
            cvh.lineView.setVisibility(View.VISIBLE);
        }
        final Comment comment = getItemAt(position);
        GlideUtils.loadCenterCrop(getContext(),
                ImageApi.getAvatarUrl(String.valueOf(comment.getUser_id()), comment.getAvatar()),
                cvh.avatarView);
        cvh.userNameView.setText(StringUtils.nullToEmpty(comment.getUsername()));
        final RelativeLayout.LayoutParams imageParams =
                new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) itemLayoutParams);
        // Default anchor under the user name, which stays in effect when the comment has no text.
        imageParams.addRule(RelativeLayout.BELOW, cvh.userNameView.getId());
        if (StringUtils.isNotBlank(comment.getComment())) {
            cvh.contentView.setVisibility(View.VISIBLE);
            final CommentViewHolder finalCvh = cvh;
            // The tag lets the async callback tell whether this view has since been rebound to a
            // different comment.
            cvh.contentView.setTag(comment);
            // Parse the HTML comment off the main thread, then show it
            Observable.create(new Observable.OnSubscribe<Spannable>() {
                @Override
                public void call(Subscriber<? super Spannable> subscriber) {
                    Spannable spannable = HtmlUtils.fromHtml(comment.getComment(), "https://www.sample.example");
                    subscriber.onNext(spannable);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Spannable>() {
                @Override
                public void call(Spannable spanString) {
                    // Identity check against the tag: if the row now shows another comment, this
                    // stale result is dropped rather than overwriting newer text.
                    if (finalCvh.contentView.getTag() == comment) {
                        finalCvh.contentView.setText(spanString);
                    }
                }
            });
            // Adding the same verb again replaces the earlier rule, so the photo moves from under
            // the name to under the comment text.
            imageParams.addRule(RelativeLayout.BELOW, cvh.contentView.getId());
        } else {
            cvh.contentView.setVisibility(View.GONE);
        }
        // A zero or negative timestamp clears the field, so a recycled row never keeps another
        // comment's date.
        if (comment.getTimestamp() > 0) {
            cvh.timeView.setText(DateUtils.formatTimestamp(String.valueOf(comment.getTimestamp()), "yyyy-MM-dd"));
        } else {
            cvh.timeView.setText("");
        }
        // Only the first photo is shown, even when the list holds several.
        if (!CollectionUtils.isEmptyList(comment.getPhotos())) {
            cvh.imageView.setVisibility(View.VISIBLE);
            cvh.imageView.setLayoutParams(imageParams);
            String photoKey = comment.getPhotos().get(0);
            // A value containing a slash is loaded as given. Any other value is treated as a key
            // and resolved through ImageApi with the current user token. For example, "a/b.jpg"
            // loads directly, while "abc123" is turned into a URL first.
            if (TextUtils.indexOf(photoKey, "/") != -1) {
                GlideUtils.loadCenterCrop(getContext(), photoKey, cvh.imageView);
            } else {
                GlideUtils.loadCenterCrop(getContext(),
                        ImageApi.getPhotoUrlForKey(photoKey, SessionManager.getUserToken(getContext())),
                        cvh.imageView);
            }

        } else {
            cvh.imageView.setVisibility(View.GONE);
        }

        // Each bind installs new listeners that capture this call's position. Delete reports
        // through onSwipeEnd and tip-off through onSwipeStart, so the receiver tells the two
        // actions apart by which callback fires.
        cvh.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (swipeListener != null) {
                    swipeListener.onSwipeEnd(position);
                }
            }
        });
        cvh.tipOffBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (swipeListener != null) {
                    swipeListener.onSwipeStart(position);
                }
            }
        });
        // Runs after all views are filled; it points the reusable click listeners at this row's
        // position and comment.
        cvh.bind(comment, position);
        return view;
    }

    /**
     * Caches a row's child views plus three reusable click listeners, and lives as long as the row
     * view it is tagged on.
     */
    private class CommentViewHolder {
        public RoundedImageView avatarView;
        public TextView userNameView;
        public EmojiconTextView contentView;
        public TextView timeView;
        public ImageView imageView;
        public SwipeLayout swipeLayout;
        public ImageView expandBtn;
        TextView deleteBtn;
        TextView tipOffBtn;

        private SgkItemClickListener<Comment> containerClickListener;
        private SgkItemClickListener<Comment> avatarClickListener;
        private SgkItemClickListener<Comment> imageClickListener;
        View containerLayout;
        View lineView;

        /**
         * Each listener is created and attached once per holder; later binds only update its
         * position and data, so a click always reports the row currently shown. The values given
         * to setType let the handler of itemClickListener tell container, avatar and photo clicks
         * apart.
         */
        private void bind(final Comment comment, int position) {
            if (containerClickListener == null) {
                containerClickListener = new SgkItemClickListener<Comment>() {
                    @Override
                    public void clickView(View v, int pos, int type, Comment obj) {
                        // Read at click time, so clicks before a listener is registered are
                        // ignored.
                        if (itemClickListener != null) {
                            itemClickListener.clickView(v, pos, type, obj);
                        }
                    }
                };
                containerClickListener.setType(6);
                containerLayout.setOnClickListener(containerClickListener);
            }
            containerClickListener.setPos(position);
            containerClickListener.setData(comment);
            if (avatarClickListener == null) {
                avatarClickListener = new SgkItemClickListener<Comment>() {
                    @Override
                    public void clickView(View v, int pos, int type, Comment obj) {
                        if (itemClickListener != null) {
                            itemClickListener.clickView(v, pos, type, obj);
                        }
                    }
                };
                avatarClickListener.setType(28);
                avatarView.setOnClickListener(avatarClickListener);
            }
            avatarClickListener.setPos(position);
            avatarClickListener.setData(comment);
            if (imageClickListener == null) {
                imageClickListener = new SgkItemClickListener<Comment>() {
                    @Override
                    public void clickView(View v, int pos, int type, Comment obj) {
                        if (itemClickListener != null) {
                            itemClickListener.clickView(v, pos, type, obj);
                        }
                    }
                };
                imageClickListener.setType(112);
                imageView.setOnClickListener(imageClickListener);
            }
            // Unlike the other listeners, this one is replaced on every bind. It passes the
            // negation of the swipe layout's current open state to animateOpen.
            expandBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    swipeLayout.animateOpen(!swipeLayout.isOpened());
                }
            });
            imageClickListener.setPos(position);
            imageClickListener.setData(comment);
        }
    }
}

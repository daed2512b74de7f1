/*
 * Binds Comment items to list rows that show an avatar, a user name, HTML-rendered text, a
 * formatted time and at most one photo. getView reuses rows through a ViewHolder kept in the
 * view's tag. It parses the comment HTML on an IO thread and posts the result back to the main
 * thread. Each row keeps one Subscription, so a recycled row drops the parse started for its
 * previous comment. Each row also carries one click listener, made once and re-pointed at the
 * current position and comment on every bind, which forwards to the adapter's itemClickListener.
 */
package com.alletra.kiinii.publish.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.alletra.kiinii.R;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.common.model.Comment;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.HtmlUtils;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.CollectionUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CommentAdapter extends SgkBaseAdapter<Comment> {
    /**
     * Side length in pixels of the square comment photo: a quarter of the screen width, e.g. 270
     * on a display 1080 pixels wide.
     */
    private int imageSize;

    private LinearLayout.LayoutParams itemLayoutParams;

    public CommentAdapter(Context context, List<Comment> data) {
        super(context, data);

        this.imageSize = ScreenUtils.getDisplayMetrics(getContext()).widthPixels / 4;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_common_post_comment_msg, parent,
                false);

            viewHolder.avatar = (RoundedImageView)convertView.findViewById(R.id.img_comment_user_avatar);
            viewHolder.userName = (TextView)convertView.findViewById(R.id.tv_comment_user_name);
            viewHolder.content = (TextView)convertView.findViewById(R.id.tv_comment_content);
            viewHolder.time = (TextView)convertView.findViewById(R.id.tv_comment_time);
            viewHolder.image = (ImageView)convertView.findViewById(R.id.img_comment_image);
            // Lets links inside the rendered HTML spans respond to taps.
            viewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());

            // Reuses the layout's own LinearLayout params when present and resizes them to the
            // square size; new params are built only when the image has none.
            itemLayoutParams = (LinearLayout.LayoutParams)viewHolder.image.getLayoutParams();
            if (itemLayoutParams != null) {
                itemLayoutParams.width = itemLayoutParams.height = imageSize;
            } else {
                itemLayoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
            }
            viewHolder.image.setLayoutParams(itemLayoutParams);

            // The holder is stored with the view's id as the tag key, and the else branch reads it
            // back with the same key.
            convertView.setTag(convertView.getId(), viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag(convertView.getId());
        }

        final Comment comment = getItemAt(pos);

        String avatarUrl = ImageApi.getAvatarUrl(String.valueOf(comment.getUser_id()), comment.getAvatar());
        GlideUtils.loadCenterCrop(getContext(), avatarUrl, viewHolder.avatar);
        viewHolder.userName.setText(StringUtils.nullToEmpty(comment.getUsername()));

        // A recycled row may still have a parse running for the comment it showed before;
        // cancelling it and clearing the text keeps that late result from landing on this comment.
        if (viewHolder.contentSubscription != null) {
            viewHolder.contentSubscription.unsubscribe();
            viewHolder.contentSubscription = null;
        }
        viewHolder.content.setText(null);

        if (StringUtils.isNotBlank(comment.getComment())) {
            viewHolder.content.setVisibility(View.VISIBLE);
            final ViewHolder capturedHolder = viewHolder;
            capturedHolder.contentSubscription = Observable.create(new Observable.OnSubscribe<Spannable>() {
                @Override
                public void call(Subscriber<? super Spannable> subscriber) {
                    // The HTML parse runs on the IO scheduler, and only setText runs on the main
                    // thread.
                    subscriber.onNext(HtmlUtils.fromHtml(comment.getComment(), "https://www.sample-site.example"));
                }
            })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Spannable>() {
                    @Override
                    public void call(Spannable sub) {
                        capturedHolder.content.setText(sub);
                    }
                });
        } else {
            viewHolder.content.setVisibility(View.GONE);
        }

        // The timestamp is passed as its decimal string and shown in a year-to-minute pattern.
        viewHolder.time.setText(DateUtils.formatTimestamp(String.valueOf(comment.getTimestamp()),
            "yyyy-MM-dd HH:mm"));

        if (CollectionUtils.isNotEmptyList(comment.getPhotos())) {
            viewHolder.image.setVisibility(View.VISIBLE);
            // 这里如果没有 "/", 就命令为 "key", 需要转为网络地址
            String imageUrl = comment.getPhotos().get(0);
            // Only the first photo is shown. A value containing "/" is loaded as it is, while a
            // bare key becomes a URL built with the signed-in user's token.
            if (TextUtils.indexOf(imageUrl, "/") != -1) {
                GlideUtils.loadCenterCrop(getContext(), imageUrl, viewHolder.image);
            } else {
                String photoUrl = ImageApi.getPhotoUrlForKey(imageUrl, SessionManager.getUserToken(getContext()));
                GlideUtils.loadCenterCrop(getContext(), photoUrl, viewHolder.image);
            }
        } else {
            viewHolder.image.setVisibility(View.GONE);
        }

        // The userName tag holds this row's listener, so it is created and attached to the whole
        // row only on the first bind of a view; later binds just update it.
        SgkItemClickListener<Comment> sgkItemClickListener = (SgkItemClickListener)viewHolder.userName.getTag();
        if (sgkItemClickListener == null) {
            sgkItemClickListener = new SgkItemClickListener<Comment>() {
                @Override
                public void clickView(View view, int type, int pos, Comment info) {
                    // itemClickListener comes from the base adapter and may be unset, in which
                    // case clicks are ignored.
                    if (itemClickListener != null) {
                        itemClickListener.clickView(view, type, pos, info);
                    }
                }
            };
            viewHolder.userName.setTag(sgkItemClickListener);
            convertView.setOnClickListener(sgkItemClickListener);
        }

        // Re-pointing on each bind keeps a recycled row from reporting the position and comment it
        // showed earlier; the type is always 6 for this adapter.
        sgkItemClickListener.setPos(pos);
        sgkItemClickListener.setData(comment);
        sgkItemClickListener.setType(6);

        return convertView;
    }

    /**
     * Cached child views of one row, plus the HTML parse still running for it.
     */
    private static class ViewHolder {
        public RoundedImageView avatar;
        public TextView userName;
        public TextView content;
        public TextView time;
        public ImageView image;
        public Subscription contentSubscription;
    }
}

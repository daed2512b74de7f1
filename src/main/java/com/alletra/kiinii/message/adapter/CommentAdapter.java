/*
 * Binds Comment records into recycled list rows. getView inflates a row layout once, caches its
 * views in a CommentViewHolder stored as a view tag, and on every call fills the avatar, name,
 * HTML content, date and first photo from the item at that position. The delete button sends the
 * row position to the SwipeLayout.PositionListener given through setSwipeListener. Container,
 * avatar and image clicks go through listeners owned by the holder to the base adapter's
 * mItemClickListener, and each carries its own type value. The square thumbnail size is computed
 * once in the constructor and copied for each row before layout rules are added.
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
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.common.api.ImageApi;
import com.alletra.kiinii.common.model.Comment;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.DensityUtils;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.HtmlUtils;
import com.alletra.kiinii.common.util.ListUtils;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.UserManager;
import com.alletra.kiinii.common.view.SwipeLayout;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class CommentAdapter extends SgkBaseAdapter<Comment> {
    /**
     * Template for the photo thumbnail: a square one quarter of the screen width, with a top
     * margin. getView only copies it and never changes it.
     */
    RelativeLayout.LayoutParams layoutParams;
    /**
     * Receives the row position when a delete button is tapped. It may stay null, and then taps do
     * nothing.
     */
    private SwipeLayout.PositionListener swipeListener;

    public CommentAdapter(Context context, List<Comment> data) {
        super(context, data);

        //图片区域的布局参数
        int widthPixels = ScreenUtils.getDisplayMetrics(getContext()).widthPixels;
        // Integer division: on a screen 1080 pixels wide this gives a 270 x 270 pixel thumbnail.
        layoutParams = new RelativeLayout.LayoutParams(widthPixels / 4, widthPixels / 4);
        layoutParams.setMargins(0, getContext().getResources().getDimensionPixelSize(R.dimen.common_half_margin_screen_edge), 0, 0);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder commentViewHolder = null;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once. Recycled rows reuse the holder stored on them.
        if (convertView == null) {
            commentViewHolder = new CommentViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_common_comment_msg, parent, false);
            commentViewHolder.avatar = convertView.findViewById(R.id.img_comment_user_avatar);
            commentViewHolder.userName = convertView.findViewById(R.id.tv_comment_user_name);
            commentViewHolder.content = convertView.findViewById(R.id.tv_comment_content);
            commentViewHolder.time = convertView.findViewById(R.id.tv_comment_time);
            commentViewHolder.image = convertView.findViewById(R.id.img_comment_image);
            commentViewHolder.deleteButton = convertView.findViewById(R.id.deleteBtn);
            commentViewHolder.container = convertView.findViewById(R.id.containerLayout);
            commentViewHolder.divider = convertView.findViewById(R.id.line_view);

            //使EmojiconTextView可以点击
            commentViewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
            commentViewHolder.content.setEmojiconSize(getContext().getResources().getDimensionPixelSize(R.dimen.message_emoji_size));

            // The holder is stored with the row's id as the tag key and read back below with the
            // same key, so both calls must use the same key.
            convertView.setTag(convertView.getId(), commentViewHolder);
        } else {
            commentViewHolder = (CommentViewHolder) convertView.getTag(convertView.getId());
        }

        // Both branches apply the same 16dp vertical padding. Only the divider differs: it is
        // hidden on the first row so the list has no leading line.
        int padding = DensityUtils.dpToPx(mContext, 16f);
        if(position == 0) {
            commentViewHolder.divider.setVisibility(View.GONE);
            commentViewHolder.container.setPadding(0, padding, 0, padding);
        } else {
            commentViewHolder.container.setPadding(0, padding, 0, padding);
            commentViewHolder.divider.setVisibility(View.VISIBLE);
        }


        Comment msg = getData(position);

        GlideUtils.loadCenterCrop(getContext(), ImageApi.avatarUrl(String.valueOf(msg.getUser_id()), msg.getAvatar()), commentViewHolder.avatar);
        commentViewHolder.userName.setText(StringUtils.nullToEmpty(msg.getUsername()));
        // This per-row copy keeps the BELOW rules added here from piling up on the shared template
        // across calls. In RelativeLayout a later addRule for the same verb replaces the earlier
        // anchor. So the image sits below the content when there is text, and below the user name
        // when there is none.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) this.layoutParams);
        layoutParams.addRule(RelativeLayout.BELOW, commentViewHolder.userName.getId());

        //内容
        if (StringUtils.isNotEmpty(msg.getComment())) {
            commentViewHolder.content.setVisibility(View.VISIBLE);
            // The comment text is parsed as HTML into a Spannable, with the site prefix passed to
            // the helper. The LinkMovementMethod set at inflation makes its links tappable.
            Spannable chatContent = HtmlUtils.fromHtmlWithPrefix(msg.getComment(), "https://www.site.example");
            commentViewHolder.content.setText(chatContent);
            layoutParams.addRule(RelativeLayout.BELOW, commentViewHolder.content.getId());
        } else {
            commentViewHolder.content.setVisibility(View.GONE);
        }

        //时间
        if (msg.getTimestamp() > 0) {      //如果timestamp有效的话，使用timestamp
            commentViewHolder.time.setText(DateUtils.formatTimestamp(String.valueOf(msg.getTimestamp()), "yyyy-MM-dd"));
        } else {
            commentViewHolder.time.setText("");
        }

        //图片
        if (!ListUtils.isEmpty(msg.getPhotos())) {
            commentViewHolder.image.setVisibility(View.VISIBLE);
            commentViewHolder.image.setLayoutParams(layoutParams);
            String url = msg.getPhotos().get(0);

            if (TextUtils.indexOf(url, "/") != -1) {   // 含路径，直接加载
                GlideUtils.loadCenterCrop(getContext(), url, commentViewHolder.image);

            } else {    // 由图片id拼接地址
                String imageUrl = ImageApi.photoUrl(url, UserManager.getToken(getContext()));
                GlideUtils.loadCenterCrop(getContext(), imageUrl, commentViewHolder.image);
            }

        } else {
            commentViewHolder.image.setVisibility(View.GONE);
        }

        /*
         * 绑定点击事件
         */
        // item删除控件
        commentViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   // 点击删除按钮
                if (swipeListener != null)
                    swipeListener.onPositionChanged(position);
            }
        });

        //所有点击事件
        commentViewHolder.bindClickListeners(msg, position);

        return convertView;
    }

    public void setSwipeListener(SwipeLayout.PositionListener listener) {
        this.swipeListener = listener;
    }

    /**
     * Holds the cached row views plus three click listeners. The listeners are created on the
     * first bind and afterwards only pointed at the current comment and position.
     */
    private class CommentViewHolder {
        public RoundedImageView avatar;
        public TextView userName;
        public EmojiconTextView content;
        public TextView time;
        public ImageView image;
        TextView deleteButton;
        View container;

        View divider;

        private SgkItemClickListener<Comment> containerClickListener;
        private SgkItemClickListener<Comment> avatarClickListener;
        private SgkItemClickListener<Comment> imageClickListener;

        /**
         * Each listener is built and attached to its view only while it is still null. setPos and
         * setData run on every bind; without them a click on a recycled row would report the
         * previous item.
         */
        private void bindClickListeners(Comment msg, int position) {
            //容器
            if (containerClickListener == null) {
                containerClickListener = new SgkItemClickListener<Comment>() {
                    @Override
                    public void clickView(View v, int pos, int type, Comment comment) {
                        onClickView(v, pos, type, comment);
                    }

                    public void onClickView(View v, int pos, int type, Comment comment) {
                        // The adapter-level listener is checked when the click happens, so a click
                        // before one is set is ignored.
                        if (CommentAdapter.this.mItemClickListener != null) {
                            CommentAdapter.this.mItemClickListener.clickView(v, pos, type, comment);
                        }
                    }
                };
                // The type value is fixed for each view and passed through unchanged. The
                // container, avatar and image use different values, so the receiver can tell which
                // view was clicked.
                containerClickListener.setType(6);
                container.setOnClickListener(containerClickListener);
            }
            containerClickListener.setPos(position);
            containerClickListener.setData(msg);

            //头像
            if (avatarClickListener == null) {
                avatarClickListener = new SgkItemClickListener<Comment>() {
                    @Override
                    public void clickView(View v, int pos, int type, Comment comment) {
                        onClickView(v, pos, type, comment);
                    }

                    public void onClickView(View v, int pos, int type, Comment comment) {
                        if (CommentAdapter.this.mItemClickListener != null) {
                            CommentAdapter.this.mItemClickListener.clickView(v, pos, type, comment);
                        }
                    }
                };
                avatarClickListener.setType(28);
                avatar.setOnClickListener(avatarClickListener);
            }
            avatarClickListener.setPos(position);
            avatarClickListener.setData(msg);


            //图片
            if (imageClickListener == null) {
                imageClickListener = new SgkItemClickListener<Comment>() {
                    @Override
                    public void clickView(View v, int pos, int type, Comment comment) {
                        onClickView(v, pos, type, comment);
                    }

                    public void onClickView(View v, int pos, int type, Comment comment) {
                        if (CommentAdapter.this.mItemClickListener != null) {
                            CommentAdapter.this.mItemClickListener.clickView(v, pos, type, comment);
                        }
                    }
                };
                imageClickListener.setType(112);
                image.setOnClickListener(imageClickListener);
            }
            imageClickListener.setPos(position);
            imageClickListener.setData(msg);


        }
    }
}

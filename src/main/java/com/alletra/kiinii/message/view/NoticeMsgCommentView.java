/*
 * Renders one notice that someone commented. It shows the actor's avatar and linked name, a prompt
 * naming the commented item's type, a link to the item, a reply button and the comment itself. The
 * comment HTML is parsed on an io thread and set on the main thread through an RxJava
 * subscription. That subscription is cancelled whenever setData runs again, so a reused row does
 * not receive an older comment. The reply button reports code 21 with the position given through
 * setPosition, which must be set beforehand for the event to carry the right row.
 */
package com.alletra.kiinii.message.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.model.NoticeMsg;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.HtmlUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.imageview.RoundImageView;
import com.alletra.kiinii.complain.view.LoginView;
import com.alletra.kiinii.api.ImageApi;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NoticeMsgCommentView extends BRelativeLayout implements LoginView<NoticeMsg>, View.OnClickListener {

    private RoundImageView avatarView;
    private TextView userNameText, contentText, contentEndText, linkText, timeDividerText;
    private EmojiconTextView commentText;
    private Button replyButton;
    private int position;
    private RelativeLayout contentLayout;
    /**
     * Pending comment parse from the last setData; it is unsubscribed before a new one starts.
     */
    private Subscription commentSubscription;


    public NoticeMsgCommentView(Context context) {
        super(context);
    }


    private void bindClickListener() {
        replyButton.setOnClickListener(this);
    }

    @Override
    public void hideTimeDivider() {
        timeDividerText.setVisibility(GONE);
    }

    @Override
    public void setFollowed(boolean followed) {
    }

    @Override
    public void showTimeDivider(String message) {
        // A blank or null message hides the divider instead of showing empty text.
        if (StringUtils.isNotBlank(message)) {
            timeDividerText.setText(message);
            timeDividerText.setVisibility(VISIBLE);
        } else {
            timeDividerText.setVisibility(GONE);
        }
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        inflateLayout(R.layout.item_message_notice_msg_comment);
        avatarView = (RoundImageView) findView(R.id.img_message_notice_avatar);
        userNameText = (TextView) findView(R.id.tv_message_notice_user_name);
        contentText = (TextView) findView(R.id.tv_message_notice_content);
        contentEndText = (TextView) findView(R.id.tv_message_notice_content_end);
        commentText = (EmojiconTextView) findView(R.id.tv_message_notice_chat_msg);
        linkText = (TextView) findView(R.id.tv_message_notice_link);
        replyButton = (Button) findView(R.id.btn_message_chat_op);
        timeDividerText = (TextView) findView(R.id.tvTimeDivider);
        contentLayout = (RelativeLayout) findView(R.id.rl_notice_msg_content);

        // The divider starts hidden until showTimeDivider gets a non-blank message.
        timeDividerText.setVisibility(GONE);

        // LinkMovementMethod makes the link spans in these three text views respond to taps.
        commentText.setMovementMethod(LinkMovementMethod.getInstance());
        linkText.setMovementMethod(LinkMovementMethod.getInstance());
        userNameText.setMovementMethod(LinkMovementMethod.getInstance());

        commentText.setEmojiconSize(getResources().getDimensionPixelSize(R.dimen.message_emoji_size));

        bindClickListener();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == replyButton.getId()) {
            // Reports code 21 with the stored row position and no data object.
            clickView(view, 21, position, null);
        }
    }

    @Override
    public void setBackgroundBG(int resId) {
        // The background goes on the inner content layout, not on this view itself.
        contentLayout.setBackgroundResource(resId);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void setSgkOnClickListener(SgkItemClickListener<NoticeMsg> listener) {
        super.setOnClickEvent(listener);
    }

    @Override
    public void setData(@NonNull final NoticeMsg notice) {
        // 设置头像
        GlideUtils.loadCenterCropBitmap(getContext(), ImageApi.getAvatarUrl(String.valueOf(notice.getActor_id()), notice.getActor_avatar()), avatarView);

        // 设置用户名，是一个文本链接
        if (StringUtils.isNotBlank(notice.getActor_name())) {
            // Builds the name as an HTML link from the actor id, the "r" argument, the name and
            // the link color resource.
            String userName = HtmlUtils.buildLink(String.valueOf(notice.getActor_id()), "r", notice.getActor_name(), getResources().getString(R.string.message_notice_link_text_color), "https://www.site.example");
            userNameText.setText(HtmlUtils.fromHtml(userName));
        } else {
            userNameText.setText("");
        }

        // 设置评论提示文本
        String commentMsg = String.format(getContext().getString(R.string.message_notice_comment), notice.getModel_display_name());
        // The prompt fills message_notice_comment with the model's display name.
        contentText.setText(commentMsg);

        // 设置文章或者 评论 链接
        String contentLink = HtmlUtils.buildLink(notice.getItem_pk(), notice.getModel(),
                notice.getItem_title(), getResources().getString(R.string.message_notice_link_text_color), "https://www.site.example");
        // The item link is built from the item pk, model and title, and unlike the name it is
        // built even when the title is blank.
        linkText.setText(HtmlUtils.fromHtml(contentLink));

        // 设置回复按钮
        String reply = getContext().getString(R.string.message_notice_btn_response);
        replyButton.setText(StringUtils.nullToEmpty(reply));
        replyButton.setVisibility(VISIBLE);

        // 解析消息文本内容，有待优化
        if (commentSubscription != null) {
            // Cancels the parse started for the previous notice, so its late result cannot
            // overwrite this notice's comment.
            commentSubscription.unsubscribe();
        }
        if (StringUtils.isNotBlank(notice.getComment())) {
            commentText.setVisibility(VISIBLE);
            // Parsing runs on Schedulers.io() and the result is set on the main thread. Until it
            // arrives, the view still shows whatever comment text was set before.
            commentSubscription = Observable.create(new Observable.OnSubscribe<Spannable>() {
                @Override
                public void call(Subscriber<? super Spannable> subscriber) {
                    Spannable spannable = HtmlUtils.fromHtml(notice.getComment().trim(), "https://www.site.example");
                    subscriber.onNext(spannable);
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Spannable>() {
                        @Override
                        public void call(Spannable spannable) {
                            commentText.setText(spannable);
                        }
                    });

            // 评论中含有 @ 时显示提到你的文本
            if (notice.getComment().contains("@")) {
                // Reached when the raw comment contains any @ character, even one inside markup.
                contentEndText.setVisibility(VISIBLE);
                contentEndText.setText(getContext().getString(R.string.message_notice_chat_with_you));
            } else {
                contentEndText.setVisibility(GONE);
            }
        } else {
            // With no comment, both the comment line and the mention line are hidden; the earlier
            // subscription was already cancelled above.
            commentText.setVisibility(GONE);
            contentEndText.setVisibility(GONE);
        }
    }
}

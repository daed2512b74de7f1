/*
 * Builds the app's dialogs in one place: each factory constructs a dialog, sizes and positions its
 * window where needed, wires the caller's listeners and returns it without showing it. The label
 * constants are read from string resources through the application singleton when the class loads.
 * createItemMenuDialog dispatches on those same strings, so a menu entry's text is also its action
 * key. Item-menu callers receive edit and delete through EditDeleteListener, while reporting,
 * sharing and link copying are handled here.
 */
package com.alletra.kiinii.common.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.view.BaseDialog;
import com.alletra.kiinii.common.adapter.ListTextDialogAdapter;
import com.alletra.kiinii.common.app.SogokeApp;
import com.alletra.kiinii.common.dialog.CommitOkDialog;
import com.alletra.kiinii.common.view.dialog.LoadingDialog;
import com.alletra.kiinii.common.view.dialog.ShareDialog;
import com.alletra.kiinii.common.view.dialog.ShareOptionsDialog;
import com.alletra.kiinii.common.view.dialog.WishListDialog;
import com.alletra.kiinii.publish.view.dialog.PublishDialog;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class DialogUtils {
    /**
     * Resolved once at class load from SogokeApp.getInstance(), so the application instance must
     * exist before DialogUtils is first touched; a later locale change does not update these
     * strings.
     */
    public static final String tipOffLabel = SogokeApp.getInstance().getString(R.string.label_tip_off);
    public static final String shareLabel = SogokeApp.getInstance().getString(R.string.label_share);
    public static final String copyLinkLabel = SogokeApp.getInstance().getString(R.string.label_copy_link);
    public static final String editLabel = SogokeApp.getInstance().getString(R.string.common_edit);
    public static final String deleteLabel = SogokeApp.getInstance().getString(R.string.common_delete);

    /**
     * The menu entries callers put together for createItemMenuDialog. Taking a post down is its
     * deletion; cancel matches no action and only closes the menu.
     */
    public static final String MENU_REPORT = tipOffLabel;
    public static final String MENU_SHARE = shareLabel;
    /**
     * MENU_RECOMMEND_BETTER carries the copy-link label, so picking it copies the share URL
     * instead of calling the listener.
     */
    public static final String MENU_RECOMMEND_BETTER = copyLinkLabel;
    public static final String MENU_EDIT = editLabel;
    public static final String MENU_DELETE = deleteLabel;
    /**
     * Being the same string as MENU_DELETE, it reaches the same onDelete branch.
     */
    public static final String MENU_TAKE_DOWN = deleteLabel;
    public static final String MENU_CANCEL = SogokeApp.getInstance().getString(R.string.common_btn_cancel);

    /**
     * 创建“提交成功”的弹窗
     *
     * @param context
     * @return
     */
    public static Dialog createCommitOkDialog(final Context context) {
        // The window takes four fifths of the screen width and a quarter of its height. Integer
        // division runs before the multiply, so a 1080 px wide screen gives 1080 / 5 * 4 = 864.
        Dialog dialog = new CommitOkDialog(context, R.style.BaseDialogStyle);
        Window window = dialog.getWindow();
        DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics(context);
        window.setLayout(displayMetrics.widthPixels / 5 * 4, displayMetrics.heightPixels / 4);
        return dialog;
    }

    /**
     * 创建一个弹出自定义view的弹窗, Material 设计风格
     *
     * @param context
     * @param view
     * @param okText
     * @param cancelText
     * @param okListener
     * @param cancelListener
     * @return
     */
    public static MaterialDialog createViewDialog(final Context context,
                                                  View view,
                                                  final String okText,
                                                  final String cancelText,
                                                  final View.OnClickListener okListener,
                                                  final View.OnClickListener cancelListener) {
        MaterialDialog dialog = new MaterialDialog(context);
        dialog.setContentView(view);
        dialog.setPositiveButton(okText, okListener);
        dialog.setNegativeButton(cancelText, cancelListener);

        return dialog;
    }

    /**
     * 创建一个有两个按钮的弹窗，Material 设计风格
     *
     * @param context
     * @param title
     * @param content
     * @param okText
     * @param cancelText
     * @param okListener
     * @param cancelListener
     * @return
     */
    public static MaterialDialog createTwoButtonDialog(final Context context,
                                                       final String title,
                                                       final String content,
                                                       final String okText,
                                                       final String cancelText,
                                                       final View.OnClickListener okListener,
                                                       final View.OnClickListener cancelListener) {
        MaterialDialog dialog = new MaterialDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(content);
        dialog.setPositiveButton(okText, okListener);
        dialog.setNegativeButton(cancelText, cancelListener);
        return dialog;
    }

    public static ShareOptionsDialog createTransBottomDialog(final Context context) {
        ShareOptionsDialog dialog = new ShareOptionsDialog(context, R.style.TransDialog);
        Window window = dialog.getWindow();
        DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics(context);
        // Full screen width and a fixed height of 360 dp converted to pixels, anchored to the
        // bottom of the screen.
        window.setLayout(displayMetrics.widthPixels, DensityUtil.dp2px(context, 360.0F));
        window.setGravity(Gravity.BOTTOM);

        // 设置弹窗位置
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // With bottom gravity, y moves the window up from the bottom edge, here by the bottom menu
        // height plus the screen-edge margin, so the sheet sits above that menu.
        if (layoutParams != null) {
            layoutParams.y = context.getResources().getDimensionPixelSize(R.dimen.common_post_bottom_menu_height)
                    + context.getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        }
        return dialog;
    }

    /**
     * 创建一个listview的弹窗, 使用 RecyclerView 实现
     *
     * @param context
     * @param items
     * @param listener
     * @return
     */
    public static AlertDialog createListDialog(Context context, List<String> items, SgkItemClickListener<String> listener) {
        View view = View.inflate(context, R.layout.dialog_common_listview, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The adapter is given the RecyclerView it renders into, and the click listener goes
        // straight to the adapter. Nothing here dismisses the AlertDialog when an item is tapped,
        // so the listener must do that if needed.
        SgkRecycleAdapter<String> adapter = new ListTextDialogAdapter(context, recyclerView, items);
        // 设置item点击监听
        adapter.setOnItemListener(listener);
        recyclerView.setAdapter(adapter);

        // The inflated view is the dialog's whole body; the builder adds no title or buttons.
        return new AlertDialog.Builder(context)
                .setView(view)
                .create();
    }

    /**
     * 加载对话框, 全屏
     *
     * @param context
     * @return
     */
    public static Dialog createLoadingDialog(final Context context) {
        Dialog dialog = new LoadingDialog(context, R.style.BaseDialogStyle);
        Window window = dialog.getWindow();
        DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics(context);
        window.setLayout(displayMetrics.widthPixels, displayMetrics.heightPixels);
        return dialog;
    }

    /**
     * 创建一个"询问是否登录"的弹窗
     *
     * @param context
     * @param okListener
     * @param cancelListener
     * @return
     */
    public static AlertDialog createLoginPromptDialog(Context context, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        // Builds the body in code: a vertical column holding the prompt text and, under it, a
        // right-aligned row of buttons.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        textView.setText(context.getString(R.string.buy_inquiry_confirm_to_login));
        textView.setTextColor(context.getResources().getColor(R.color.common_gray_4a4a));
        // The top margin is twice the wider screen-edge margin and the bottom margin is once that
        // margin, leaving more space above the prompt than below it.
        layoutParams.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.common_more_margin_screen_edge) * 2,
                0, context.getResources().getDimensionPixelSize(R.dimen.common_more_margin_screen_edge));
        textView.setLayoutParams(layoutParams);
        layout.addView(textView);

        LinearLayout buttonLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.RIGHT;
        buttonLayout.setLayoutParams(layoutParams1);
        layout.addView(buttonLayout);

        // Cancel is added before login, so login ends up rightmost in the row. The buttons call
        // only the given listeners, and nothing here dismisses the dialog on a tap.
        Button btnCancel = ViewFactory.createButton(context, context.getString(R.string.common_btn_cancel), 14, R.color.common_green_d46e, true);
        btnCancel.setOnClickListener(cancelListener);
        btnCancel.setBackgroundResource(R.color.common_transparent);
        buttonLayout.addView(btnCancel);

        Button btnOk = ViewFactory.createButton(context, context.getString(R.string.common_btn_login), 14, R.color.common_green_d46e, true);
        btnOk.setOnClickListener(okListener);
        btnOk.setBackgroundResource(R.color.common_transparent);
        buttonLayout.addView(btnOk);
        return new AlertDialog.Builder(context)
                .setView(layout)
                .create();
    }

    /**
     * 创建发布对话框, 全屏显示
     *
     * @return
     */
    public static BaseDialog createPublishDialog(Context context) {
        // Uses the full-screen style; unlike the sized factories, it sets no window layout here.
        return new PublishDialog(context, R.style.FullScreenDialog);
    }

    /**
     * 创建一个list形式的点击弹窗(举报、分享、复制链接、编辑、删除)
     *
     * @param context
     * @param postId   要分享的帖子的id
     * @param postType 要分享的帖子的类型
     * @return
     */
    public static AlertDialog createItemMenuDialog(final Context context, final String[] items, final String postId, final String postType, final String title, final String photo, final EditDeleteListener listener) {
        // Each tap is dispatched by comparing the tapped text with the label strings, so entries
        // must come from those constants. Text that matches none only dismisses the menu.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (TextUtils.equals(items[which], tipOffLabel)) {
                    ToastUtils.show(R.string.label_tip_off_success);
                } else if (TextUtils.equals(items[which], shareLabel)) {
                    // Without a post id there is nothing to share, so a generic error toast
                    // replaces the share sheet.
                    if (!TextUtils.isEmpty(postId)) {
                        // The share sheet is a separate dialog shown on top; this menu is still
                        // dismissed after the branch.
                        ShareOptionsDialog shareOptionsDialog = DialogUtils.createTransBottomDialog(context);
                        shareOptionsDialog.showPostShare(postId, postType, title, photo);
                        shareOptionsDialog.show();
                    } else {
                        ToastUtils.show("Sorry.Something error.");
                    }
                } else if (TextUtils.equals(items[which], copyLinkLabel)) {
                    // The share URL built from the post id and type goes to the clipboard, then a
                    // toast confirms the copy.
                    String url = ShareHelper.buildShareUrl(postId, postType);
                    ScreenUtils.copyToClipboard(context, url);
                    ToastUtils.show(R.string.label_copy_success);
                } else if (TextUtils.equals(items[which], editLabel)) {
                    // Edit and delete are left to the caller; with a null listener these entries
                    // only close the menu.
                    if (listener != null) {
                        listener.onEdit();
                    }
                } else if (TextUtils.equals(items[which], deleteLabel)) {
                    if (listener != null) {
                        listener.onDelete();
                    }
                }
                // Runs after every branch, so the menu closes whichever entry is tapped.
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    public static Dialog createShareDialog(final Context context) {
        Dialog dialog = new ShareDialog(context, R.style.TransDialog);
        Window window = dialog.getWindow();
        DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics(context);
        // Same size, bottom gravity and offset as createTransBottomDialog, but builds a
        // ShareDialog.
        window.setLayout(displayMetrics.widthPixels, DensityUtil.dp2px(context, 360.0F));
        window.setGravity(Gravity.BOTTOM);

        // 设置弹窗位置
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.y = context.getResources().getDimensionPixelSize(R.dimen.common_post_bottom_menu_height)
                    + context.getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        }
        return dialog;
    }

    public static Dialog createWishListDialog(Context context) {
        Dialog dialog = new WishListDialog(context, R.style.BaseDialogStyle);
        Window window = dialog.getWindow();
        DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics(context);
        // Nine tenths of the width and height, dividing first: 1080 / 10 * 9 = 972 px.
        window.setLayout(displayMetrics.widthPixels/10*9, displayMetrics.heightPixels/10*9);
        return dialog;
    }

    /**
     * Callback for the edit and delete entries of createItemMenuDialog. Either method runs inside
     * the menu's click handler, before the menu is dismissed.
     */
    public interface EditDeleteListener {
        void onEdit();
        void onDelete();
    }
}

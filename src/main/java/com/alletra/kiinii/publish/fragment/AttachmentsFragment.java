/*
 * Lists a post's attachments in a RecyclerView and lets VIP users download or open them.
 * newInstance packs the attachments, post id and title into arguments, and onCreate reads them
 * back and fills in local paths already known to DocumentManager. A tap starts a download through
 * DocumentManager, opens the downloaded file, or downloads again when the recorded file is gone.
 * Completion arrives as an UploadResult on the event bus. The bus is registered only between
 * onViewCreated and onDestroyView, after the adapter that onEvent refreshes exists.
 */
package com.alletra.kiinii.publish.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.alletra.kiinii.R;
import com.alletra.kiinii.account.document.manager.DocumentManager;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.NewBaseFragment;
import com.alletra.kiinii.common.model.Attachment;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.FileOpenUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.personal.dialog.VipDialog;
import com.alletra.kiinii.publish.adapter.PostTutorialAttachAdapter;

import java.io.File;
import java.util.ArrayList;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.Subscribe;

public class AttachmentsFragment extends NewBaseFragment implements ScrollableHelper.ScrollableContainer {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static String ARG_ATTACHMENTS = "ATTACHMENTS";
    private static String ARG_POST_ID = "POST_ID";
    private static String ARG_POST_TITLE = "POST_TITLE";

    private ArrayList<Attachment> attachments;
    private RecyclerView recyclerView;
    private String postId, postTitle;

    private PostTutorialAttachAdapter adapter;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    private MaterialDialog dialog;

    public static AttachmentsFragment newInstance(ArrayList<Attachment> attachments, String postId, String postTitle) {
        AttachmentsFragment fragment = new AttachmentsFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_ATTACHMENTS, attachments);
        args.putString(ARG_POST_ID, postId);
        args.putString(ARG_POST_TITLE, postTitle);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * 开始下载
     */
    private void startDownload(Attachment attachment) {
        // Hands the attachment to DocumentManager under this post's title and id, then flags it as
        // downloading so the adapter draws it in that state until the matching UploadResult
        // arrives.
        DocumentManager.getInstance().save(postTitle, postId, attachment.getName(),
            attachment.getDownload_url(), attachment.getSize());

        attachment.setDownloading(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载文件路径
     */
    private void loadLocalPaths() {
        // Null or empty attachments leave nothing to resolve. Every other attachment takes the
        // path stored under its name, and an empty lookup leaves its current path unchanged.
        if (attachments == null || attachments.size() == 0) {
            return;
        }

        for (Attachment attachment : attachments) {
            String localPath = DocumentManager.getInstance().getFilePath(attachment.getName());
            if (!TextUtils.isEmpty(localPath)) {
                attachment.setDownloadLocalPath(localPath);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        attachments = getArguments().getParcelableArrayList(ARG_ATTACHMENTS);
        postId = getArguments().getString(ARG_POST_ID);
        postTitle = getArguments().getString(ARG_POST_TITLE);
        loadLocalPaths();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The whole view is one RecyclerView built in code, full width and as tall as its content.
        recyclerView = new RecyclerView(getContext());

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(params);
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view is destroyed keeps onEvent from touching the adapter once
        // the list is gone.
        EventBusUtils.unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(DocumentManager.UploadResult result) {
        // Results for other posts are ignored.
        if (!postId.equalsIgnoreCase(result.id)) {
            return;
        }

        for (Attachment attachment : attachments) {
            // The result's name is compared, ignoring case, against each attachment's download
            // URL, so every attachment with that URL is updated. An empty filePath is stored as it
            // is, so the next tap on that attachment starts a new download.
            if (attachment.getDownload_url().equalsIgnoreCase(result.name)) {
                attachment.setDownloading(false);
                attachment.setDownloadLocalPath(result.filePath);
            }
        }

        // A non-empty path counts as success and brings up a two-button dialog that offers to open
        // personal page type 97; otherwise a failure toast is shown. The list is redrawn in both
        // cases.
        if (!TextUtils.isEmpty(result.filePath)) {
            dialog = DialogUtils.createTwoButtonDialog(getContext(), getString(R.string.title_document_download_success),
                getString(R.string.msg_document_download_success),
                getString(R.string.to_go), getString(R.string.common_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityRouter.openPersonalPageByType(getContext(), 97);
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

            dialog.show();
        } else {
            ToastUtils.show(getResources().getString(R.string.document_download_failed));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new PostTutorialAttachAdapter(getContext(), recyclerView, attachments);
        adapter.setOnItemListener(new SgkItemClickListener<Attachment>() {
            @Override
            public void clickView(View view, int type, int pos, @Nullable Attachment attachment) {
                // Non-VIP users only get the VIP dialog, and nothing is downloaded or opened.
                if (!SessionManager.isVip()) {
                    new VipDialog(getContext()).show();

                    return;
                }

                // No stored path means the attachment was never downloaded. A stored path whose
                // file no longer exists is removed from DocumentManager before the download starts
                // again, so the stale record is not reused.
                if (TextUtils.isEmpty(attachment.getDownloadLocalPath())) {
                    startDownload(attachment);
                } else {
                    File file = new File(attachment.getDownloadLocalPath());
                    if (file.exists()) {
                        FileOpenUtils.openFile(getContext(), file);
                    } else {
                        DocumentManager.getInstance().removeFile(attachment.getName());
                        startDownload(attachment);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Registered last, once the adapter that onEvent refreshes has been set.
        EventBusUtils.register(this);
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }
}

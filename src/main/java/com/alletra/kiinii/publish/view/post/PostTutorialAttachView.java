/*
 * Lists a tutorial post's attachments under a header built in code and lets VIP users download or
 * open them. setData marks each attachment that DocumentManager already stores with its local path
 * and hands the list to the adapter. A tap either opens the local file or starts a download
 * through DocumentManager. The host later reports each finished download to onDownloadResult,
 * which matches it to an attachment and shows a success dialog or a failure toast. Both the
 * download path and the result path read the post kept by setData, so setData has to run first.
 */
package com.alletra.kiinii.publish.view.post;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.account.document.manager.DocumentManager;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.model.Attachment;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.FileOpenUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.view.recycleview.VerticalItemDecoration;
import com.alletra.kiinii.personal.dialog.VipDialog;
import com.alletra.kiinii.publish.adapter.PostTutorialAttachAdapter;

import java.io.File;

import me.drakeet.materialdialog.MaterialDialog;

public class PostTutorialAttachView extends BLinearLayout {
    private TextView tagView;
    private SgkRecycleAdapter attachmentAdapter;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    private MaterialDialog downloadDialog;
    /**
     * Set only by setData and null before it. downloadAttachment and onDownloadResult both
     * dereference it.
     */
    private PostDetail.Post post;

    public PostTutorialAttachView(Context context) {
        super(context);
    }

    public PostTutorialAttachView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostTutorialAttachView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Queues the file under the post's title and id together with the attachment's name, URL and
     * size. It then flags the attachment as downloading and refreshes every row so the flag is
     * redrawn.
     */
    private void downloadAttachment(Attachment att){
        DocumentManager.getInstance().save(
                post.getTitle(),
                post.getId(),
                 att.getName(),
                 att.getDownload_url(),
                 att.getSize());
        // Cleared only in onDownloadResult, when a result's name matches this attachment's
        // download URL.
        att.setDownloading(true);

        attachmentAdapter.notifyDataSetChanged();
    }

    private void setupItemListener() {
        attachmentAdapter.setOnItemListener(new SgkItemClickListener<Attachment>() {
            @Override
            public void clickView(View view, int position, int itemPos, Attachment t) {
                // A non-VIP user gets VipDialog and neither a download nor an open.
                if (!SessionManager.isVip()) {
                    new VipDialog(PostTutorialAttachView.this.getContext()).show();
                    return;
                }

                // There are three cases. With no stored path the file is downloaded. If the stored
                // file exists it is opened. If the path is stored but the file is gone, the
                // DocumentManager record is dropped by name and the file is downloaded again.
                if( TextUtils.isEmpty(t.getDownloadLocalPath()) ){
                    downloadAttachment(t);
                }else{
                    File file = new File(t.getDownloadLocalPath());
                    if (file.exists()) {
                        FileOpenUtils.openFile(PostTutorialAttachView.this.getContext(), file);
                    } else {
                        DocumentManager.getInstance().removeFile(t.getName());
                        downloadAttachment(t);
                    }
                }
            }
        });
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundResource(R.color.common_white);

        // One edge margin pads the header on every side, indents the title and pads the bottom of
        // the list.
        int padding = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);

        RelativeLayout headerLayout = new RelativeLayout(getContext());
        headerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerLayout.setPadding(padding, padding, padding, padding);
        addView(headerLayout);

        View bigPoint = new View(getContext());
        // The marker needs a generated id because the title's RIGHT_OF rule refers to it. Without
        // an id the title would not be placed to the right of the marker.
        bigPoint.setId(View.generateViewId());
        bigPoint.setBackgroundResource(R.color.common_green_d46e);
        // The marker is a bar 5 dp wide and 20 dp tall, centred vertically in the header.
        RelativeLayout.LayoutParams pointLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(getContext(), 5.0F), DensityUtil.dp2px(getContext(), 20.0F));
        pointLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        bigPoint.setLayoutParams(pointLayoutParams);
        headerLayout.addView(bigPoint);

        tagView = new TextView(getContext());
        RelativeLayout.LayoutParams tagLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tagLayoutParams.addRule(RelativeLayout.RIGHT_OF, bigPoint.getId());
        tagLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        tagView.setLayoutParams(tagLayoutParams);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        tagView.setText(getResources().getString(R.string.tutorial_attachment_tag));
        tagView.setTextColor(getResources().getColor(R.color.common_black));
        tagView.setPadding(padding, 0, 0, 0);
        headerLayout.addView(tagView);

        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        VerticalItemDecoration itemDecoration = new VerticalItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height)
        );
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.setPadding(0, 0, 0, padding);
        // The adapter starts with null data, and setData supplies the list later through
        // refreshNotify.
        attachmentAdapter = new PostTutorialAttachAdapter(getContext(), recyclerView, null);
        recyclerView.setAdapter(attachmentAdapter);
        addView(recyclerView);
        // Called only after the adapter exists, since setupItemListener sets its item listener.
        setupItemListener();
    }

    public void onDownloadResult(DocumentManager.UploadResult r) {
        Attachment att = null;
        // Compares r.name with each attachment's download URL, ignoring case. If several
        // attachments share a URL, the last one wins.
        for (Attachment attachment : post.getAttachments()) {
            if( attachment.getDownload_url().equalsIgnoreCase(r.name) )
                att = attachment;
        }

        // A result that matches none of this post's attachments is ignored.
        if (att == null)
            return;

        att.setDownloading(false);
        // The path is stored even when it is empty. The next tap on that attachment then sees no
        // path and downloads again.
        att.setDownloadLocalPath(r.filePath);
        attachmentAdapter.notifyDataSetChanged();

        if  (!TextUtils.isEmpty(r.filePath)) {
            // A non-empty filePath counts as success. The positive button opens the personal page
            // with type 97, and both buttons close the dialog.
            downloadDialog = DialogUtils.createTwoButtonDialog(
                    getContext(),
                    getContext().getString(R.string.title_document_download_success),
                    getContext().getString(R.string.msg_document_download_success),
                    getContext().getString(R.string.to_go),
                    getContext().getString(R.string.common_cancel),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityRouter.openPersonalPageByType(getContext(), 97);
                            downloadDialog.dismiss();
                        }
                    },
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadDialog.dismiss();
                        }
                    });
            downloadDialog.show();
        }else{
            ToastUtils.show(getResources().getString(R.string.document_download_failed));
        }
    }

    public void setData(PostDetail.Post post) {
        // Paths are looked up by attachment name, the same key removeFile uses. An attachment with
        // no stored file keeps whatever path it already had.
        for (Attachment att : post.getAttachments()){
            String path = DocumentManager.getInstance().getFilePath(att.getName());
            if( !TextUtils.isEmpty(path) ){
                att.setDownloadLocalPath(path);
            }
        }

        attachmentAdapter.refreshNotify(post.getAttachments());
        // Assigned after the list is refreshed. Both download methods read it.
        this.post = post;
    }

}

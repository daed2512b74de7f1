/*
 * Lists the user's saved documents as groups (AccountList), each holding entries
 * (ThirdPartyAccount) whose access token is used as the path of a local file. Tapping an entry
 * opens its file; if the file is gone, it is requested again through DocumentManager, and the
 * fragment waits for an UploadResult EventBus event with the same group id before opening it. The
 * toolbar button or a long press switches to multi-select mode (selectMode 2), where the select
 * bar's buttons either delete the selected entries or share exactly one of them. Deletions run on
 * the IO scheduler, then call refreshList on the main thread, which reloads the groups and resets
 * the empty view, toolbar and select bar. EventBus registration lasts from onViewCreated to
 * onDestroyView.
 */
package com.alletra.kiinii.personal.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alletra.kiinii.R;
import com.alletra.kiinii.account.document.manager.DocumentManager;
import com.alletra.kiinii.account.data.model.AccountList;
import com.alletra.kiinii.account.data.model.ThirdPartyAccount;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.FileOpenUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.view.recycleview.VerticalItemDecoration;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.personal.adapter.DocumentAdapter;

import io.realm.RealmList;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DocumentFragment extends BaseFragment {

    @BindView(R.id.document_list_view)
    RecyclerView mDocumentListView;
    @BindView(R.id.tv_empty_view)
    View emptyView;
    @BindView(R.id.select_bar)
    View selectView;
    private SgkToolBar toolbar;
    private DocumentAdapter adapter;
    private MaterialDialog confirmDialog;
    /**
     * Loading dialog shown while a missing file is fetched again; null until the first such fetch.
     */
    Dialog loadingDialog;
    /**
     * Id of the group whose file is being fetched again. It starts as null, and TextUtils.isEmpty
     * treats null the same as empty, meaning nothing is awaited.
     */
    String pendingDocumentId;
    // 1: normal mode, 2: multi-select mode
    private int selectMode = 1;

    /**
     * Mode 1 shows the "select" label and hides the select bar. Any other value shows "cancel" and
     * the select bar. The adapter is also told the mode so its rows can follow it.
     */
    private void setSelectMode(int mode) {
        if (mode == 1) {
            toolbar.setRightText(getContext().getString(R.string.toolbar_label_select));
            selectView.setVisibility(View.GONE);
        } else {
            toolbar.setRightText(getContext().getString(R.string.common_cancel));
            selectView.setVisibility(View.VISIBLE);
        }
        selectMode = mode;
        adapter.setSelectionMode(mode);
    }

    /**
     * Posted on the EventBus to delete the whole group with this key; onEvent(DeleteEvent) asks
     * for confirmation before deleting.
     */
    public static class DeleteEvent {
        public String key;

        public DeleteEvent(String key) {
            this.key = key;
        }
    }

    /**
     * The deletion runs on an IO thread and emits one null item only to signal that it has
     * finished. refreshList then runs on the main thread because it touches views.
     */
    private void deleteDocument(final DeleteEvent event) {
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                DocumentManager.getInstance().deleteDocument(event.key);
                subscriber.onNext(null);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                refreshList();
            }
        });
    }

    /**
     * For every group in the adapter, each selected entry has its record removed through
     * removeFile, its local file deleted if present, and itself dropped from the group. A group
     * left with no entries is then deleted as a whole. For example, with A selected and B not, the
     * group keeps B; with both selected, the group is deleted.
     */
    private void deleteSelectedItems() {
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                List<AccountList> allList = adapter.getDocuments();
                for (AccountList accountList : allList) {
                    RealmList<ThirdPartyAccount> thirdPartyAccounts = accountList.getAccounts();
                    if (thirdPartyAccounts != null && thirdPartyAccounts.size() > 0) {
                        Iterator<ThirdPartyAccount> iterator = thirdPartyAccounts.iterator();
                        while (iterator.hasNext()) {
                            ThirdPartyAccount thirdPartyAccount = iterator.next();
                            if (thirdPartyAccount.isSelected()) {
                                DocumentManager.getInstance().removeFile(thirdPartyAccount.getUid());
                                // 删除文件
                                File file = new File(thirdPartyAccount.getAccessToken());
                                if (file.exists()) {
                                    file.delete();
                                }
                                // Removing through the iterator rather than the list keeps the
                                // ongoing loop valid.
                                iterator.remove();
                            }
                        }
                    }
                    // Read again after the removals, so a group this pass has emptied counts as
                    // empty.
                    RealmList<ThirdPartyAccount> remains = accountList.getAccounts();
                    if (remains == null || remains.size() == 0) {
                        DocumentManager.getInstance().deleteDocument(accountList.getId());
                    }
                }
                subscriber.onNext(null);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                refreshList();
            }
        });
    }

    /**
     * Clearing pendingDocumentId stops a later UploadResult from opening a file after the wait was
     * abandoned.
     */
    private void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        pendingDocumentId = "";
    }

    /**
     * The toolbar is rebuilt each time the view is created, with item 81 toggling between modes 1
     * and 2.
     */
    private void setupToolbar() {
        toolbar = new SgkToolBar(getContext());
        toolbar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int itemId, int childId, Object object) {
                // 101: back button, 81: right text
                if (itemId == 101) {
                    goBack();
                } else if (itemId == 81) {
                    if (selectMode == 1) {
                        setSelectMode(2);
                    } else {
                        setSelectMode(1);
                    }
                }
            }
        });
        // Only the field and the label are reset here. The adapter keeps its own mode, and
        // refreshList sets the select bar's visibility.
        selectMode = 1;
        toolbar.setRightText(getContext().getString(R.string.toolbar_label_select));
        addToolBar(toolbar);
        toolbar.setTitle(getString(R.string.label_document));
    }

    /**
     * Groups with null or no entries are dropped, so a group emptied by deletion never shows. With
     * at least one group left, the empty view hides, the toolbar right text shows, and the select
     * bar follows selectMode. Otherwise the empty view shows and both the right text and the
     * select bar hide. The adapter receives the filtered list, which is null if the manager
     * returned null.
     */
    private void refreshList() {
        List<AccountList> documentList = DocumentManager.getInstance().getAllDocuments();
        if (documentList != null && documentList.size() > 0) {
            Iterator<AccountList> iterator = documentList.iterator();
            while (iterator.hasNext()) {
                AccountList documentAccountList = iterator.next();
                RealmList<ThirdPartyAccount> accountList = documentAccountList.getAccounts();
                if (accountList == null || accountList.size() <= 0) {
                    iterator.remove();
                }
            }
        }
        if (documentList != null && documentList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            toolbar.setRightTextVisible(View.VISIBLE);
            if (selectMode == 1) {
                selectView.setVisibility(View.GONE);
            } else {
                selectView.setVisibility(View.VISIBLE);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            toolbar.setRightTextVisible(View.GONE);
            selectView.setVisibility(View.GONE);
        }
        // Skipped while onViewCreated has not yet created the adapter.
        if (adapter != null) {
            adapter.setDocuments(documentList);
        }
    }

    /**
     * When the local file is missing, the group id is kept in pendingDocumentId and a loading dialog is
     * shown. The file is then requested again through save(). onEvent(UploadResult) with a
     * matching id opens it.
     */
    private void openDocument(final AccountList documentAccountList, final ThirdPartyAccount account) {
        // The entry's access token holds its local file path.
        final File file = new File(account.getAccessToken());
        if (file.exists()) {
            FileOpenUtils.openAttachment(getContext(), account);
        } else {
            pendingDocumentId = documentAccountList.getId();
            loadingDialog = DialogUtils.createLoadingDialog(getContext());
            loadingDialog.show();
            ToastUtils.show(R.string.file_not_found_redownload);
            DocumentManager.getInstance().save(documentAccountList.getName(), documentAccountList.getId(),
                    account.getUid(), account.getLoginType(), account.getExpiresIn());
        }
    }

    /**
     * The dialog is kept in confirmDialog so both listeners can dismiss it. Confirm starts the
     * deletion of all selected entries and then dismisses; cancel only dismisses.
     */
    @OnClick(R.id.delete_btn)
    void onClickDeleteItems() {
        confirmDialog = DialogUtils.createTwoButtonDialog(getBaseActivity(),
                getString(R.string.common_delete), getString(R.string.label_dialog_delete_items_confirm),
                getString(R.string.common_btn_confirm), getString(R.string.common_btn_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteSelectedItems();
                        confirmDialog.dismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
        confirmDialog.show();
    }

    /**
     * Walks every group, counting selected entries and keeping the URI of the last one found. Zero
     * selections end at the "select a document" toast, more than one at the limit toast. Example:
     * two selected give count 2 and stop; one gives count 1 and a non-null URI, so the chooser
     * opens and the fragment returns to normal mode.
     */
    @OnClick(R.id.send_btn)
    void onClickSendBtn() {
        List<AccountList> documentAccountList = adapter.getDocuments();
        if (documentAccountList == null || documentAccountList.size() == 0) {
            ToastUtils.show(getString(R.string.toast_select_doc));
            return;
        }
        int count = 0;
        Uri selectedUri = null;
        for (AccountList accountList : documentAccountList) {
            RealmList<ThirdPartyAccount> accounts = accountList.getAccounts();
            if (accounts != null && accounts.size() > 0) {
                for (ThirdPartyAccount account : accounts) {
                    if (account.isSelected()) {
                        File file = new File(account.getAccessToken());
                        // A FileProvider content URI is shared instead of a file path, so the
                        // receiving app reads the file through the permission granted below.
                        selectedUri = FileProvider.getUriForFile(getContext(), "com.alletra.kiinii.fileprovider", file);
                        count++;
                    }
                }
            }
        }
        if (count > 1) {
            ToastUtils.show(getString(R.string.toast_max_select_doc));
            return;
        }
        if (selectedUri == null) {
            ToastUtils.show(getString(R.string.toast_select_doc));
            return;
        }
        Intent shareIntent = ShareCompat.IntentBuilder.from(getActivity())
                .setType("*/*").setStream(selectedUri)
                .setChooserTitle("Share to")
                .getIntent()
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share"));
        // After sharing, the fragment leaves multi-select mode.
        setSelectMode(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the inherited rootView field to the inflated layout.
        rootView = inflater.inflate(R.layout.fragment_personal_document, container, false);
        // Fills the @BindView fields and the click handlers, which onViewCreated and the
        // select-bar buttons rely on.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering first stops EventBus from delivering events once the views are gone.
        // dismissDialog then closes any loading dialog and clears pendingDocumentId.
        EventBusUtils.unregister(this);
        dismissDialog();
        super.onDestroyView();
    }

    /**
     * Shows a confirmation for deleting one whole group. Confirm dismisses the dialog and deletes
     * the group by event.key; cancel only dismisses.
     */
    @Subscribe
    public void onEvent(final DeleteEvent event) {
        confirmDialog = DialogUtils.createTwoButtonDialog(getBaseActivity(),
                getString(R.string.common_delete), getString(R.string.label_dialog_delete_confirm),
                getString(R.string.common_btn_confirm), getString(R.string.common_btn_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        deleteDocument(event);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
        confirmDialog.show();
    }

    /**
     * The order matters. The toolbar must exist and the adapter must be set before refreshList,
     * which changes the toolbar's right text and passes the documents to the adapter.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        EventBusUtils.register(this);
        pageManager = PageManager.fromActivity(getBaseActivity());
        setupToolbar();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mDocumentListView.setLayoutManager(layoutManager);
        int height = getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height);
        mDocumentListView.addItemDecoration(new VerticalItemDecoration(height));
        mDocumentListView.setHasFixedSize(true);
        mDocumentListView.setNestedScrollingEnabled(false);
        adapter = new DocumentAdapter();
        mDocumentListView.setAdapter(adapter);
        refreshList();
        adapter.setOnItemClickListener(new DocumentAdapter.OnDocumentClickListener() {
            @Override
            public void onDocumentClick(AccountList documentAccountList, ThirdPartyAccount account) {
                openDocument(documentAccountList, account);
            }
        });
        adapter.setOnItemLongClickListener(new DocumentAdapter.OnDocumentLongClickListener() {
            @Override
            public void onDocumentLongClick() {
                // A long press only enters multi-select. In multi-select it does nothing, so
                // leaving that mode takes the toolbar's cancel text or a completed share.
                if (selectMode == 1) {
                    setSelectMode(2);
                }
            }
        });
    }

    /**
     * For the pending group, the dialog is closed and the id cleared first, so a repeated result
     * is ignored. The file at result.filePath is then opened.
     */
    @Subscribe
    public void onEvent(DocumentManager.UploadResult result) {
        // An empty pendingDocumentId means nothing is waiting, so results for other downloads are
        // ignored. The id match is case-insensitive.
        if (!TextUtils.isEmpty(pendingDocumentId) && pendingDocumentId.equalsIgnoreCase(result.id)) {
            dismissDialog();
            File file = new File(result.filePath);
            FileOpenUtils.openFile(getContext(), file);
        }
    }

    /**
     * Returns null because this fragment inflates its layout in onCreateView.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Left empty because views are bound in onCreateView and set up in onViewCreated.
     */
    @Override
    public void bindView(View view, Bundle savedInstanceState) {}

    @Override
    public void prepare(Bundle savedInstanceState) {}
}

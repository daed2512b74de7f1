/*
 * Shows AccountList folders in a RecyclerView, and each row lists the folder's ThirdPartyAccount
 * entries as inflated child items. In reading mode (1), a tap on an account goes to the click
 * listener. In any other mode, a tap toggles the account's selected flag and icon. Long presses on
 * an item or on a non-empty row call the long-click listener. The close button posts a DeleteEvent
 * with the folder id through EventBusUtils. setDocuments and setSelectionMode both redraw the
 * whole list.
 */
package com.alletra.kiinii.personal.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alletra.kiinii.R;
import com.alletra.kiinii.account.data.model.AccountList;
import com.alletra.kiinii.account.data.model.ThirdPartyAccount;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.CacheUtils;
import com.alletra.kiinii.personal.fragment.DocumentFragment;

import io.realm.RealmList;

import java.util.List;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder> {
    /**
     * Null until setDocuments is called; until then getItemCount reports 0.
     */
    private List<AccountList> documents;
    /**
     * The code only tests for 1, so any other value behaves as selecting mode.
     */
    private int selectionMode = 1; //0-selecting mode; 1-reading mode
    private OnDocumentLongClickListener longClickListener;
    private OnDocumentClickListener clickListener;

    /**
     * Returns the adapter's own list, so callers see the selected flags set by taps.
     */
    public List<AccountList> getDocuments() {
        return documents;
    }

    @Override
    public int getItemCount() {
        return documents != null ? documents.size() : 0;
    }

    @Override
    public void onBindViewHolder(DocumentViewHolder holder, int position) {
        holder.bind(documents.get(position));
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_document, parent, false);
        return new DocumentViewHolder(view);
    }

    public void setDocuments(List<AccountList> documents) {
        this.documents = documents;
        notifyDataSetChanged();
    }

    /**
     * Returning to reading mode clears every account's selected flag, so the next selection starts
     * empty. The loop walks documents directly, so setDocuments must have been called before mode
     * 1 is set.
     */
    public void setSelectionMode(int mode) {
        this.selectionMode = mode;
        if (mode == 1) {
            for (AccountList folder : documents) {
                RealmList<ThirdPartyAccount> accounts = folder.getAccounts();
                if (accounts != null && accounts.size() > 0) {
                    for (ThirdPartyAccount account : accounts) {
                        account.setSelected(false);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemLongClickListener(OnDocumentLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setOnItemClickListener(OnDocumentClickListener listener) {
        this.clickListener = listener;
    }


    class DocumentViewHolder extends RecyclerView.ViewHolder {
        /**
         * The folder last bound to this holder; delete reads its id.
         */
        AccountList document;
        /**
         * Taken once from the row's context and used to inflate account items on every bind.
         */
        LayoutInflater inflater;
        @BindView(R.id.document_title)
        TextView mDocumentTitle;
        @BindView(R.id.close_btn)
        ImageView mCloseBtn;
        @BindView(R.id.document_container)
        LinearLayout mDocumentContainer;

        DocumentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            inflater = LayoutInflater.from(itemView.getContext());
        }

        @OnClick(R.id.close_btn)
        void delete() {
            // The folder is not removed here. The method only posts a DeleteEvent carrying the
            // bound folder's id.
            EventBusUtils.post(new DocumentFragment.DeleteEvent(this.document.getId()));
        }

        void bind(final AccountList folder) {
            this.document = folder;
            mDocumentTitle.setText(folder.getName());
            RealmList<ThirdPartyAccount> accounts = folder.getAccounts();
            // Child items are rebuilt on every bind because a recycled holder still contains the
            // previous folder's items.
            mDocumentContainer.removeAllViews();
            if (accounts != null && accounts.size() != 0) {
                for (final ThirdPartyAccount account : accounts) {
                    ConstraintLayout account_item = (ConstraintLayout) inflater.inflate(R.layout.item_document, mDocumentContainer, false);
                    account_item.setHapticFeedbackEnabled(true);

                    TextView account_title = account_item.findViewById(R.id.document_filename);
                    account_title.setText(account.getUid());
                    TextView account_size = account_item.findViewById(R.id.document_filesize);
                    // The expiresIn string is parsed as a float and then formatted by
                    // CacheUtils.formatSize. A non-numeric value makes parseFloat throw
                    // NumberFormatException during binding.
                    account_size.setText(CacheUtils.formatSize(Float.parseFloat(account.getExpiresIn())));
                    mDocumentContainer.addView(account_item);
                    final ImageView selectFlag = account_item.findViewById(R.id.select_flag_iv);
                    // selectionMode is read at tap time, not at bind time. In selecting mode the
                    // icon and the flag change in place, without notifying the adapter.
                    account_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selectionMode == 1) {
                                if (clickListener != null) {
                                    clickListener.onDocumentClick(folder, account);
                                }
                            } else {
                                if (account.isSelected()) {
                                    selectFlag.setImageResource(R.drawable.icon_no_select);
                                    account.setSelected(false);
                                } else {
                                    selectFlag.setImageResource(R.drawable.icon_selected);
                                    account.setSelected(true);
                                }
                            }
                        }
                    });
                    // Returning true consumes the long press so that no click follows it. The
                    // haptic pulse ignores the user's global haptic setting.
                    account_item.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (longClickListener != null) {
                                longClickListener.onDocumentLongClick();
                            }
                            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                            return true;
                        }
                    });

                    // In selecting mode the icon reflects the account's stored flag, so selections
                    // survive a rebind or a scroll.
                    if (selectionMode == 1) {
                        selectFlag.setVisibility(View.GONE);
                    } else {
                        selectFlag.setVisibility(View.VISIBLE);
                        selectFlag.setImageResource(account.isSelected() ? R.drawable.icon_selected : R.drawable.icon_no_select);
                    }
                }
                itemView.setHapticFeedbackEnabled(true);
                // The whole row offers the same long-press action as its items, but only when the
                // folder has accounts.
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (longClickListener != null) {
                            longClickListener.onDocumentLongClick();
                        }
                        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                        return true;
                    }
                });
            } else {
                // Empty folders get no long-press action. longClickable is cleared explicitly
                // because removing the listener does not reset it, and a recycled holder may have
                // been made long-clickable by an earlier folder.
                itemView.setOnLongClickListener(null);
                itemView.setLongClickable(false);
            }
        }
    }

    /**
     * Called on any long press of an item or of a non-empty row, with no arguments.
     */
    public interface OnDocumentLongClickListener {
        void onDocumentLongClick();
    }

    /**
     * Called only in reading mode, with the tapped account and the folder that holds it.
     */
    public interface OnDocumentClickListener {
        void onDocumentClick(AccountList folder, ThirdPartyAccount account);
    }
}

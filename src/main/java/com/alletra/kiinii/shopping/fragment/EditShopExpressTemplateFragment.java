/*
 * Lets the user create a new shipping template or edit an existing one, then save it or publish it
 * through ShopManageController. prepare reads the bundle's from_page value to pick the mode, and
 * also takes in results from the address list and from ExpressToLocationFragment, passing them to
 * the EditExpressTemplateView. The template view and the toolbar share one click listener, which
 * branches on the click id: it opens the two picker pages through openPage, toggles items, edits
 * the name and calls the controller to save. The controller reports back through onPrompt, which
 * shows the loader, shows a toast, or leaves the page.
 */
package com.alletra.kiinii.shopping.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.Address;
import com.alletra.kiinii.common.model.ShopExpressTemplate;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.view.EditDialogView;
import com.alletra.kiinii.common.view.dialog.TextDialog;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.view.callback.ViewDataHandler;
import com.alletra.kiinii.mvp.presenter.ShopManageController;
import com.alletra.kiinii.shopping.view.EditExpressTemplateView;

import java.util.List;

public class EditShopExpressTemplateFragment extends BaseFragment implements ViewDataHandler {
    private static final String TAG = EditShopExpressTemplateFragment.class.getSimpleName();

    EditExpressTemplateView templateView;
    EditDialogView editDialog;
    TextDialog textDialog;
    LinearLayout promptContainer;
    private ShopManageController shopController;

    /**
     * The chosen ship-from address. It is set by a return from the address list or from the
     * template being edited, and both save calls receive it even while it is still null.
     */
    private Address address;
    /**
     * The template being edited, or the view's default for a new one. It is handed to the
     * destination picker under data.
     */
    private ShopExpressTemplate template;
    /**
     * On complete, true calls saveTemplateForAddress and false calls publishExpressTemplate. It
     * also decides whether the name dialog is pre-filled.
     */
    private boolean isNewTemplate;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_edit_shop_express_template, container, false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        templateView = (EditExpressTemplateView) findViewById(R.id.view_edit_template);
        editDialog = (EditDialogView) findViewById(R.id.dialog_edit_input);
        textDialog = (TextDialog) findViewById(R.id.dialog_text);
        promptContainer = (LinearLayout) findViewById(R.id.ll_text_dialog);
        pageManager = PageManager.fromActivity(getBaseActivity());

        // itemClickListener must exist before initToolBar passes it to the toolbar. With these two calls
        // swapped, the toolbar would get null and ignore its back and complete buttons.
        bindClickListeners();
        initToolBar();
    }

    @Override
    public void prepare(Bundle bundle) {
        // The controller reports back to this fragment as its ViewDataHandler. resumePage here
        // pairs with pausePage in onDestroy.
        shopController = new ShopManageController(getContext().getApplicationContext(), this);
        shopController.resumePage();

        if (BundleUtils.isNotEmpty(bundle)) {
            // getInt returns 0 when from_page is missing. No branch matches 0, so such a bundle
            // changes nothing.
            int page = bundle.getInt("from_page");

            // 57: returned from the address list, 94: returned from the destination picker
            if (page == 57) {
                address = (Address) bundle.getSerializable("data");
                if (address != null) {
                    templateView.setAddress(address.getFull_address());
                }
            } else if (page == 94) {
                // The cities list and pos come from ExpressToLocationFragment's complete handler.
                // pos is the row that opened the picker through click id 23, or 0 when the picker
                // was given no pos.
                List cities = (List) bundle.getSerializable("data");
                int position = bundle.getInt("pos");

                shopController.fillTemplateCities(position, cities, templateView);
            } else if (page == 86) {
                if (getToolBar() != null)
                    getToolBar().setTitle(getString(R.string.common_add_new_express_template));

                // A new template starts from the view's default. isNewTemplate makes complete
                // create the template instead of publishing it.
                template = templateView.createDefaultTemplate();
                isNewTemplate = true;
            } else if (page == 95) {
                if (getToolBar() != null)
                    getToolBar().setTitle(getString(R.string.common_edit_express_template));

                // If the bundle has no template, the fields and template stay as they were, but
                // isNewTemplate is still set to false below.
                ShopExpressTemplate oldTemplate = (ShopExpressTemplate) bundle.getSerializable("data");
                if (oldTemplate != null) {
                    template = oldTemplate;
                    templateView.setTemplateName(oldTemplate.getName());
                    templateView.setExpressMethods(oldTemplate.getMethod_extras());

                    address = oldTemplate.getAddress();
                    if (address != null) {
                        templateView.setAddress(address.getFull_address());
                    }
                }
                isNewTemplate = false;
            } else if (page == 59) {
                // The destination picker sends from_page 59 after it edits an existing place, so
                // the view only needs to redraw.
                templateView.refresh();
            }
        }
    }

    private void bindClickListeners() {
        // Branches are chosen by id alone, and position and object mean something different in
        // each branch. Any id added to the view or the toolbar must not collide with one used
        // here.
        itemClickListener = new SgkItemClickListener() {
            @Override
            public void clickView(View view, int id, int position, Object object) {
                if (id == 19) {
                    templateView.toggleChecked(position);
                } else if (id == 23) {
                    // Opens the destination picker for the row at position. With no template, the
                    // data entry is left out, but pos is still sent.
                    Bundle args = new Bundle();
                    if (template != null) {
                        args.putSerializable("data", template);
                    }
                    args.putInt("pos", position);
                    openPage(94, args);
                } else if (id == 102) {
                    Bundle args = new Bundle();
                    args.putInt("from_page", 92);

                    openPage(57, args);
                } else if (id == 81) {
                    // Both calls read the current name and method list from the view at click
                    // time. address may still be null if none was chosen.
                    if (isNewTemplate) {
                        shopController.saveTemplateForAddress(
                                templateView.getTemplateName(), address, templateView.getExpressMethodList());
                    } else {
                        shopController.publishExpressTemplate(template,
                                templateView.getTemplateName(), address, templateView.getExpressMethodList());
                    }
                } else if (id == 101) {
                    goBack();
                } else if (id == 105) {
                    showPrompt();
                } else if (id == 91) {
                    editDialog.setVisibility(View.VISIBLE);
                    editDialog.setTitle(getContext().getString(R.string.common_template_name));
                    // Only an existing template pre-fills the dialog, using the name stored on the
                    // template.
                    if (!isNewTemplate && template != null) {
                        editDialog.setEditContent(template.getName());
                    }
                    // Each opening replaces the previous listener. Any dialog click hides the
                    // dialog, and only id 25 copies the typed text into the view.
                    editDialog.setOnClickEvent(new SgkItemClickListener() {
                        @Override
                        public void clickView(View view, int id, int position, Object object) {
                            if (id == 25) {
                                templateView.setTemplateName(editDialog.getInputText());
                            }

                            //更新数据后隐藏dialog
                            editDialog.setVisibility(View.GONE);
                        }
                    });
                } else if (id == 106) {
                    // Row 0 opens nothing, and a null place is skipped too. Otherwise the picker
                    // gets type 106, so it edits this place instead of returning cities to a row.
                    if (position == 0) {
                        return;
                    }
                    ShopExpressTemplate.Place place = (ShopExpressTemplate.Place) object;
                    if (place != null) {
                        Bundle args = new Bundle();
                        args.putInt("type", id);
                        args.putSerializable("items", place);
                        args.putSerializable("data", template);
                        openPage(94, args);
                    }
                }
            }
        };

        templateView.setOnClickEvent(itemClickListener);
    }

    /**
     * 设置标题栏
     */
    private void initToolBar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);

        toolBar.setTitle(getString(R.string.common_express_template));
        toolBar.setExtraText(getString(R.string.buy_shop_setting_express_explain));
        toolBar.setExtraTextColor(R.color.red);

        toolBar.setRightText(getContext().getString(R.string.common_complete));
        // The toolbar shares itemClickListener, so its back (101) and complete (81) clicks run through
        // the same branches as the template view.
        toolBar.setOnClickEvent(itemClickListener);
    }

    /**
     * 弹出提示框
     */
    private void showPrompt() {
        // The container is shown and hidden as a whole. Any click inside the text dialog closes it
        // again.
        promptContainer.setVisibility(View.VISIBLE);

        textDialog.setTitle(getContext().getString(R.string.buy_setting_express_prompt_title));
        textDialog.setContent(getContext().getString(R.string.buy_setting_express_prompt_text));

        textDialog.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int id, int position, Object object) {
                promptContainer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers a destroy that happens before prepare created the controller.
        if (shopController != null) shopController.pausePage();
    }

    /**
     * The controller's data, toast and success callbacks are ignored here; only onPrompt reacts.
     */
    @Override
    public void onHandleData(int status, Object data) {

    }

    @Override
    public void onShowToast(String msg) {

    }

    @Override
    public void onPrompt(int code) {
        String msg = RespStatusHandler.getMessage(getContext(), code, TAG);

        switch (code) {
            // These two codes show the toast, hide the loader and also leave the page.
            case 70:
            case 72:
                showToast(msg);
                hideLoading();
                goBack();
                break;

            // Code 2 turns the loader on, and every other branch turns it off.
            case 2:
                showLoading(true);
                break;

            default:
                showToast(msg);
                hideLoading();
                break;
        }
    }

    @Override
    public void onSucceed(Bundle succeedMsg) {

    }

    public void hideLoading() {
        showLoading(false);
    }

    /**
     * Only 57 (address list) and 94 (destination picker) lead anywhere; any other pageId does
     * nothing. Both use the PageManager set in bindView, so openPage must not run before bindView.
     */
    public void openPage(int pageId, Bundle data) {
        switch (pageId) {
            case 57:
                pageManager.navigateTo(ShopAddressListFragment.class, data, 1);
                break;
            case 94:
                pageManager.navigateTo(ExpressToLocationFragment.class, data, 2);
                break;
        }
    }
}

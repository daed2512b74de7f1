/*
 * Runs the detail step of publishing a goods item. The user picks a sales type, a main category
 * and a sub category, plus an optional recipient, tags and several settings pages, and the
 * fragment writes these into the GoodsOfShop before passing it, with the photo paths, to
 * ShopManageController for upload and save. Each pick opens a single-choice dialog built from a
 * LinkedHashMap that the controller delivers through onHandleData. Choosing a sales type clears
 * and reloads the main list, and choosing a main category clears and reloads the sub list; the
 * awaiting flags decide which map an incoming category list fills. prepare restores saved goods
 * into the views, so the code needs bindView to have run first.
 */
package com.alletra.kiinii.shopping.publish.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alletra.kiinii.R;
import com.alletra.kiinii.b.callback.ComponentListener;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.GoodsOfShop;
import com.alletra.kiinii.common.model.Product;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.GsonUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.common.view.CreationTagView;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.mvp.presenter.ShopManageController;
import com.alletra.kiinii.personal.view.SettingItemView;
import com.alletra.kiinii.shopping.publish.activity.PublishGooddActivity;
import com.alletra.kiinii.view.callback.EventDispatcher;
import com.alletra.kiinii.view.callback.ViewDataHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 说明：商品发布详情
 */
public class PubGoodsDetailInfoFragment extends BaseFragment implements View.OnClickListener, ViewDataHandler, EventDispatcher {

    private GoodsOfShop goods; // 待发布的商品
    private ShopManageController presenter; // 管理器
    private ArrayList<String> tags = new ArrayList<>(); // 标签名列表
    /**
     * The creation and interest loaders answer main and sub lists with the same event id, so these
     * flags decide which map the next list fills; when both are set, main wins.
     */
    private boolean awaitingMainTypes = false, awaitingSubTypes = false; // 分别是否正在等待主分类、子分类数据

    private SgkToolBar toolBar;
    // 物流设置
    private SettingItemView logisticsItem;
    // 售后服务
    private SettingItemView customerServiceItem;
    // 其他
    private SettingItemView otherItem;
    // 商品属性
    private SettingItemView goodsFormatItem;
    // 收件人
    private SettingItemView recipientItem;
    private View recipientLayout;
    private RelativeLayout addTagLayout;
    private EditText tagInput;
    private LinearLayout creationTagsLayout, firstRowLayout, secondRowLayout; // 标签布局

    // 销售类型
    private TextView sellTypeView;
    private TextView mainTypeView;
    private TextView subTypeView;

    private String recipient; // 收件人
    /**
     * Each stays -1 until a dialog pick or a restore sets it; a pick with an empty key leaves the
     * previous id in place.
     */
    private int salesType = -1, mainTypeId = -1, subTypeId = -1; // 销售类型、主分类编号、子分类编号
    /**
     * validateAndFill checks these flags, and a pick higher in the chain resets the flags below
     * it, so a stale sub category can't pass after its main category changes.
     */
    private boolean sellTypeChosen = false, mainTypeChosen = false, subTypeChosen = false; // 销售类型、主分类、子分类是否已经选择
    /**
     * Cleared by prepare only after a restore, so the restore run from prepare still sees it true.
     */
    private boolean firstLoad = true; //是否第一次加载
    /**
     * Read from the saved bundle in prepare and handed unchanged to the upload call.
     */
    private ArrayList<String> photoPaths;

    // 销售类型
    private LinkedHashMap<String, String> salesTypeMap;
    // 创作类型主类
    private LinkedHashMap<String, String> mainTypeMap;
    // 创作类型子类
    private LinkedHashMap<String, String> subTypeMap;
    // 性别
    private LinkedHashMap<String, String> sexMap;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pub_goods_detail_goods, container, false);
    }

    /**
     * Does nothing until mainTypeMap holds at least one entry, which needs a category list
     * answered while awaitingMainTypes was set.
     */
    private void showMainTypeDialog() {
        if (mainTypeMap != null && mainTypeMap.size() >= 1) {
            // Parallel arrays in map insertion order, e.g. {"3":"A","7":"B"} gives keys ["3","7"]
            // and values ["A","B"], so the dialog index `which` maps a label back to its key.
            final String[] values = new String[mainTypeMap.size()];
            final String[] keys = new String[mainTypeMap.size()];
            int itemIndex = 0;
            for (Map.Entry<String, String> entry : mainTypeMap.entrySet()) {
                String value = entry.getValue();
                keys[itemIndex] = entry.getKey();
                values[itemIndex++] = value;
            }
            // A value of -1 preselects nothing; if two labels equal the current text, the later
            // one is checked.
            int checkedIndex = -1; // 选中项
            String selectedText = mainTypeView.getText().toString();
            for (int i = 0, size = values.length; i < size; i++) {
                if (TextUtils.equals(selectedText, values[i])) {
                    checkedIndex = i; // 标记
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            // Sales types that isInterestType accepts use the interest titles; all others use the
            // category titles.
            if (isInterestType(salesType)) {
                builder.setTitle(getString(R.string.interest_main));
            } else {
                builder.setTitle(getString(R.string.category_main));
            }
            builder.setSingleChoiceItems(values, checkedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!TextUtils.isEmpty(keys[which])) {
                        mainTypeId = Integer.parseInt(keys[which]);
                    }
                    mainTypeView.setText(values[which]);
                    dialog.dismiss();
                    // The old sub list belongs to the previous main category, so it is cleared
                    // before the new one is requested, and the sub dialog shows nothing until it
                    // arrives.
                    if (subTypeMap != null) {
                        subTypeMap.clear(); // 清空子分类数据
                    }
                    subTypeView.setText(""); // 清空子分类文本
                    // The chosen main id is sent as the parent id, and the loader matching the
                    // sales type is used, so the reply carries that category's sub list.
                    if (isInterestType(salesType)) {
                        presenter.loadPublishAttributes(Integer.toString(mainTypeId));
                    } else {
                        presenter.loadCreationAttributes(Integer.toString(mainTypeId)); // 选择后预取子分类列表
                    }
                    // Makes onHandleData route the next category list into subTypeMap rather than
                    // dropping it.
                    awaitingSubTypes = true; // 标记等待子分类数据
                    // Recipient visibility depends on mainTypeId, which was just set; the call
                    // also clears any earlier recipient choice.
                    updateRecipientVisibility();
                    mainTypeChosen = true;
                    subTypeChosen = false;
                }
            });
            builder.show();
        }
    }

    /**
     * Works like the main dialog, but a pick only sets subTypeId and its flag and triggers no
     * further load.
     */
    private void showSubTypeDialog() {
        if (subTypeMap != null && subTypeMap.size() >= 1) {
            final String[] values = new String[subTypeMap.size()];
            final String[] keys = new String[subTypeMap.size()];
            int itemIndex = 0;
            for (Map.Entry<String, String> entry : subTypeMap.entrySet()) {
                String value = entry.getValue();
                keys[itemIndex] = entry.getKey();
                values[itemIndex++] = value;
            }
            int checkedIndex = -1; // 选中项
            String selectedText = subTypeView.getText().toString();
            for (int i = 0, size = values.length; i < size; i++) {
                if (TextUtils.equals(selectedText, values[i])) {
                    checkedIndex = i; // 标记
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            if (isInterestType(salesType)) {
                builder.setTitle(getString(R.string.interest_sub));
            } else {
                builder.setTitle(getString(R.string.category_sub));
            }
            builder.setSingleChoiceItems(values, checkedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!TextUtils.isEmpty(keys[which])) {
                        subTypeId = Integer.parseInt(keys[which]);
                    }
                    subTypeView.setText(values[which]);
                    dialog.dismiss();
                    subTypeChosen = true;
                }
            });
            builder.show();
        }
    }

    // 销售对象
    private void showSexDialog() {
        // Built once with fixed keys; insertion order sets the dialog order, so the third key
        // comes last even though it is the smallest.
        if (sexMap == null || sexMap.size() <= 0) {
            sexMap = new LinkedHashMap<>();
            sexMap.put("13", getString(R.string.sex_man));
            sexMap.put("14", getString(R.string.sex_woman));
            sexMap.put("12", getString(R.string.sex_middle));
        }
        final String[] values = new String[sexMap.size()];
        final String[] keys = new String[sexMap.size()];
        int itemIndex = 0;
        for (Map.Entry<String, String> entry : sexMap.entrySet()) {
            String value = entry.getValue();
            keys[itemIndex] = entry.getKey();
            values[itemIndex++] = value;
        }
        int checkedIndex = -1; // 选中项
        // Preselection compares labels with the recipient row text, not with the stored key.
        String selectedText = recipientItem.getRightText();
        for (int i = 0, size = values.length; i < size; i++) {
            if (TextUtils.equals(selectedText, values[i])) {
                checkedIndex = i; // 标记
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.bug_target));
        builder.setSingleChoiceItems(values, checkedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The map key, not the label, goes into recipient and later into the product.
                recipient = keys[which];
                recipientItem.setRightText(values[which]);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    // 更新收件人可见性
    private void updateRecipientVisibility() {
        // Only these four main ids show the recipient row; any other id, including -1, hides it.
        if (mainTypeId == 3 || mainTypeId == 4 || mainTypeId == 5 || mainTypeId == 6) {
            recipientLayout.setVisibility(View.VISIBLE);
        } else {
            recipientLayout.setVisibility(View.GONE);
        }
        // The reset runs on every call, so picking a new main category drops an earlier recipient.
        recipient = "";
        recipientItem.setRightText("");
    }

    /**
     * 销售类型
     */
    private void showSalesTypeDialog() {
        // salesTypeMap is null until event 59 arrives after prepare requests the sales types, and
        // before that a tap does nothing.
        if (salesTypeMap != null && salesTypeMap.size() >= 1) {
            final String[] values = new String[salesTypeMap.size()];
            final String[] keys = new String[salesTypeMap.size()];
            int itemIndex = 0;
            for (Map.Entry<String, String> entry : salesTypeMap.entrySet()) {
                String value = entry.getValue();
                keys[itemIndex] = entry.getKey();
                values[itemIndex++] = value;
            }
            int checkedIndex = -1; // 选中项
            String selectedText = sellTypeView.getText().toString();
            for (int i = 0, size = values.length; i < size; i++) {
                if (TextUtils.equals(selectedText, values[i])) {
                    checkedIndex = i; // 标记
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getString(R.string.type_sale));
            builder.setSingleChoiceItems(values, checkedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int index) {
                    if (!TextUtils.isEmpty(keys[index])) {
                        salesType = Integer.parseInt(keys[index]);
                    }
                    sellTypeView.setText(values[index]);
                    dialog.dismiss();
                    // Both category maps belong to the old sales type, so they are cleared even if
                    // the same type is picked again.
                    if (mainTypeMap != null) {
                        mainTypeMap.clear(); // 清空主分类数据
                    }
                    if (subTypeMap != null) {
                        subTypeMap.clear(); // 清空子分类数据
                    }
                    // updateCategoryHints switches the hints and requests the main list for the
                    // new type; awaitingMainTypes is set next so that reply fills mainTypeMap.
                    updateCategoryHints(); // 更新分类提示文本
                    mainTypeView.setText(""); // 清空主分类文本
                    subTypeView.setText(""); // 清空子分类文本
                    awaitingMainTypes = true; // 标识等待加载主分类
                    sellTypeChosen = true;
                    mainTypeChosen = false;
                    subTypeChosen = false;
                }
            });
            builder.show();
        }
    }

    // 验证商品数据并填充
    private boolean validateAndFill() {
        // Checks run in a fixed order and the first failure shows its toast and returns false; the
        // product is written only when every check passes and at least one tag exists.
        Product product = goods.getProduct();
        if (!sellTypeChosen) {
            ToastUtils.show(getString(R.string.toast_no_sellect_sell_type));
            return false;
        } else if (!mainTypeChosen) {
            if (isInterestType(salesType)) {
                ToastUtils.show(getString(R.string.toast_select_main_interest));
            } else {
                ToastUtils.show(getString(R.string.toast_select_main_type));
            }
            return false;
        } else if (!subTypeChosen) {
            if (isInterestType(salesType)) {
                ToastUtils.show(getString(R.string.toast_select_sub_interest));
            } else {
                ToastUtils.show(getString(R.string.toast_select_sub_type));
            }
            return false;
        } else if (TextUtils.isEmpty(logisticsItem.getRightText())) {
            ToastUtils.show(getString(R.string.toast_select_logistics));
            return false;
        } else if (TextUtils.isEmpty(customerServiceItem.getRightText())) {
            ToastUtils.show(getString(R.string.toast_select_after_sale_service));
            return false;
        } else if (tags != null && tags.size() > 0) {
            product.setSales_type(salesType); // 销售类型
            product.setSales_type_readable(sellTypeView.getText().toString()); // 销售类型描述
            // Interest types store ids in the classification fields and other types in the new
            // category fields, matching the two restore branches below.
            if (isInterestType(salesType)) {
                goods.setClassification_id(mainTypeId); // 主分类编号
                goods.setSub_classification_id(subTypeId); // 子分类编号
            } else {
                goods.setNew_category_id(mainTypeId); // 主分类编号
                goods.setNew_sub_category_id(subTypeId); // 子分类编号
            }
            product.setRecipient(recipient); // 收件人

            // 标签处理,逗号拼接
            StringBuilder tagNames = new StringBuilder();
            for (String tag : tags) {
                if (!TextUtils.isEmpty(tagNames)) {
                    tagNames.append(",");
                }
                tagNames.append(tag);
            }
            product.setTag_names(tagNames.toString());
            product.setSales_type(salesType);
            product.setPublish(1); // 立即上架
            product.setSupport_invoice(0); // 不支持发票
            return true;
        } else {
            ToastUtils.show(getString(R.string.toast_no_tag));
            return false;
        }
    }

    // 数据回填
    private void restoreProductData() {
        // Each part fills a view only while it is empty, so running this again keeps what the user
        // already chose.
        Product product = goods.getProduct();
        if (!TextUtils.isEmpty(product.getSales_type_readable()) && TextUtils.isEmpty(sellTypeView.getText())) {
            sellTypeView.setText(product.getSales_type_readable());
            salesType = product.getSales_type();
            // The flag is set before updateCategoryHints requests the main list, so that reply
            // fills mainTypeMap.
            awaitingMainTypes = true;
            sellTypeChosen = true;
            updateCategoryHints();
        }
        // salesType is the restored value if the sales type branch ran, else still -1, which takes
        // the creation branch.
        if (isInterestType(salesType)) {
            if (!TextUtils.isEmpty(goods.getClassification()) && TextUtils.isEmpty(mainTypeView.getText())) {
                // 已选择分类信息，回填
                mainTypeView.setText(goods.getClassification());
                mainTypeId = goods.getClassification_id();
                mainTypeChosen = true;
                // 请求子分类数据（根据主分类编号）
                presenter.loadPublishAttributes(Integer.toString(mainTypeId));
            }
            if (!TextUtils.isEmpty(goods.getSub_classification()) && TextUtils.isEmpty(subTypeView.getText())) {
                subTypeView.setText(goods.getSub_classification());
                subTypeId = goods.getSub_classification_id();
                subTypeChosen = true;
            }
        } else {
            if (!TextUtils.isEmpty(goods.getNew_category()) && TextUtils.isEmpty(mainTypeView.getText())) {
                // 已选择分类信息，回填
                mainTypeView.setText(goods.getNew_category());
                mainTypeId = goods.getNew_category_id();
                mainTypeChosen = true;
                // 请求子分类数据（根据主分类编号）
                presenter.loadCreationAttributes(Integer.toString(mainTypeId));
            }
            if (!TextUtils.isEmpty(goods.getNew_sub_category()) && TextUtils.isEmpty(subTypeView.getText())) {
                subTypeView.setText(goods.getNew_sub_category());
                subTypeId = goods.getNew_sub_category_id();
                subTypeChosen = true;
            }
        }
        // The recipient row is shown only when a readable recipient was saved, and
        // updateRecipientVisibility isn't called here.
        if (!TextUtils.isEmpty(product.getRecipient_readable())) {
            // 收件人
            recipient = product.getRecipient();
            recipientLayout.setVisibility(View.VISIBLE);
            recipientItem.setRightText(product.getRecipient_readable());
        }
        // 标签回填
        for (GoodsOfShop.TagName tagName : goods.getTags()) {
            tags.add(tagName.getName());
        }
        if (tags.size() > 0) {
            refreshTagViews(tags);
        }

        // 物流运费方案
        if (product.getExpress_payment_method() >= 0) {
            // During the restore that prepare runs, firstLoad is still true, so there the text is
            // filled only when the product has a non-empty suid.
            if (!firstLoad || !TextUtils.isEmpty(product.getSuid())) {
                switch (product.getExpress_payment_method()) {
                    case 0:
                        logisticsItem.setRightText(getString(R.string.freight_by_customer));
                        break;
                    case 1:
                        logisticsItem.setRightText(getString(R.string.freight_by_seller));
                        break;
                }
            }
        }

        // Same rule as logistics: four known values set the after-sale text, and anything else
        // leaves it as it is.
        if (product.getSupport_withdraw() >= 0) {
            if (!firstLoad || !TextUtils.isEmpty(product.getSuid())) {
                //售后服务
                switch (product.getSupport_withdraw()) {
                    case 0:
                        customerServiceItem.setRightText(getString(R.string.support_cant_return));
                        break;
                    case 1:
                        customerServiceItem.setRightText(getString(R.string.support_seven_day));
                        break;
                    case 2:
                        customerServiceItem.setRightText(getString(R.string.support_quality_return));
                        break;
                    case 3:
                        customerServiceItem.setRightText(getString(R.string.support_broken_return));
                        break;
                }
            }
        }
    }

    // 初始化ToolBar
    private void initToolBar() {
        // The publish button is the toolbar's right text; its click state guards against sending
        // twice.
        toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.title_publish_goods));
        toolBar.setRightText(getString(R.string.common_publish));
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int id, int position, Object obj) {
                if (id == 101) { // 返回
                    goBack();
                } else if (id == 81) { // 发布
                    // Disabled before validation; submitPublish or a failure prompt enables it
                    // again.
                    toolBar.setRightIconClickAble(false);
                    submitPublish();
                }
            }
        });
    }

    // 提交发布
    private void submitPublish() {
        // On success the button stays disabled until onPrompt reports the result.
        if (validateAndFill()) {
            presenter.uploadGoodsPhotosAndSave(goods, photoPaths);
        } else {
            toolBar.setRightIconClickAble(true);
        }
    }

    private DisplayMetrics dm;

    // 刷新标签视图（最多布局2行）
    private void refreshTagViews(List<String> tagsData) {
        // Rebuilds all tag chips from tagsData, placing each on the first row while it fits and
        // otherwise on the second row.
        if (creationTagsLayout.getVisibility() == View.GONE) {
            creationTagsLayout.setVisibility(View.VISIBLE);
        }
        // 先清空现有组件
        if (firstRowLayout.getChildCount() > 1) { // 避免删除隐藏组件
            for (int i = 1; i < firstRowLayout.getChildCount(); ) {
                if (firstRowLayout.getChildAt(i) instanceof CreationTagView) {
                    firstRowLayout.removeView(firstRowLayout.getChildAt(i));
                } else {
                    i++;
                }
            }
        }
        // The second row has no kept child, so the scan starts at 0.
        if (secondRowLayout.getChildCount() > 0) {
            for (int i = 0; i < secondRowLayout.getChildCount(); ) {
                if (secondRowLayout.getChildAt(i) instanceof CreationTagView) {
                    secondRowLayout.removeView(secondRowLayout.getChildAt(i));
                } else {
                    i++;
                }
            }
        }
        CreationTagView view;
        for (int i = 0; i < tagsData.size(); i++) {
            final String tag = tagsData.get(i);
            view = new CreationTagView(getContext());
            view.setTagName(tag);
            // The remove tap deletes the first entry equal to this tag, so with duplicates one
            // copy goes per tap, then everything is rebuilt.
            SgkItemClickListener<String> listener = new SgkItemClickListener<String>() {
                @Override
                public void clickView(View v, int id, int position, String obj) {
                    tags.remove(obj);
                    refreshTagViews(tags);
                }
            };
            listener.setData(tag);
            view.setRemoveListener(listener);
            // measure(0, 0) asks for the unconstrained size, so the width includes the chips
            // already added in this loop.
            firstRowLayout.measure(0, 0);
            int firstRowWidth = firstRowLayout.getMeasuredWidth(); // 已有组件宽度
            // Example: a 1080 px screen with 30 px edge margins gives 1020; with the first row at
            // 900 the remainder is 120, so a 150 px chip goes to the second row.
            int parentWidth = dm.widthPixels - getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge) * 2;
            int remainWidth = parentWidth - firstRowWidth;
            view.measure(0, 0);
            if (remainWidth >= view.getMeasuredWidth()) {
                // A left margin is added only when the row already holds another child, so the
                // first chip sits flush.
                if (firstRowLayout.getChildCount() > 1) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height), 0, 0, 0);
                    view.setLayoutParams(params);
                }
                firstRowLayout.addView(view);
                // Visibility is set for each chip, so the last chip placed decides whether the
                // second row shows.
                secondRowLayout.setVisibility(View.GONE);
            } else {
                secondRowLayout.setVisibility(View.VISIBLE);
                if (secondRowLayout.getChildCount() > 0) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height), 0, 0, 0);
                    view.setLayoutParams(params);
                }
                secondRowLayout.addView(view);
            }
        }
    }

    // 根据销售类型更新分类提示文本并加载主分类
    private void updateCategoryHints() {
        // Parent id "0" requests the top-level list, from the loader matching the sales type.
        if (isInterestType(salesType)) {
            mainTypeView.setHint(getString(R.string.interest_main));
            subTypeView.setHint(getString(R.string.interest_sub));
            presenter.loadPublishAttributes("0");
        } else {
            mainTypeView.setHint(getString(R.string.category_main));
            subTypeView.setHint(getString(R.string.category_sub));
            presenter.loadCreationAttributes("0");
        }
    }

    @Override
    public void addEventListener(ComponentListener listener) {
        addListener(listener);
    }

    // 跳转到相关设置页面
    public void navigateToSetting(int navTarget, Bundle data) {
        // A fresh bundle carrying the current goods is built on each call, and every target opens
        // with request code 1; an unknown target opens nothing.
        data = new Bundle();
        data.putSerializable(PublishGooddActivity.KEY_GOODS_INPUT_DATA, goods);
        switch (navTarget) {
            case 101: // 物流
                pageManager.navigateTo(PubGoodsLogisticsFragment.class, data, 1);
                break;
            case 99: // 售后服务
                pageManager.navigateTo(CustomerServiceFragment.class, data, 1);
                break;
            case 100: // 其他
                pageManager.navigateTo(OtherItemFragment.class, data, 1);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The other row is marked edited as soon as it is tapped, before anything is edited there.
        if (view.getId() == otherItem.getId()) {
            navigateToSetting(100, null);
            otherItem.setRightText(getString(R.string.label_edited));
        } else if (view.getId() == customerServiceItem.getId()) {
            navigateToSetting(99, null);
        } else if (view.getId() == logisticsItem.getId()) {
            navigateToSetting(101, null);
        } else if (view.getId() == goodsFormatItem.getId()) {
            //商品属性，编辑
            Product.Property property = goods.getProduct().getProperties();
            ActivityRouter.openEditFormat(getBaseActivity(),property);
        } else if (view.getId() == addTagLayout.getId()) {
            // Up to five tags are allowed; blank or whitespace-only input is ignored, and
            // duplicates are not checked.
            if (tags.size() < 5) {
                String input = ViewUtils.getTrimmedText(tagInput);
                if (!TextUtils.isEmpty(input)) {
                    tagInput.setText("");
                    tags.add(input);
                    refreshTagViews(tags);
                }
            } else {
                ToastUtils.show(R.string.common_err_tags_is_full);
            }
        } else if (view.getId() == sellTypeView.getId()) {
            showSalesTypeDialog();
        } else if (view.getId() == mainTypeView.getId()) {
            showMainTypeDialog();
        } else if (view.getId() == subTypeView.getId()) {
            showSubTypeDialog();
        } else if (view.getId() == recipientItem.getId()) {
            showSexDialog();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes what prepare set up: the EventBus subscription, the event listener and the
        // controller's page state.
        super.onDestroy();
        EventBusUtils.unregister(this);
        unregisterEventListener(PubGoodsDetailInfoFragment.this);
        if (presenter != null) {
            presenter.pausePage();
        }
    }

    @Override
    public void onHandleData(int eventId, Object model) {
        // The model is cast unchecked to a LinkedHashMap; event ids this switch doesn't list are
        // ignored.
        switch (eventId) {
            case 59: // 销售类型
                salesTypeMap = (LinkedHashMap<String, String>) model;
                break;
            case 62: // 创作分类
                // A category list that arrives while neither flag is set is dropped.
                if (awaitingMainTypes) {
                    mainTypeMap = (LinkedHashMap<String, String>) model;
                    awaitingMainTypes = false;
                    // Non-empty main text means a restored main category, so its sub list is
                    // requested now that the main list has arrived.
                    if (!TextUtils.isEmpty(mainTypeView.getText())) {
                        presenter.loadCreationAttributes(Integer.toString(mainTypeId));
                        awaitingSubTypes = true;
                    }
                } else if (awaitingSubTypes) {
                    subTypeMap = (LinkedHashMap<String, String>) model;
                    awaitingSubTypes = false;
                }
                break;
            case 63: // 兴趣分类
                if (awaitingMainTypes) {
                    mainTypeMap = (LinkedHashMap<String, String>) model;
                    awaitingMainTypes = false;
                    if (!TextUtils.isEmpty(mainTypeView.getText())) {
                        presenter.loadPublishAttributes(Integer.toString(mainTypeId));
                        awaitingSubTypes = true;
                    }
                } else if (awaitingSubTypes) {
                    subTypeMap = (LinkedHashMap<String, String>) model;
                    awaitingSubTypes = false;
                }
                break;
        }
    }

    @Override
    public void onPrompt(int promptId) {
        // Success hides the loader and leaves the publish button disabled; failure hides it and
        // enables the button again.
        switch (promptId) {
            case 1000176: // 上架商品成功
                showLoading(false);
                ToastUtils.show(getString(R.string.common_publish_succeed));
                bindPageManager();
                break;
            case 1000177: // 上架商品失败
                ToastUtils.show(getString(R.string.common_publish_failed));
                showLoading(false);
                toolBar.setRightIconClickAble(true);
                break;
            case 2: // 显示加载中
                showLoading(true);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiver(FormatCompleteFragment.PropertyEvent event) {
        // Arrives on the main thread through EventBus; the row is marked edited even when the
        // property is null, but the product changes only for a non-null one.
        Product.Property property = event.property;
        goodsFormatItem.setRightText(getString(R.string.label_edited));
        if(property!=null){
            // The JSON is only logged and isn't stored anywhere.
            String propertiesJson = new Gson().toJson(property);
            LogUtils.debug("PubGoodsDetailInfoFragment","propertiesJson:"+propertiesJson);
            goods.getProduct().setProperties(property);
        }
    }

    @Override
    public void onShowToast(String s) {

    }

    @Override
    public void onSucceed(Bundle model) {

    }

    @Override
    public void removeEventListener(ComponentListener listener) {
        removeListener(listener);
    }

    @Override
    public void bindView(View v, Bundle savedInstanceState) {
        // Every view used by the dialogs, restore and validation is looked up here, and dm is
        // cached for the tag width math.
        pageManager=PageManager.fromActivity(getBaseActivity());
        initToolBar();
        dm = ScreenUtils.getDisplayMetrics(getContext());
        otherItem = (SettingItemView) findViewById(R.id.item_other);
        customerServiceItem = (SettingItemView) findViewById(R.id.item_customer_service);
        logisticsItem = (SettingItemView) findViewById(R.id.item_logistics);
        goodsFormatItem = (SettingItemView) findViewById(R.id.item_goods_format);
        addTagLayout = (RelativeLayout) findViewById(R.id.rl_add_tag);
        tagInput = (EditText) findViewById(R.id.edit_input_tag);
        recipientItem = (SettingItemView) findViewById(R.id.item_recipient);
        recipientItem.setItemTextColor(getResources().getColor(R.color.common_gray_a9a9));
        recipientLayout = findViewById(R.id.layout_recipient);
        creationTagsLayout = (LinearLayout) findViewById(R.id.ll_creation_tags);
        firstRowLayout = (LinearLayout) findViewById(R.id.ll_creation_tags_first_row);
        secondRowLayout = (LinearLayout) findViewById(R.id.ll_creation_tags_second_row);
        creationTagsLayout.setVisibility(View.GONE);
        sellTypeView = (TextView) findViewById(R.id.item_sell_type);
        sellTypeView.setOnClickListener(this);
        otherItem.setOnClickListener(this);
        customerServiceItem.setOnClickListener(this);
        logisticsItem.setOnClickListener(this);
        goodsFormatItem.setOnClickListener(this);
        addTagLayout.setOnClickListener(this);
        recipientItem.setOnClickListener(this);
        mainTypeView = (TextView) findViewById(R.id.main_type_item);
        mainTypeView.setOnClickListener(this);
        subTypeView = (TextView) findViewById(R.id.secondary_type_item);
        subTypeView.setOnClickListener(this);
    }

    @Override
    public void prepare(Bundle savedInstance) {
        // Registers for EventBus and controller events before any load, so replies from the
        // requests below can reach this fragment.
        EventBusUtils.register(this);
        registerEventListener(PubGoodsDetailInfoFragment.this);
        presenter = new ShopManageController(getContext().getApplicationContext(), this);
        presenter.resumePage();
        // Goods are restored only when the saved bundle is non-null and has the goods key, and the
        // JSON itself is read from the arguments.
        if(null!=savedInstance){
            if(savedInstance.containsKey(PublishGooddActivity.KEY_GOODS_INPUT_DATA)){
                String goodsInfo = getArguments().getString(PublishGooddActivity.KEY_GOODS_INPUT_DATA);
                if (!TextUtils.isEmpty(goodsInfo)) {
                    goods = GsonUtils.fromJson(goodsInfo, GoodsOfShop.class);
                    if (goods != null) {
                        restoreProductData(); // 回填数据
                        firstLoad = false;
                    }
                }
            }
            if(savedInstance.containsKey(PublishGooddActivity.KEY_GOODS_INPUT_PHOTOS)){
                photoPaths=savedInstance.getStringArrayList(PublishGooddActivity.KEY_GOODS_INPUT_PHOTOS);
            }
        }

        // Requested on every prepare; the reply arrives as event 59 and fills salesTypeMap for the
        // sales type dialog.
        presenter.loadProductOptions("sales_types");
    }

    // 兴趣类销售类型
    public static boolean isInterestType(int salesType) {
        // Sales types 5 and 6 switch titles, toasts, loaders and stored fields to the interest
        // set.
        return salesType == 5 || salesType == 6;
    }

}

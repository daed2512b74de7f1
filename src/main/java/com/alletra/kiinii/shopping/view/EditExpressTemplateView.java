/*
 * Builds a form for editing a shipping-fee template: a name row, a ship-from address row, a header
 * row of column titles, and a RecyclerView of transport methods (ShopEditExpressAdapter over
 * ShopExpressTemplate.Extra). Callers fill it with setExpressMethods or createDefaultTemplate,
 * change it with addPlace and toggleChecked, and read it back through getTemplateName, getAddress
 * and getExpressMethodList. Clicks on the two rows go out through onItemClick with type codes 102
 * and 91. List clicks reach the listener given to setOnClickEvent. The nested classes render one
 * Place per row: each row has two price fields whose text watchers write straight into the bound
 * Place. The adapter binds Places to those rows, and EditExpressMethodListView removes a row on
 * type 22 and forwards type 106.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.model.ExpressToLocation;
import com.alletra.kiinii.common.model.ShopExpressTemplate;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.common.view.EditInfoItem;
import com.alletra.kiinii.common.view.recycleview.VerticalItemDecoration;
import com.alletra.kiinii.express.OrderUtil;
import com.alletra.kiinii.shopping.adapter.ShopEditExpressAdapter;

import java.util.ArrayList;
import java.util.List;

public class EditExpressTemplateView extends BLinearLayout implements View.OnClickListener {

    /**
     * Package-private rows created in initAttrs; onClick tells them apart by comparing view ids.
     */
    EditInfoItem templateNameItem;
    EditInfoItem addressItem;
    RecyclerView expressList;
    /**
     * Holds the transport-method list. It is created in initAdapter, so every public method that
     * touches it needs initAttrs to have run first, or it dereferences null.
     */
    private SgkRecycleAdapter<ShopExpressTemplate.Extra> adapter;

    public EditExpressTemplateView(Context context) {
        super(context);
    }

    public EditExpressTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditExpressTemplateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Both rows send their clicks to this view's onClick, which turns them into type codes.
     */
    private void bindClickListeners() {
        addressItem.setOnClickListener(this);
        templateNameItem.setOnClickListener(this);
    }

    private void initAdapter() {
        // Starts with no data; the list is supplied later by setExpressMethods or
        // createDefaultTemplate.
        adapter = new ShopEditExpressAdapter(getContext(), expressList, null);
        expressList.setAdapter(adapter);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        // Children are added in the order they stack: name row, address row, header row, then the
        // method list.
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.common_bg_gray_white);
        // marginScreenEdge is used for the header's padding, its top gap and the fee-title
        // margins; paddingSmallEdge is used only for the gap before the "to" title.
        int marginScreenEdge = context.getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        int paddingSmallEdge = context.getResources().getDimensionPixelSize(R.dimen.common_more_margin_screen_edge);

        templateNameItem = new EditInfoItem(context);

        templateNameItem.setItemName(context.getString(R.string.common_template_name));
        // The prompt is written as the row's info text itself, and createDefaultTemplate writes
        // the same prompt again to reset the row.
        templateNameItem.setItemInfo(context.getString(R.string.buy_shop_please_input_template_name_hint));
        templateNameItem.setArrowVisibility(View.GONE);
        templateNameItem.setBackgroundResource(R.color.common_white);
        LinearLayout.LayoutParams templateNameItemParams = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.shopping_shop_edit_item_height));
        templateNameItem.setLayoutParams(templateNameItemParams);
        addView(templateNameItem);

        addressItem = new EditInfoItem(context);
        // A generated id lets onClick match this row by id.
        addressItem.setId(ViewUtils.generateViewId());
        addressItem.setItemName(context.getString(R.string.common_ship_address));
        addressItem.setItemInfo(context.getString(R.string.buy_shop_please_pick_ship_address_hint));
        addressItem.setItemInfoSingle(10);
        addressItem.setRightViewVisibility(View.GONE);
        addressItem.setRightImage(R.mipmap.ic_to_right_arrow_gray);
        addressItem.setBackgroundResource(R.color.common_white);
        LinearLayout.LayoutParams addressItemParams = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.shopping_shop_edit_item_height));
        addressItem.setLayoutParams(addressItemParams);
        addView(addressItem);

        // Header row for the list columns. Its top margin shows this view's gray background as a
        // gap above the white row.
        RelativeLayout rlTag = new RelativeLayout(context);
        rlTag.setBackgroundResource(R.color.common_white);
        LayoutParams rlTagParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rlTagParams.setMargins(0, marginScreenEdge, 0, 0);
        rlTag.setLayoutParams(rlTagParams);
        rlTag.setPadding(marginScreenEdge, marginScreenEdge, marginScreenEdge, marginScreenEdge);
        addView(rlTag);

        TextView transportWayTag = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
        RelativeLayout.LayoutParams transportParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        transportWayTag.setText(context.getString(R.string.buy_express_transport_method));
        transportWayTag.setLayoutParams(transportParams);
        rlTag.addView(transportWayTag);

        TextView toTag = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
        toTag.setText(context.getString(R.string.buy_express_to));
        RelativeLayout.LayoutParams toTagParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The "to" title sits right of the transport-method title, indented by paddingSmallEdge.
        toTagParams.addRule(RelativeLayout.RIGHT_OF, transportWayTag.getId());
        toTagParams.setMargins(paddingSmallEdge, 0, 0, 0);
        toTag.setLayoutParams(toTagParams);
        rlTag.addView(toTag);

        TextView expressFeeTag = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
        expressFeeTag.setText(context.getString(R.string.buy_shop_add_one_express_default_fee_tag));
        RelativeLayout.LayoutParams expressFeeTagParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The default-fee title is pinned to the right edge with a fixed 29dp right margin. The
        // next title is placed to its left, so the two fee titles read inward from the right edge.
        expressFeeTagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        expressFeeTagParams.setMargins(marginScreenEdge, 0, DensityUtil.dp2px(getContext(), 29.0f), 0);
        expressFeeTag.setLayoutParams(expressFeeTagParams);
        rlTag.addView(expressFeeTag);

        TextView expressFee = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
        expressFee.setText(context.getString(R.string.buy_goods_express_tag));
        RelativeLayout.LayoutParams expressFeeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        expressFeeParams.addRule(RelativeLayout.LEFT_OF, expressFeeTag.getId());
        expressFeeParams.setMargins(0, 0, marginScreenEdge, 0);
        expressFee.setLayoutParams(expressFeeParams);
        rlTag.addView(expressFee);

        // The method list is added straight to this vertical layout under the header row.
        expressList = new RecyclerView(context);
        expressList.setLayoutManager(new LinearLayoutManager(getContext()));
        RelativeLayout.LayoutParams expressListParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        expressListParams.addRule(RelativeLayout.BELOW, expressFee.getId());
        expressList.setLayoutParams(expressListParams);
        addView(expressList);

        // Must come after the rows and list above exist, because both calls dereference them.
        bindClickListeners();
        initAdapter();
    }

    /**
     * Returns the address row's info text, which is the prompt string until setAddress replaces
     * it.
     */
    public String getAddress() {
        return addressItem.getItemInfo();
    }

    public List<ShopExpressTemplate.Extra> getExpressMethodList() {
        // The list comes from the adapter's copyDataList, so it reflects changes made by addPlace
        // and toggleChecked.
        return adapter.copyDataList();
    }

    public String getTemplateName() {
        return templateNameItem.getItemInfo();
    }

    /**
     * Joins the picked city names into one Place name and appends that Place to the method at pos.
     * For cities A, B, C the name is A, separator, B, separator, C. A null or empty list returns
     * at once, and a null method at pos changes nothing. The new Place gets no prices here.
     */
    public void addPlace(int pos, List<ExpressToLocation.City> cityList) {
        if (CollectionUtils.isEmptyList(cityList)) {
            return;
        }
        ShopExpressTemplate.Extra extra = adapter.getData(pos);
        if (extra != null) {
            StringBuilder toAddress = new StringBuilder();
            for (int i = 0; i < cityList.size(); i++) {
                // The separator goes before every name except the first, so a single city gives
                // just its name.
                if (i > 0) {
                    toAddress.append(OrderUtil.separator);
                }
                toAddress.append(cityList.get(i).getName());
            }
            ShopExpressTemplate.Place place = new ShopExpressTemplate.Place();
            place.setName(toAddress.toString());
            extra.getPlaces().add(place);
            // The no-argument refreshNotify redraws the current list so the new Place appears.
            adapter.refreshNotify();
        }
    }

    public void setExpressMethods(List<ShopExpressTemplate.Extra> extra) {
        // Replaces the whole method list shown by the adapter.
        adapter.refreshNotify(extra);
    }

    /**
     * Resets both rows to their prompts and builds four methods, taken from the string array in
     * the order 3, 0, 2, 1, so the array needs at least four entries. Each method gets one Place
     * named with the default-fee string. The same list object is given to setMethod_extras and to
     * refreshNotify.
     */
    public ShopExpressTemplate createDefaultTemplate() {
        addressItem.setItemInfo(getContext().getString(R.string.buy_shop_please_pick_ship_address_hint));
        templateNameItem.setItemInfo(getContext().getString(R.string.buy_shop_please_input_template_name_hint));
        String[] transportMethodList = getContext().getResources().getStringArray(R.array.buy_express_method_list);
        ShopExpressTemplate template = new ShopExpressTemplate();
        List<ShopExpressTemplate.Extra> extraList = new ArrayList<>();
        template.setMethod_extras(extraList);
        ShopExpressTemplate.Extra extra1 = new ShopExpressTemplate.Extra();
        extra1.setName(transportMethodList[3]);
        ShopExpressTemplate.Place place1 = new ShopExpressTemplate.Place();
        // EditExpressMethodItem.setToAddress hides the delete icon when a Place name equals this
        // string, so these default Places show no delete control.
        place1.setName(getContext().getString(R.string.common_default_express_fee));
        extra1.getPlaces().add(place1);
        extraList.add(extra1);

        ShopExpressTemplate.Extra extra2 = new ShopExpressTemplate.Extra();
        extra2.setName(transportMethodList[0]);
        ShopExpressTemplate.Place place2 = new ShopExpressTemplate.Place();
        place2.setName(getContext().getString(R.string.common_default_express_fee));
        extra2.getPlaces().add(place2);
        extraList.add(extra2);

        ShopExpressTemplate.Extra extra3 = new ShopExpressTemplate.Extra();
        extra3.setName(transportMethodList[2]);
        ShopExpressTemplate.Place place3 = new ShopExpressTemplate.Place();
        place3.setName(getContext().getString(R.string.common_default_express_fee));
        extra3.getPlaces().add(place3);
        extraList.add(extra3);

        ShopExpressTemplate.Extra extra4 = new ShopExpressTemplate.Extra();
        extra4.setName(transportMethodList[1]);
        ShopExpressTemplate.Place place4 = new ShopExpressTemplate.Place();
        place4.setName(getContext().getString(R.string.common_default_express_fee));
        extra4.getPlaces().add(place4);
        extraList.add(extra4);
        adapter.refreshNotify(extraList);
        return template;
    }

    @Override
    public void onClick(View v) {
        // Address row clicks report type 102 and name row clicks report type 91. Any other view id
        // is ignored.
        int id = v.getId();
        if (id == addressItem.getId()) {
            onItemClick(v, 102);
        } else if (id == templateNameItem.getId()) {
            onItemClick(v, 91);
        }
    }

    /**
     * Flips the checked flag of the method at position and redraws. A null method at that position
     * is ignored.
     */
    public void toggleChecked(int position) {
        ShopExpressTemplate.Extra extra = adapter.getData(position);
        if (extra != null) {
            extra.setChecked(!extra.isChecked());
            adapter.refreshNotify();
        }
    }

    public void refresh() {
        // Redraws the current data without replacing it.
        adapter.notifyDataSetChanged();
    }

    public void setAddress(String address) {
        addressItem.setItemInfo(address);
    }

    @Override
    public void setOnClickEvent(SgkItemClickListener onClickEvent) {
        // The same listener is stored by the base class and also given to the adapter, so row
        // clicks and list-item clicks reach one handler.
        super.setOnClickEvent(onClickEvent);
        adapter.setOnItemListener(onClickEvent);
    }

    public void setTemplateName(String name) {
        templateNameItem.setItemInfo(name);
    }

    /**
     * One row for a single Place: an area label, first-price and follow-price fields, and a delete
     * icon. The row keeps a reference to the Place so its text watchers can write prices back
     * without a save step.
     */
    public static class EditExpressMethodItem extends BRelativeLayout implements View.OnClickListener {

        private EditText firstPriceEdit;
        private EditText followPriceEdit;
        private TextView addressView;
        /**
         * The Place the price watchers write into. While it is null, edits only change the fields.
         */
        private ShopExpressTemplate.Place place;
        private ImageView deleteIcon;

        public EditExpressMethodItem(Context context) {
            super(context);
        }

        @Override
        protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
            setBackgroundResource(R.color.common_white);
            int paddingMarginEdge = getContext().getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);

            // Inner padding of 8dp for both price fields.
            int edgePadding = DensityUtil.dp2px(context, 8f);
            followPriceEdit = ViewFactory.createEditText(context, R.color.common_gray_4a4a, 14,
                    R.color.common_bg_gray_white, true);
            LayoutParams followPriceParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            followPriceParams.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            followPriceParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // The follow-price field sits 40dp from the right edge and the first-price field 105dp
            // (set further down), so the two fields line up side by side from the right.
            followPriceParams.setMargins(0, paddingMarginEdge, DensityUtil.dp2px(context, 40.0f), paddingMarginEdge);
            followPriceEdit.setLayoutParams(followPriceParams);
            followPriceEdit.setTextColor(getResources().getColor(R.color.common_gray_4a4a));
            followPriceEdit.setHintTextColor(getResources().getColor(R.color.common_gray_a9a9));
            followPriceEdit.setGravity(Gravity.CENTER);
            // Numeric decimal keyboard. The watcher stores the raw text without parsing, so the
            // Place price string is exactly what was typed.
            followPriceEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            followPriceEdit.setHint("¥ 0.00");
            followPriceEdit.setBackgroundResource(R.drawable.bg_edit_express_fee);
            followPriceEdit.setPadding(edgePadding, edgePadding, edgePadding, edgePadding);
            addView(followPriceEdit);

            // Writes on every keystroke. Empty text sets the price in the Place to "0". Before
            // setPlaceObject runs, nothing is written.
            followPriceEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (place != null) {
                        place.setFollowN_price(TextUtils.isEmpty(s) ? "0" : String.valueOf(s));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            firstPriceEdit = ViewFactory.createEditText(context, R.color.common_gray_4a4a, 14,
                    R.color.common_bg_gray_white, true);

            LayoutParams firstPriceParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            firstPriceParams.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            firstPriceParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            firstPriceParams.setMargins(0, 0, DensityUtil.dp2px(context, 105f), 0);
            firstPriceEdit.setLayoutParams(firstPriceParams);
            firstPriceEdit.setTextColor(getResources().getColor(R.color.common_gray_4a4a));
            firstPriceEdit.setHintTextColor(getResources().getColor(R.color.common_gray_a9a9));
            firstPriceEdit.setGravity(Gravity.CENTER);
            firstPriceEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            firstPriceEdit.setPadding(edgePadding, edgePadding, edgePadding, edgePadding);
            firstPriceEdit.setBackgroundResource(R.drawable.bg_edit_express_fee);
            firstPriceEdit.setHint("¥ 0.00");
            addView(firstPriceEdit);
            // Mirrors the follow-price watcher but writes the first price: empty text stores "0",
            // and nothing is stored while no Place is attached.
            firstPriceEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (place != null) {
                        place.setFirstN_price(TextUtils.isEmpty(s) ? "0" : String.valueOf(s));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            addressView = ViewFactory.createTextView(getContext(), R.color.common_gray_a9a9, 14, true);
            // The area text wraps to at most two lines.
            addressView.setMaxLines(2);
            LayoutParams addressParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            addressParams.setMargins(0, paddingMarginEdge,
                    paddingMarginEdge, paddingMarginEdge);
            addressParams.addRule(LEFT_OF, firstPriceEdit.getId());
            addressParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            addressView.setLayoutParams(addressParams);
            addView(addressView);

            deleteIcon = new ImageView(getContext());
            // A generated id lets onClick match the delete icon by id.
            deleteIcon.setId(ViewUtils.generateViewId());
            LayoutParams deleteIconParams = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.common_normal_ic_width_and_height),
                    getResources().getDimensionPixelSize(R.dimen.common_normal_ic_width_and_height));
            deleteIconParams.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            deleteIconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            deleteIconParams.setMargins(0, 0, paddingMarginEdge, 0);
            deleteIcon.setLayoutParams(deleteIconParams);
            deleteIcon.setImageResource(R.mipmap.ic_fork_gray);
            int padding = DensityUtil.dp2px(getContext(), 8f);
            // No right padding, so the icon's glyph keeps the margin set above from the edge.
            deleteIcon.setPadding(padding, padding, 0, padding);
            addView(deleteIcon);
            deleteIcon.setOnClickListener(this);
            addressView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Delete icon clicks report type 22 and area text clicks report type 106;
            // EditExpressMethodListView acts on exactly these two codes.
            int id = v.getId();
            if (id == deleteIcon.getId()) {
                onItemClick(v, 22);
            } else if (id == addressView.getId()) {
                onItemClick(v, 106);
            }
        }

        /**
         * null is shown as an empty field, which also sets the attached Place's price to "0".
         */
        public void setFirstPrice(String firstPrice) {
            firstPriceEdit.setText(StringUtils.nullToEmpty(firstPrice));
        }

        /**
         * Same null handling as setFirstPrice, for the follow price.
         */
        public void setFollowPrice(String followPrice) {
            followPriceEdit.setText(StringUtils.nullToEmpty(followPrice));
        }

        /**
         * Attaches the Place that the price watchers write into; passing null detaches it. The
         * adapter calls this with null before setting text and again with the Place afterwards.
         */
        public void setPlaceObject(ShopExpressTemplate.Place obj) {
            place = obj;
        }

        /**
         * The delete icon is hidden only when the name equals the default-fee string, for example
         * on Places added by createDefaultTemplate. Any other name, including null, shows it, and
         * null is shown as empty text.
         */
        public void setToAddress(String address) {
            if (getContext().getString(R.string.common_default_express_fee).equals(address)) {
                deleteIcon.setVisibility(GONE);
            } else {
                deleteIcon.setVisibility(VISIBLE);
            }
            addressView.setText(StringUtils.nullToEmpty(address));
        }
    }

    /**
     * Binds a list of Places to EditExpressMethodItem rows and relays each row's clicks along with
     * the row's position and Place.
     */
    public static class EditExpressMethodItemAdapter extends SgkRecycleAdapter<ShopExpressTemplate.Place> {

        public EditExpressMethodItemAdapter(Context context, RecyclerView recyclerView, List<ShopExpressTemplate.Place> dataList) {
            super(context, recyclerView, dataList);
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
            // Item types get a full-width EditExpressMethodItem and footer types wrap the footer
            // view. Any other view type returns a null holder.
            SgkViewHolder holder = null;
            if (viewType == TYPE_ITEM) {
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                EditExpressMethodItem item = new EditExpressMethodItem(getContext());
                item.setLayoutParams(params);
                holder = new SgkViewHolder(item);
            } else if (viewType == TYPE_FOOTER) {
                holder = new SgkViewHolder(getFooterView());
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only item rows are bound. Footers, and positions whose data is null, are left as
            // they are.
            int viewType = getItemViewType(position);
            if (viewType == TYPE_ITEM) {
                ShopExpressTemplate.Place place = getData(position);
                // The previous place is detached before any setText below and this place is
                // attached after. Otherwise, on a recycled row, the text watchers would copy this
                // row's prices into the previously bound Place, or overwrite this place's prices.
                if (place != null) {
                    ((EditExpressMethodItem) holder.itemView).setToAddress(place.getName());
                    ((EditExpressMethodItem) holder.itemView).setPlaceObject(null);
                    // A stored "0" is shown as an empty field.
                    if (!"0".equals(place.getFirstN_price())) {
                        ((EditExpressMethodItem) holder.itemView).setFirstPrice(place.getFirstN_price());
                    } else {
                        ((EditExpressMethodItem) holder.itemView).setFirstPrice(null);
                    }
                    // Same rule for the follow price: a stored "0" is shown as an empty field.
                    if (!"0".equals(place.getFollowN_price())) {
                        ((EditExpressMethodItem) holder.itemView).setFollowPrice(place.getFollowN_price());
                    } else {
                        ((EditExpressMethodItem) holder.itemView).setFollowPrice(null);
                    }
                    ((EditExpressMethodItem) holder.itemView).setPlaceObject(place);
                    // One listener is created per row view and cached in its tag. Later binds
                    // reuse it and only refresh its data and position.
                    SgkItemClickListener<ShopExpressTemplate.Place> listener = (SgkItemClickListener<ShopExpressTemplate.Place>) holder.itemView.getTag();
                    if (listener == null) {
                        listener = new SgkItemClickListener<ShopExpressTemplate.Place>() {
                            @Override
                            public void clickView(View v, int type, int pos, ShopExpressTemplate.Place data) {
                                // Forwards row clicks into the adapter's own onClickView.
                                EditExpressMethodItemAdapter.this.onClickView(v, type, pos, data);
                            }
                        };
                        ((EditExpressMethodItem) holder.itemView).setOnClickEvent(listener);
                        holder.itemView.setTag(listener);
                    }
                    // Updated on every bind. Without this, a recycled row would report the
                    // position and Place it had when it was first bound.
                    listener.setData(place);
                    listener.setPos(position);
                }
            }
        }
    }

    /**
     * A vertical list of Place rows: a delete click removes the row, and an area click is passed
     * on to this view's listener.
     */
    public static class EditExpressMethodListView extends BLinearLayout {

        private SgkRecycleAdapter<ShopExpressTemplate.Place> adapter;

        public EditExpressMethodListView(Context context) {
            super(context);
        }

        @Override
        protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
            setOrientation(VERTICAL);
            // The RecyclerView stays local; later updates go through the adapter field only.
            final RecyclerView recyclerView = new RecyclerView(getContext());
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            LinearLayout.LayoutParams recyclerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            recyclerView.setLayoutParams(recyclerParams);
            adapter = new EditExpressMethodItemAdapter(context, recyclerView, null);
            recyclerView.setAdapter(adapter);
            // Adds a divider of bold-line width between rows.
            recyclerView.addItemDecoration(new VerticalItemDecoration(getResources().getDimensionPixelSize(R.dimen.common_divide_bold_line_width)));
            recyclerView.setBackgroundResource(R.color.common_bg_gray_white);
            addView(recyclerView);

            adapter.setOnItemListener(new SgkItemClickListener<ShopExpressTemplate.Place>() {
                @Override
                public void clickView(View v, int type, int pos, ShopExpressTemplate.Place data) {
                    // Type 22 removes the row at pos from the adapter. Type 106 goes out through
                    // onViewClick, and any other type is dropped.
                    if (type == 22) {
                        adapter.removeNotify(pos);
                    } else if (type == 106) {
                        EditExpressMethodListView.this.onViewClick(v, type, pos, data);
                    }
                }
            });
        }

        /**
         * Replaces the adapter's Place list.
         */
        public void setExpressList(List<ShopExpressTemplate.Place> expressMethodList) {
            adapter.refreshNotify(expressMethodList);
        }
    }
}

/*
 * Two-pane picker with a vertical category list on the left and a five-column grid on the right
 * that shows the chosen category's children, all sized as fractions of the screen dimensions held
 * by ScreenUtil. Callers set the data list first, then call buildLayout, which creates both
 * RecyclerViews and their adapters and wires the clicks. Tapping a category records its index and
 * hands its children to the grid adapter. Tapping a child reports the category and a clone of the
 * child to the OnScanAndSortListener. Both adapters keep the selection as the isSelect flag on the
 * model objects and redraw through notifyDataSetChanged.
 */
package com.alletra.kiinii.tutorial.view.categoryView;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.common.model.CategoryInfo;

import java.util.List;

/**
 * A horizontal row: the left panel is added first, and the right panel then fills the remaining
 * width through MATCH_PARENT.
 */
public class ScanView extends LinearLayout {

    /**
     * Receives child selections; it is set through setOnScanAndSortItemListenr and checked for
     * null before each call.
     */
    private OnScanAndSortListener listener;

    /**
     * Copied from ScreenUtil when the view is constructed, so ScreenUtil.initScreen has to run
     * before the constructor or the 720 by 1280 defaults are used; later changes to ScreenUtil do
     * not reach an existing view.
     */
    private int screenWidth = ScreenUtil.screenWidth;
    private int screenHeight = ScreenUtil.screenHeight;

    /**
     * Panel and item sizes in pixels, all filled in by calculateSizes and cast to int when layout
     * params are built; the item views read the icon, text and mark sizes when they are
     * constructed.
     */
    private float leftPanelWidth;

    private float leftPanelHeight;

    private float rightPanelHeight;

    private float categoryItemHeight;

    private float categoryItemWidth;

    private float iconWidth;

    private float iconHeight;

    private float textSize;

    private float selectMarkWidth;

    private float selectMarkHeight;

    private float gridItemHeight;

    private float gridItemWidth;

    private RecyclerView categoryList;

    private RecyclerView childList;

    private CategoryAdapter categoryAdapter;

    private ChildAdapter childAdapter;

    /**
     * The same list reference is given to CategoryAdapter, so select flags set by the adapter are
     * visible here, and data.get(i) and categoryAdapter.getItem(i) return the same object.
     */
    private List<CategoryInfo> data;

    /**
     * Index into data of the category whose children the grid shows; the category click listener
     * writes it and the child click listener reads it.
     */
    private int selectedIndex = 0;

    public ScanView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /**
     * Rebuilds from scratch: removeAllViews drops the old panels and new adapters are created, so
     * the category adapter's first-bind selection runs again. setData must be called before this,
     * because the category adapter receives the list only here.
     */
    public void buildLayout() {
        removeAllViews();
        calculateSizes();

        // The left panel has a fixed size of 24.2% of the screen width and 48.9% of its height.
        LinearLayout leftPanel = new LinearLayout(getContext());
        LayoutParams leftPanelParams = new LayoutParams((int) leftPanelWidth, (int) leftPanelHeight);
        leftPanel.setLayoutParams(leftPanelParams);
        addView(leftPanel);

        categoryList = new RecyclerView(getContext());
        categoryList.setVerticalScrollBarEnabled(false);
        categoryList.setOverScrollMode(OVER_SCROLL_NEVER);
        LayoutParams categoryListParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        leftPanel.addView(categoryList, categoryListParams);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        categoryList.setLayoutManager(layoutManager);
        categoryAdapter = new CategoryAdapter();
        if (data != null) {
            categoryAdapter.setItems(data);
        }

        categoryList.setAdapter(categoryAdapter);
        categoryList.setBackgroundColor(Color.parseColor("#EDEDED"));
        // This listener uses childAdapter, which is assigned further down this method; it first
        // runs from onBindViewHolder during a later layout pass, after buildLayout has returned
        // and the field is set.
        categoryAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setChildren calls notifyDataSetChanged itself, so the grid redraws with the new
                // category's children.
                selectedIndex = position;
                childAdapter.setChildren(data.get(position).getChildren());
            }
        });

        LinearLayout rightPanel = new LinearLayout(getContext());
        LayoutParams rightPanelParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) rightPanelHeight);
        rightPanel.setLayoutParams(rightPanelParams);
        addView(rightPanel);

        childList = new RecyclerView(getContext());
        childList.setVerticalScrollBarEnabled(false);
        childList.setOverScrollMode(OVER_SCROLL_NEVER);
        LayoutParams childListParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rightPanel.addView(childList, childListParams);
        // Five columns, matching the one-fifth share used for gridItemWidth in calculateSizes.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),5);
        childList.setLayoutManager(gridLayoutManager);
        childAdapter = new ChildAdapter();
        childList.setAdapter(childAdapter);
        childList.setBackgroundColor(Color.WHITE);
        childAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    try {
                        // The category comes from the adapter and the child from data at the same
                        // index; these are one list when setData preceded buildLayout. If clone
                        // throws CloneNotSupportedException, the stack trace is printed and the
                        // listener is not called.
                        listener.onChildSelected(categoryAdapter.getItem(selectedIndex), data.get(selectedIndex).getChildren().get(position).clone());
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Every size is a fixed fraction of the screen. With the 720 by 1280 defaults and the int
     * cast, the left panel is 174 by 625 px, category rows are 156 px high, icons are 87 by 87 px,
     * text is 23.04 px and grid cells are 109 px wide.
     */
    public void calculateSizes() {
        leftPanelWidth = screenWidth * .242f;
        leftPanelHeight = screenHeight * .489f;
        rightPanelHeight = leftPanelHeight;

        categoryItemWidth = leftPanelWidth;
        categoryItemHeight = screenHeight * 0.122f;

        iconWidth = screenWidth * 0.121f;
        iconHeight = screenHeight * 0.068f;
        textSize = screenHeight * 0.018f;

        selectMarkWidth = screenWidth * 0.014f;
        selectMarkHeight = screenHeight * 0.054f;

        gridItemHeight = categoryItemHeight;
        // 0.758 is the share left after the 0.242 left panel, and 0.2 splits it over the grid's
        // five columns: 720 * 0.758 * 0.2 = 109.152 px.
        gridItemWidth = ((screenWidth * .758f)) * 0.2f;
    }

    /**
     * Only stores the reference; call it before buildLayout so the list reaches the category
     * adapter.
     */
    public void setData(List<CategoryInfo> data) {
        this.data = data;
    }

    /**
     * Adapter for the left list. items has to be set before the list is laid out, since
     * getItemCount reads its size.
     */
    private class CategoryAdapter extends RecyclerView.Adapter {

        private List<CategoryInfo> items;

        /**
         * Cleared after this adapter instance binds its first row, so the automatic selection in
         * onBindViewHolder happens once per adapter; buildLayout creates a new adapter, which
         * resets it.
         */
        private boolean firstBind = true;

        private AdapterView.OnItemClickListener itemClickListener;

        public CategoryInfo getItem(int position) {
            return items.get(position);
        }

        public void setItems(List<CategoryInfo> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            itemClickListener = listener;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The position is stored as a tag because the click listener below reads it back;
            // notifyDataSetChanged after every click rebinds all rows, so the tags stay current.
            CategoryItemView itemView = ((CategoryItemView) holder.itemView);
            itemView.setTag(position);
            itemView.setName(items.get(position).getName());
            itemView.setIcon(items.get(position).getName());
            // The row's look follows the model's isSelect flag rather than the view's own state,
            // so recycled views show the right selection.
            if (items.get(position).isSelect()) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }
            // A new click listener is attached on each bind and replaces the one from this view's
            // previous bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(true);
                    // Only one category stays selected: every flag is cleared, the tapped one is
                    // set, and the full rebind redraws each row from its flag.
                    for (CategoryInfo o : items) {
                        o.setSelect(false);
                    }
                    items.get((int) v.getTag()).setSelect(true);
                    notifyDataSetChanged();
                    // The listener gets a null AdapterView and the view id as the id argument;
                    // ScanView's listener uses only the position.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, v, (int) v.getTag(), v.getId());
                    }
                }
            });
            // The first bound item starts out selected and is reported to the listener
            if (firstBind) {
                // Flags preset in the data are overwritten here, so the selection starts on
                // whichever item is bound first.
                firstBind = false;
                for (CategoryInfo o : items) {
                    o.setSelect(false);
                }
                // Overrides the selection applied above from the flag earlier in this same bind,
                // without a rebind.
                holder.itemView.setSelected(true);
                items.get((int) holder.itemView.getTag()).setSelect(true);
                if (itemClickListener != null) {
                    // Runs during binding, so selectedIndex and the grid's children are set before
                    // any tap.
                    itemClickListener.onItemClick(null, holder.itemView, (int) holder.itemView.getTag(), holder.itemView.getId());
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is categoryItemWidth, the whole left panel width, by categoryItemHeight.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) categoryItemWidth, (int) categoryItemHeight);
            CategoryItemView itemView = new CategoryItemView(parent.getContext());
            itemView.setLayoutParams(params);
            return new CategoryViewHolder(itemView);
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder {

            public CategoryViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Adapter for the right grid; it holds no list until a category is reported, so the grid
     * starts empty.
     */
    private class ChildAdapter extends RecyclerView.Adapter {

        private List<CategoryInfo.ChildrenBean> children;

        private AdapterView.OnItemClickListener itemClickListener;

        public void setChildren(List<CategoryInfo.ChildrenBean> children) {
            this.children = children;
            notifyDataSetChanged();
        }

        public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            itemClickListener = listener;
        }

        @Override
        public int getItemCount() {
            // A null list means no category has been reported yet, and it counts as zero items.
            if(children != null) {
                return children.size();
            }else{
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ChildItemView itemView = ((ChildItemView) holder.itemView);
            itemView.setTag(position);
            itemView.setName(children.get(position).getName());
            // Both the name and the icon come from getName, so a child's drawable is the one named
            // after its lowercased name.
            itemView.setIcon(children.get(position).getName());
            if (children.get(position).isSelect()) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }
            // Uses the same single-selection scheme as the category list. The flags live in the
            // category's own children list, so a child's selection is still shown when its
            // category is picked again.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(true);
                    for (CategoryInfo.ChildrenBean o : children) {
                        o.setSelect(false);
                    }
                    children.get((int) v.getTag()).setSelect(true);
                    notifyDataSetChanged();
                    // Reports only the position; ScanView's listener looks the child up in data at
                    // selectedIndex.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, v, (int) v.getTag(), v.getId());
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Cell size is one fifth of the right panel's width by the category row height.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) gridItemWidth, (int) gridItemHeight);
            ChildItemView itemView = new ChildItemView(getContext());
            itemView.setLayoutParams(params);
            return new ChildViewHolder(itemView);
        }

        class ChildViewHolder extends RecyclerView.ViewHolder {

            public ChildViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Category row: an icon above the name, both centred, with a coloured bar at the left edge
     * that is shown only when the row is selected.
     */
    private class CategoryItemView extends RelativeLayout {

        private TextView nameView;

        private ImageView iconView;

        /**
         * A thin bar aligned to the left edge and centred vertically, selectMarkWidth by
         * selectMarkHeight, hidden until setSelected(true).
         */
        private View selectMark;

        public CategoryItemView(Context context) {
            super(context);
            initViews();
            setBackgroundColor(Color.parseColor("#EDEDED"));
        }

        private void initViews() {
            LayoutParams itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            itemParams.addRule(CENTER_HORIZONTAL,TRUE);
            itemParams.addRule(CENTER_VERTICAL,TRUE);
            LinearLayout itemContentContainer = new LinearLayout(getContext());
            itemContentContainer.setOrientation(LinearLayout.VERTICAL);
            itemContentContainer.setLayoutParams(itemParams);
            addView(itemContentContainer);

            iconView = new ImageView(getContext());
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) iconWidth, (int) iconHeight);
            iconParams.gravity = Gravity.CENTER_HORIZONTAL;
            iconView.setLayoutParams(iconParams);
            itemContentContainer.addView(iconView);

            nameView = new TextView(getContext());
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER_HORIZONTAL;
            nameView.setLayoutParams(textParams);
            nameView.setTextColor(Color.parseColor("#333333"));
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            itemContentContainer.addView(nameView);

            selectMark = new View(getContext());
            LayoutParams selectMarkParams = new LayoutParams((int) selectMarkWidth, (int) selectMarkHeight);
            selectMarkParams.addRule(ALIGN_PARENT_LEFT,TRUE);
            selectMarkParams.addRule(CENTER_VERTICAL,TRUE);

            selectMark.setBackgroundColor(Color.parseColor("#5CF1A8"));
            selectMark.setLayoutParams(selectMarkParams);
            addView(selectMark);
            selectMark.setVisibility(GONE);

        }

        /**
         * Looks the drawable up by name in the package stored by ScreenUtil.initScreen, and
         * getIdentifier returns 0 when no drawable has that name. As in the child grid, the name
         * is lowercased first.
         */
        public void setIcon(String iconRes) {
            int res = iconView.getResources().getIdentifier(iconRes.toLowerCase(), "drawable", ScreenUtil.packageName);
            iconView.setImageResource(res);
        }

        public void setName(String text) {
            nameView.setText(text);
        }

        /**
         * Selection is shown by a white background and the visible mark; an unselected row returns
         * to the same grey as the left list.
         */
        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            if (selected) {
                setBackgroundColor(Color.WHITE);
                selectMark.setVisibility(VISIBLE);
            } else {
                setBackgroundColor(Color.parseColor("#EDEDED"));
                selectMark.setVisibility(GONE);
            }
        }
    }

    /**
     * Grid cell with the same centred icon-over-name layout as CategoryItemView, but with no
     * selection mark and no background of its own.
     */
    private class ChildItemView extends RelativeLayout {

        private TextView nameView;

        private ImageView iconView;


        public ChildItemView(Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            RelativeLayout.LayoutParams itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            itemParams.addRule(CENTER_HORIZONTAL,TRUE);
            itemParams.addRule(CENTER_VERTICAL,TRUE);
            LinearLayout itemContentContainer = new LinearLayout(getContext());
            itemContentContainer.setOrientation(LinearLayout.VERTICAL);
            itemContentContainer.setLayoutParams(itemParams);
            addView(itemContentContainer);

            iconView = new ImageView(getContext());
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) iconWidth, (int) iconHeight);
            iconParams.gravity = Gravity.CENTER_HORIZONTAL;
            iconView.setLayoutParams(iconParams);
            itemContentContainer.addView(iconView);

            nameView = new TextView(getContext());
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER_HORIZONTAL;
            nameView.setLayoutParams(textParams);
            nameView.setTextColor(Color.parseColor("#333333"));
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            itemContentContainer.addView(nameView);

        }

        public void setIcon(String iconRes) {
            int res = iconView.getResources().getIdentifier(iconRes.toLowerCase(), "drawable", ScreenUtil.packageName);
            iconView.setImageResource(res);
        }

        public void setName(String text) {
            nameView.setText(text);
        }

        /**
         * Only calls the base method; this class draws no selection of its own.
         */
        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
        }
    }

    /**
     * The listener is read when a child is tapped, so it can be set before or after buildLayout.
     */
    public void setOnScanAndSortItemListenr(OnScanAndSortListener listener) {
        this.listener = listener;
    }
}

/*
 * Lets the seller pick at most two specification names for a product. The seller can tap one of
 * nine preset tags in a tag cloud, or type a custom name and press the add button. Every choice
 * lives in the specs list of the property field, and each change updates the cloud highlighting
 * and calls refreshCreationTags, which rebuilds the chip rows from that list. prepare can replace
 * the property from a JSON argument and touches the views, so it relies on bindView having run
 * first. The next-step toolbar button passes the property on to EditFormatFragment only when at
 * least one spec is chosen.
 */
package com.alletra.kiinii.shopping.publish.fragment;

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

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.Product;
import com.alletra.kiinii.common.util.GsonUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.common.view.CreationTagView;
import com.alletra.kiinii.common.view.TagCloud.TagCloudView;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布商品-选择商品规格
 */
public class PubGoodsFormatFragment extends BaseFragment implements View.OnClickListener {

    private TagCloudView tagCloudView;
    private RelativeLayout addTagLayout;
    private EditText tagInput;
    private LinearLayout creationTagsLayout, firstRowLayout, secondRowLayout;
    /**
     * Read once in bindView; refreshCreationTags uses its pixel width to decide which row each
     * chip fits in.
     */
    private DisplayMetrics screenMetrics;

    /**
     * Holds the chosen specs in selection order; starts empty and is replaced whole when prepare
     * decodes a Property argument, and every listener reads this field at call time.
     */
    private Product.Property property = new Product.Property();

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pub_goods_format, container, false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        pageManager = PageManager.fromActivity(getBaseActivity());
        screenMetrics = ScreenUtils.getDisplayMetrics(getContext());

        initToolbar();
        initTagCloud();

        addTagLayout = (RelativeLayout) findViewById(R.id.rl_add_tag);
        tagInput = (EditText) findViewById(R.id.edit_input_tag);
        creationTagsLayout = (LinearLayout) findViewById(R.id.ll_creation_tags);
        firstRowLayout = (LinearLayout) findViewById(R.id.ll_creation_tags_first_row);
        secondRowLayout = (LinearLayout) findViewById(R.id.ll_creation_tags_second_row);

        // Hidden until the first refresh, so no chip area shows before any spec exists.
        creationTagsLayout.setVisibility(View.GONE);

        addTagLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == addTagLayout.getId()) {
            // 添加标签
            if (property.getSpecs().size() < 2) {
                // The two-spec limit is checked before the text is read; empty text is then
                // dropped by addSpec without clearing the field.
                String newSpec = ViewUtils.getTrimmedText(tagInput);
                addSpec(newSpec);
            } else {
                ToastUtils.show(getString(R.string.toast_no_more_tag));
            }
        }
    }

    public void navigateTo(int page, Bundle args) {
        // Only page 104 is handled; any other value does nothing.
        if (page == 104) {
            pageManager.navigateTo(EditFormatFragment.class, args, 1);
        }
    }

    @Override
    public void prepare(Bundle arguments) {
        if (arguments != null) {
            // The Property argument is JSON text; if decoding yields null the current property and
            // views stay as they are.
            Product.Property p = GsonUtils.fromJson(arguments.getString("Property"), Product.Property.class);
            if (p != null) {
                property = p;
                highlightSelectedTags(); // 高亮显示已经选择的规格
                refreshCreationTags();
            }
        }
    }

    private void addSpec(String newSpec) {
        // Empty names are ignored; names are not compared with existing specs, so the same name
        // typed twice is stored twice and shows two chips.
        if (!TextUtils.isEmpty(newSpec)) {
            tagInput.setText("");
            Product.PropertySpec spec = new Product.PropertySpec();
            spec.setName(newSpec);
            property.getSpecs().add(spec);
            refreshCreationTags();
        }
    }

    private void highlightSelectedTags() {
        if (property != null) {
            List<Product.PropertySpec> selectedTags = property.getSpecs();
            // Only the first two specs are compared, matching the two-spec limit, and a custom
            // name that is not a preset tag highlights nothing. The cloud child at tagIndex is
            // taken as the view for tags.get(tagIndex).
            if (selectedTags.size() > 0) {
                List<String> tags = tagCloudView.getTags();
                for (int tagIndex = 0; tagIndex < tags.size(); tagIndex++) {
                    String tag = tags.get(tagIndex);
                    if (TextUtils.equals(tag, selectedTags.get(0).getName())) {
                        TextView tagView = (TextView) tagCloudView.getChildAt(tagIndex);
                        tagView.setBackgroundResource(R.drawable.bg_tag_pressed);
                        tagView.setTextColor(getResources().getColor(R.color.common_green_a485));
                    } else if (selectedTags.size() > 1 && TextUtils.equals(tag, selectedTags.get(1).getName())) {
                        TextView tagView = (TextView) tagCloudView.getChildAt(tagIndex);
                        tagView.setBackgroundResource(R.drawable.bg_tag_pressed);
                        tagView.setTextColor(getResources().getColor(R.color.common_green_a485));
                    }
                }
            }
        }
    }

    private Bundle buildResultBundle() {
        Bundle result = new Bundle();
        // Passes the whole property, specs included, to EditFormatFragment through navigateTo(104,
        // ...).
        result.putSerializable("EXT_KEY_FORMATL_DATA", property);
        return result;
    }

    // 设置标签云
    private void initTagCloud() {
        // Nine preset names; their order fixes the child index that the click and highlight code
        // use for each tag.
        List<String> tags = new ArrayList<>();
        tags.add(getString(R.string.tag_color));
        tags.add(getString(R.string.tag_size1));
        tags.add(getString(R.string.tag_weight));
        tags.add(getString(R.string.tag_size2));
        tags.add(getString(R.string.tag_craftwork));
        tags.add(getString(R.string.tag_pattern));
        tags.add(getString(R.string.tag_material));
        tags.add(getString(R.string.tag_content));
        tags.add(getString(R.string.tag_shape));
        tagCloudView = (TagCloudView) findViewById(R.id.tag_cloud_view);
        tagCloudView.setTags(tags);

        tagCloudView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                // A tap is allowed while fewer than two specs exist, or on an already selected tag
                // so it can always be deselected. Example: with color and size chosen, tapping
                // weight shows the limit toast, while tapping color removes it.
                if (property.getSpecs().size() < 2 || isSpecSelected(position)) { // 只展示两个标签，根据一个标签的选择和取消调整UI和数据
                    // A position of -1 is ignored here, just as isSpecSelected treats it as no
                    // tag.
                    if (position != -1) {
                        TextView tagView = (TextView) tagCloudView.getChildAt(position);
                        String tag = tagView.getText().toString();
                        // 按名称移除已选中的规格
                        boolean removed = false;
                        // Only the first spec with the tapped name is removed before the loop
                        // stops.
                        for (int i = 0; i < property.getSpecs().size(); i++) {
                            if (TextUtils.equals(property.getSpecs().get(i).getName(), tag)) {
                                property.getSpecs().remove(i);
                                removed = true;
                                break;
                            }
                        }
                        if (!removed) {
                            tagView.setBackgroundResource(R.drawable.bg_tag_pressed);
                            tagView.setTextColor(getResources().getColor(R.color.common_green_a485));

                            // The highlight is set first because addSpec only appends the spec and
                            // rebuilds the chips, leaving the cloud untouched.
                            addSpec(tag);
                        } else {
                            tagView.setBackgroundResource(R.drawable.bg_tag_normal);
                            tagView.setTextColor(0xffa9a9a9);

                            // Removing from the list does not rebuild the chips, so the refresh is
                            // called here explicitly.
                            refreshCreationTags();
                        }
                    }
                } else {
                    ToastUtils.show(getString(R.string.toast_no_more_tag));
                }
            }
        });
    }

    private boolean isSpecSelected(int position) {
        if (position == -1) {
            return false;
        }
        String tag = ((TextView) tagCloudView.getChildAt(position)).getText().toString();
        for (Product.PropertySpec spec : property.getSpecs()) {
            if (TextUtils.equals(spec.getName(), tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Restores the unselected look on every cloud tag with this name; used when a chip's remove
     * button deletes a spec, since that path bypasses the cloud click handler.
     */
    private void resetTagStyle(String tag) {
        List<String> tags = tagCloudView.getTags();
        for (int tagIndex = 0; tagIndex < tags.size(); tagIndex++) {
            if (TextUtils.equals(tag, tags.get(tagIndex))) {
                TextView tagView = (TextView) tagCloudView.getChildAt(tagIndex);
                tagView.setBackgroundResource(R.drawable.bg_tag_normal);
                tagView.setTextColor(0xffa9a9a9);
            }
        }
    }

    /**
     * 刷新创建标签列表
     */
    private void refreshCreationTags() {
        //创建标签组容器显示
        if (creationTagsLayout.getVisibility() == View.GONE) {
            creationTagsLayout.setVisibility(View.VISIBLE);
        }

        // The child at index 0 of the first row is never removed, and non-chip children are kept;
        // the index advances only when a child survives, because each removal shifts later
        // children down.
        if (firstRowLayout.getChildCount() > 1) {
            for (int tagIndex = 1; tagIndex < firstRowLayout.getChildCount(); ) {
                if (firstRowLayout.getChildAt(tagIndex) instanceof CreationTagView) {
                    firstRowLayout.removeView(firstRowLayout.getChildAt(tagIndex));
                } else {
                    tagIndex++;
                }
            }
        }
        // The second row is cleared of chips from index 0, so every call rebuilds both rows from
        // scratch.
        if (secondRowLayout.getChildCount() > 0) {
            for (int tagIndex = 0; tagIndex < secondRowLayout.getChildCount(); ) {
                if (secondRowLayout.getChildAt(tagIndex) instanceof CreationTagView) {
                    secondRowLayout.removeView(secondRowLayout.getChildAt(tagIndex));
                } else {
                    tagIndex++;
                }
            }
        }

        // Chips are rebuilt in spec order, so the first row fills before anything spills to the
        // second.
        for (int tagIndex = 0; tagIndex < property.getSpecs().size(); tagIndex++) {
            String tagName = property.getSpecs().get(tagIndex).getName();
            final CreationTagView creationTagView = new CreationTagView(getContext());
            creationTagView.setTagName(tagName);

            // Each chip's remove listener deletes every spec whose name equals the itemData it
            // receives, then rebuilds the chips and greys the matching cloud tag; setData below
            // gives the listener this chip's name.
            SgkItemClickListener<String> itemClickListener = new SgkItemClickListener<String>() {
                @Override
                public void clickView(View view, int viewId, int position, String itemData) {
                    for (int i = 0; i < property.getSpecs().size(); i++) {
                        if (property.getSpecs().get(i).getName().equals(itemData)) {
                            property.getSpecs().remove(i);
                        }
                    }
                    refreshCreationTags();
                    resetTagStyle(itemData);
                }
            };
            itemClickListener.setData(tagName);
            creationTagView.setRemoveListener(itemClickListener);

            //获取firstLayout的宽度（creationTagsFirstLayout）
            firstRowLayout.measure(0, 0);
            // measure(0, 0) passes an unspecified spec, so the row reports the width its current
            // children want rather than a width limited by the screen.
            int firstRowWidth = this.firstRowLayout.getMeasuredWidth();
            //从第一行开始添加Tag标签
            int resWidth = screenMetrics.widthPixels - getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge) * 2 - firstRowWidth;
            creationTagView.measure(0, 0);
            // resWidth is the screen width less both edge margins and the first row's current
            // width. Example: a 1080 px screen with 30 px margins and a 700 px row gives 320, so a
            // 250 px chip joins the first row. Each chip is checked against the first row alone,
            // so a short chip can still land there after a longer one went to the second row.
            if (resWidth >= creationTagView.getMeasuredWidth()) {
                //剩余宽度足够 显示在第一行
                if (firstRowLayout.getChildCount() > 1) {
                    // A left margin is added only when the row already holds a chip beyond its
                    // index-0 child, so the first chip sits flush.
                    LinearLayout.LayoutParams rParams = new LinearLayout.LayoutParams
                            (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    rParams.setMargins(getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height), 0, 0, 0);
                    creationTagView.setLayoutParams(rParams);
                }
                firstRowLayout.addView(creationTagView);

                // The second row stays hidden while it holds no children.
                if (secondRowLayout.getChildCount() == 0) {
                    secondRowLayout.setVisibility(View.GONE);
                }
            } else {
                //剩余宽度显示不够 显示在第二行
                secondRowLayout.setVisibility(View.VISIBLE);
                // Likewise, only chips after the first in the second row get the left margin.
                if (secondRowLayout.getChildCount() > 0) {
                    LinearLayout.LayoutParams rParams = new LinearLayout.LayoutParams
                            (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    rParams.setMargins(getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height), 0, 0, 0);
                    creationTagView.setLayoutParams(rParams);
                }
                secondRowLayout.addView(creationTagView);
            }
        }
    }

    private void initToolbar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.item_goods_format));
        toolBar.setRightText(getString(R.string.common_next_step));
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int viewId, int position, Object itemData) {
                // viewId 101 goes back; 81 is the next-step button, which requires at least one
                // spec before handing the property on.
                if (viewId == 101) {
                    goBack();
                } else if (viewId == 81) {
                    if (property.getSpecs().size() > 0) {
                        navigateTo(104, buildResultBundle());
                    } else {
                        ToastUtils.show(getString(R.string.total_select_goods_at_least));
                    }
                }
            }
        });
    }
}

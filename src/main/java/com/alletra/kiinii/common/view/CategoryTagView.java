/*
 * Lets the user build a list of category tags for one product property spec and shows them as
 * removable chips in up to two rows. A click on the add area reads the input box, checks its
 * length, appends the text to the spec's category list and calls refreshTags, which rebuilds every
 * chip from that list. Each chip's remove listener deletes its text from the same list and
 * redraws, so propertySpec's list decides what is shown. setInfo swaps in a caller's spec and
 * getData returns the current one.
 */
package com.alletra.kiinii.common.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.common.model.Product;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.util.ViewUtils;

import java.util.List;

public class CategoryTagView extends FrameLayout implements View.OnClickListener{
    /**
     * 标签分类标题
     */
    private TextView titleView;
    private EditText inputEdit;
    private RelativeLayout addTagLayout;//添加标签布局
    private LinearLayout creationTagsLayout;//标签容器

    private LinearLayout firstRowLayout;
    private LinearLayout secondRowLayout;
    private View addTagLine;

    private DisplayMetrics displayMetrics;
    private Product.PropertySpec propertySpec = new Product.PropertySpec();

    public CategoryTagView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * The title, tag container and divider line start hidden. The container and line appear on the
     * first refreshTags, and the title appears only when setInfo supplies a name.
     */
    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_category_tag, this);
        displayMetrics = ScreenUtils.getDisplayMetrics(getContext());
        titleView = (TextView) findViewById(R.id.title_category);
        titleView.setVisibility(GONE);
        addTagLayout = (RelativeLayout) findViewById(R.id.rl_add_tag);
        inputEdit = (EditText) findViewById(R.id.edit_input_tag);
        creationTagsLayout = (LinearLayout) findViewById(R.id.ll_creation_tags);
        firstRowLayout = (LinearLayout) findViewById(R.id.ll_creation_tags_first_row);
        secondRowLayout = (LinearLayout) findViewById(R.id.ll_creation_tags_second_row);
        creationTagsLayout.setVisibility(GONE);
        addTagLine = findViewById(R.id.add_tag_line);
        addTagLine.setVisibility(GONE);
        addTagLayout.setOnClickListener(this);
    }

    /**
     * Removes only CreationTagView children, so the layout's own views survive, then places each
     * tag in list order. The rows are emptied first, so calling this again with the same list
     * draws each tag once, not twice.
     */
    private void refreshTags(List<String> tags){
        if(creationTagsLayout.getVisibility() == GONE){
            creationTagsLayout.setVisibility(VISIBLE);
            addTagLine.setVisibility(VISIBLE);
        }
        // Index 0 of the first row is kept whatever its type. The index advances only past non-tag
        // views, because removing a child shifts the next one into position i.
        if(firstRowLayout.getChildCount() > 1){//保留第一个子view，移除其后的标签view
            for (int i = 1; i < firstRowLayout.getChildCount(); ){
                View view = firstRowLayout.getChildAt(i);
                if(view instanceof CreationTagView){
                    firstRowLayout.removeView(firstRowLayout.getChildAt(i));
                }else {
                    i++;
                }
            }
        }
        if(secondRowLayout.getChildCount() > 0){
            for (int i = 0; i < secondRowLayout.getChildCount(); ){
                View view = secondRowLayout.getChildAt(i);
                if(view instanceof CreationTagView){
                    secondRowLayout.removeView(secondRowLayout.getChildAt(i));
                }else {
                    i++;
                }
            }
        }
        // Records that a tag has spilled over, so a later, shorter tag that still fits the first
        // row does not hide a second row that already holds tags.
        boolean secondRowUsed = false;
        for (int i = 0; i < tags.size(); i++) {
            //动态布局
            String text = tags.get(i);
            CreationTagView creationTagView = new CreationTagView(getContext());
            creationTagView.setTagName(text);
            SgkItemClickListener<String> removeListener = new SgkItemClickListener<String>(){
                @Override
                public void clickView(View view, int type, int position, String data) {
                    // List.remove(Object) drops only the first equal entry. Duplicates are never
                    // rejected on add, so with a repeated tag one click removes one copy.
                    propertySpec.getCategory().remove(data);
                    refreshTags(propertySpec.getCategory());
                }
            };
            removeListener.setData(text);
            creationTagView.setRemoveListener(removeListener);
            // measure(0, 0) is an unspecified measure, so the row reports the width its current
            // children want, not a width capped by its parent.
            firstRowLayout.measure(0, 0);
            int firstRowWidth = firstRowLayout.getMeasuredWidth();
            // Space left equals screen width minus both edge margins minus what the row already
            // uses. With a 1080 px screen, 30 px margins and an 800 px row, 1080 - 60 - 800 = 220
            // px are left, so a 250 px chip goes to the second row and a 200 px chip stays in the
            // first.
            int firstRowLeftWidth = displayMetrics.widthPixels - getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge) * 2 - firstRowWidth;
            creationTagView.measure(0, 0);
            int creationTagWidth = creationTagView.getMeasuredWidth();
            if (firstRowLeftWidth >= creationTagWidth){
                // A count above 1 means a chip already follows the kept first child, so only later
                // chips get the divider-height gap on their left. The second row uses the same
                // rule from its first chip on.
                if (firstRowLayout.getChildCount() > 1){
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height), 0, 0, 0);
                    creationTagView.setLayoutParams(layoutParams);
                }
                firstRowLayout.addView(creationTagView);
                if (!secondRowUsed){
                    secondRowLayout.setVisibility(GONE);
                }
            } else {
                secondRowLayout.setVisibility(VISIBLE);
                secondRowUsed = true;
                if (secondRowLayout.getChildCount() > 0){
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height), 0, 0, 0);
                    creationTagView.setLayoutParams(layoutParams);
                }
                secondRowLayout.addView(creationTagView);
            }
        }
    }

    /**
     * 设置标签分类
     */
    private void setTitleCategory(String category){
        titleView.setVisibility(VISIBLE);
        titleView.setText(category);
    }

    public Product.PropertySpec getData(){
        return propertySpec;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == addTagLayout.getId()){
            // Text containing Chinese may have at most 8 characters and other text at most 16.
            // Longer input shows the warning toast and stays in the box. Empty input passes both
            // checks and is then ignored without a message.
            String inputText = ViewUtils.getTrimmedText(inputEdit);
            if (StringUtils.containsChinese(inputText)){
                if (inputText.length() > 8){
                    ToastUtils.show(getResources().getString(R.string.warning_rule_create_category));
                    return;
                }
            }else {
                if (inputText.length() > 16){
                    ToastUtils.show(getResources().getString(R.string.warning_rule_create_category));
                    return;
                }
            }
            if(!TextUtils.isEmpty(inputText)){
                inputEdit.setText("");
                propertySpec.getCategory().add(inputText);
                refreshTags(propertySpec.getCategory());
            }
        }
    }

    public void setInfo(Product.PropertySpec spec){
        this.propertySpec = spec;
        setTitleCategory(spec.getName());
        // With an empty list no refresh runs, so the tag container stays hidden.
        if (propertySpec.getCategory().size() > 0){
            refreshTags(propertySpec.getCategory());
        }
    }
}

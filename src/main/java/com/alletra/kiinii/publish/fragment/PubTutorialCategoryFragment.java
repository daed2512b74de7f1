/*
 * Collects the type, category, subcategory and tags for a tutorial before publishing, then hands
 * them to the next publish page. prepare creates a PublishController and asks it for the category
 * list. onSucceed receives that list, fills the category dialog and, when editing an existing
 * post, restores that post's earlier choices. The dialogs built in initDialogs and the tag box
 * write the chosen values into the type, category and subcategory fields and the presenter's tag
 * list. The toolbar's next-step button checks these values, copies them into the fragment's
 * arguments and opens the step page or the material page.
 */
package com.alletra.kiinii.publish.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.view.callback.ItemDataHandler;
import com.alletra.kiinii.common.model.Category;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.view.CreationTagView;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.i.share.PublishController;
import com.alletra.kiinii.personal.view.SettingItemView;
import com.alletra.kiinii.publish.activity.UploadVideoActivity;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class PubTutorialCategoryFragment extends BaseFragment implements ItemDataHandler, View.OnClickListener {

    private static final String TAG = PubTutorialCategoryFragment.class.getSimpleName();
    /**
     * Tutorial type as a 1-based index into publish_tutorial_category_array; 0 means no type
     * picked yet, and validateInput rejects that.
     */
    private int type;
    /**
     * Holds the id of the picked category, looked up from its display name, not the name shown on
     * screen.
     */
    private String category;
    private String subcategory;

    private ListView typeList, categoryList, subcategoryList;
    private MaterialDialog typeDialog, categoryDialog, subcategoryDialog;
    private ArrayAdapter typeAdapter;
    private ArrayAdapter<String> categoryAdapter, subcategoryAdapter;
    private List<Category> categories;

    private DisplayMetrics displayMetrics;
    /**
     * True when editing an existing post; restored from saved state and passed on to the next
     * page.
     */
    private boolean modify;

    private PostDetail.Post post;
    private UploadVideoActivity.VideoInfo videoInfo;

    private SettingItemView tutorialTypeView;
    private SettingItemView categoryView;
    private SettingItemView subcategoryView;
    private LinearLayout tagsContainer;
    private LinearLayout firstRowTags;
    private LinearLayout secondRowTags;
    private RelativeLayout addTagView;
    private EditText tagInput;

    private PublishController presenter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish_pub_tutorial_category, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is only created in prepare, so the check avoids a null call if the fragment is
        // destroyed before that runs.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onPrompt(int code) {
        String msg = RespStatusHandler.getMessage(getContext(), code, TAG);
        // Code 2 turns loading on. Code 71 has no break, so after closing the activity it also
        // runs default and hides loading and shows the message.
        switch (code) {
            case 2:
                showLoading(true);
                break;
            case 71:
                pageManager.closeActivity(getActivity());
            default:
                showLoading(false);
                showToast(msg);
                break;
        }
    }

    @Override
    public void onHandleData(int code, Object data) {

    }

    @Override
    public void onShowToast(String msg) {

    }

    @Override
    public void onSucceed(Bundle msgData) {
        int status = msgData.getInt("status");
        switch (status) {
            // Status 54 carries the category list loaded in prepare; the list is kept in
            // categories because later id lookups and subcategory filling read it.
            case 54:
                List<Category> list = (List<Category>) msgData.getSerializable("data");
                presenter.fillCategoryAdapter(list, categoryAdapter);
                this.categories = list;
                if (post != null) {
                    //填补当前的状态
                    presenter.clearTags();
                    presenter.addTagsFromList(post.getTags());

                    // Order matters: setCategory resets subcategory to null, and setSubcategory
                    // looks up its id under the category just set, so the category must come
                    // first.
                    setCategory(post.getClassification());
                    setSubcategory(post.getSub_classification());
                    setTutorialType(post.getType());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        presenter = new PublishController(getContext().getApplicationContext(), this);
        presenter.onResume();
        // The request runs before saved state is read; its answer arrives later in onSucceed.
        presenter.loadCategoryList("tutorial", "obj");

        // A post is only read back when modify was saved as true.
        if (BundleUtils.isNotEmpty(savedInstanceState)) {
            modify = savedInstanceState.getBoolean("modify");
            if (modify) {
                post = (PostDetail.Post) savedInstanceState.getSerializable("data");
            }
            videoInfo = savedInstanceState.getParcelable("video_cover_info");
            if (videoInfo != null) {
                // With video info present the type is preset to the video entry: its label is
                // searched for in the same array the type dialog shows, and its position is turned
                // into a type.
                String[] items = getResources().getStringArray(R.array.publish_tutorial_category_array);
                String item = getString(R.string.publish_tutorial_category_video);
                int typeIndex = -1;
                // The loop does not break, so if the video label appears more than once, the last
                // index wins. If it is absent, typeIndex stays -1 and the type is left unset.
                for (int x = 0; x < items.length; x++) {
                    if (TextUtils.equals(item, items[x])) {
                        typeIndex = x;
                    }
                }
                if (typeIndex > -1) {
                    setTutorialTypeItem(item, typeIndex);
                }
            }
        }
    }

    @Override
    public void bindView(View fragView, Bundle savedInstanceState) {
        addTagView = (RelativeLayout) findViewById(R.id.rl_add_tag);
        tagInput = (EditText) findViewById(R.id.edit_input_tag);
        tagsContainer = (LinearLayout) findViewById(R.id.ll_creation_tags);
        firstRowTags = (LinearLayout) findViewById(R.id.ll_creation_tags_first_row);
        secondRowTags = (LinearLayout) findViewById(R.id.ll_creation_tags_second_row);
        // Kept hidden until refreshTagViews runs for the first tag update.
        tagsContainer.setVisibility(View.GONE);

        tutorialTypeView = (SettingItemView) findViewById(R.id.view_tutorial_type);
        tutorialTypeView.setLeftTextSize(14);
        tutorialTypeView.setItemTextColor(getResources().getColor(R.color.common_gray_a9a9));
        categoryView = (SettingItemView) findViewById(R.id.view_creation_category);
        categoryView.setLeftTextSize(14);
        categoryView.setItemTextColor(getResources().getColor(R.color.common_gray_a9a9));
        subcategoryView = (SettingItemView) findViewById(R.id.view_creation_subcategory);
        subcategoryView.setLeftTextSize(14);
        subcategoryView.setItemTextColor(getResources().getColor(R.color.common_gray_a9a9));

        // Cached screen metrics give the row width used to decide where each tag fits.
        displayMetrics = ScreenUtils.getDisplayMetrics(getContext());
        pageManager = PageManager.fromActivity(getBaseActivity());

        bindClickListeners();
        initToolbar();
        initDialogs();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == categoryView.getId()) {
            categoryDialog.show();
        } else if (id == subcategoryView.getId()) {
            // With no subcategory choices, meaning none were filled for the current category, the
            // same prompt as a missing category is shown instead of an empty dialog.
            if (!subcategoryAdapter.isEmpty()) {
                subcategoryDialog.show();
            } else {
                onPrompt(100130);
            }
        } else if (id == addTagView.getId()) {
            // The presenter adds the tag and reports the new list back through onItemData.
            presenter.addTag(ViewUtils.getTrimmedText(tagInput));
        } else if (id == tutorialTypeView.getId()) {
            typeDialog.show();
        }
    }

    private void initToolbar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.common_publish_tutorial));
        toolBar.setRightText(getString(R.string.common_next_step));
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int position, int resid, Object data) {
                // Position 101 is the back action and 81 the next-step action.
                if (position == 101) {
                    goBack();
                } else if (position == 81) {
                    if (validateInput()) {
                        // The values are written into the fragment's own argument bundle, which
                        // the next page receives; if there are no arguments, nothing happens.
                        Bundle bundle = getArguments();
                        if (bundle != null) {
                            bundle.putInt("type", type);
                            bundle.putString("category", category);
                            bundle.putString("subcategory", subcategory);
                            bundle.putString("tags", presenter.joinSelectedTags());
                            bundle.putBoolean("modify", modify);
                            if (post != null) {
                                bundle.putSerializable("data", post);
                            }
                            // With video info the flow goes to the material page (76); without it,
                            // to the step page (74).
                            if (videoInfo != null) {
                                navigateToNext(76, bundle);
                            } else {
                                navigateToNext(74, bundle);
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Checks run in a fixed order (type, then tags, then category and subcategory), and only the
     * first missing item is reported.
     */
    private boolean validateInput() {
        if (type == 0) {
            onPrompt(100079);
            return false;
        }

        if (presenter.isTagsEmpty()) {
            onPrompt(100137);
            return false;
        }

        // Both ids are needed, so a category with no subcategory picked fails here.
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(subcategory)) {
            onPrompt(100130);
            return false;
        }

        return true;
    }

    private void bindClickListeners() {
        tutorialTypeView.setOnClickListener(this);
        categoryView.setOnClickListener(this);
        subcategoryView.setOnClickListener(this);
        addTagView.setOnClickListener(this);
    }

    private void initDialogs() {
        String[] items = getResources().getStringArray(R.array.publish_tutorial_category_array);
        // The type dialog lists the fixed string array, so the clicked position maps straight onto
        // type through setTutorialTypeItem.
        typeAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, items);
        typeList = new ListView(getContext());
        typeList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        typeList.setDividerHeight(0);
        typeList.setAdapter(typeAdapter);
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) typeAdapter.getItem(position);
                setTutorialTypeItem(item, position);
                typeDialog.dismiss();
            }
        });
        typeDialog = new MaterialDialog(getContext());
        typeDialog.setTitle(getString(R.string.common_pick_tutorial_type));
        typeDialog.setContentView(typeList);
        // The only button is labelled cancel and just closes the dialog; picking an item closes it
        // too.
        typeDialog.setPositiveButton(getString(R.string.common_btn_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeDialog.dismiss();
            }
        });

        // Starts empty; onSucceed fills it once the category list arrives.
        categoryAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1);
        categoryList = new ListView(getContext());
        categoryList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        categoryList.setDividerHeight(0);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = categoryAdapter.getItem(position);
                // setCategory clears the subcategory, so a new category always needs a new
                // subcategory pick.
                setCategory(item);
                categoryDialog.dismiss();

                //填充并加载subcategory
                presenter.fillChildCategoryAdapter(categories, position, subcategoryAdapter);
            }
        });
        categoryDialog = new MaterialDialog(getContext());
        categoryDialog.setTitle(getString(R.string.common_pick_category));
        categoryDialog.setContentView(categoryList);
        categoryDialog.setPositiveButton(getString(R.string.common_btn_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryDialog.dismiss();
            }
        });

        // Filled only after a category is picked, through fillChildCategoryAdapter.
        subcategoryAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1);
        subcategoryList = new ListView(getContext());
        subcategoryList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        subcategoryList.setDividerHeight(0);
        subcategoryList.setAdapter(subcategoryAdapter);
        subcategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = subcategoryAdapter.getItem(position);
                setSubcategory(item);
                subcategoryDialog.dismiss();
            }
        });
        subcategoryDialog = new MaterialDialog(getContext());
        subcategoryDialog.setTitle(getString(R.string.common_pick_category));
        subcategoryDialog.setContentView(subcategoryList);
        subcategoryDialog.setPositiveButton(getString(R.string.common_btn_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subcategoryDialog.dismiss();
            }
        });
    }

    @Override
    public void onItemData(int requestCode, Object data) {
        switch (requestCode) {
            // Request code 0 delivers the current tag list after a change; the input is cleared
            // and the tag rows are rebuilt from that list.
            case 0:
                tagInput.setText("");
                refreshTagViews((List<String>) data);
                break;
            default:
                break;
        }
    }

    /**
     * 74 opens the step page and 76 the material page; any other status does nothing.
     */
    public void navigateToNext(int status, Bundle bundle) {
        switch (status) {
            case 74:
                pageManager.navigateTo(PubTutorialStepFragment.class, bundle, 2);
                break;
            case 76:
                pageManager.navigateTo(PubTutorialMaterialFragment.class, bundle, 1);
                break;
            default:
                break;
        }
    }

    private void refreshTagViews(List<String> items) {
        if (tagsContainer.getVisibility() == View.GONE) {
            tagsContainer.setVisibility(View.VISIBLE);
        }
        //移除所有创作者标签
        if (firstRowTags.getChildCount() > 1) {
            int pos = 1;
            while (pos < firstRowTags.getChildCount()) {
                View child = firstRowTags.getChildAt(pos);
                if (child instanceof CreationTagView) {
                    firstRowTags.removeView(child);
                } else {
                    pos++;
                }
            }
        }

        // The second row has no fixed first child, so all tag views in it are removed, starting
        // from index 0.
        if (secondRowTags.getChildCount() > 0) {
            int pos = 0;
            while (pos < secondRowTags.getChildCount()) {
                View child = secondRowTags.getChildAt(pos);
                if (child instanceof CreationTagView) {
                    secondRowTags.removeView(child);
                } else {
                    pos++;
                }
            }
        }

        // Set once any tag goes to the second row, so later tags that still fit the first row do
        // not hide the second row again.
        boolean secondRowUsed = false;
        for (int x = 0; x < items.size(); x++) {
            String content = items.get(x);
            CreationTagView tagView = new CreationTagView(getContext());
            tagView.setTagName(content);
            //创建点击删除标签的事件
            SgkItemClickListener clickListener = new SgkItemClickListener<String>() {
                @Override
                public void clickView(View v, int position, int resid, String data) {
                    presenter.removeTag(data);
                }
            };
            clickListener.setData(content);
            tagView.setRemoveListener(clickListener);

            // measure(0, 0) is an unspecified measure, so it gives the row's natural width with
            // its current children. Example: width 1080, edge margin 30 and row width 600 give
            // 1080 - 60 - 600 = 420 px free, so a 200 px tag goes on the first row and a 500 px
            // tag on the second.
            firstRowTags.measure(0, 0);
            int firstRowTagsWidth = firstRowTags.getMeasuredWidth();
            int availableRowWidth = displayMetrics.widthPixels - getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge) * 2 - firstRowTagsWidth;
            tagView.measure(0, 0);
            if (availableRowWidth >= tagView.getMeasuredWidth()) {
                // Only a tag placed after an existing child gets a left gap, so the first tag
                // after the fixed child at index 0 also gets one.
                if (firstRowTags.getChildCount() > 1) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height), 0, 0, 0);
                    tagView.setLayoutParams(params);
                }
                firstRowTags.addView(tagView);
                // Keeps the second row hidden while every tag so far has fit the first row.
                secondRowTags.setVisibility(secondRowUsed ? View.VISIBLE : View.GONE);
            } else {
                secondRowUsed = true;
                secondRowTags.setVisibility(View.VISIBLE);
                // The second row is not measured, so every tag that misses the first row is added
                // here however wide the row gets.
                if (secondRowTags.getChildCount() > 0) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height), 0, 0, 0);
                    tagView.setLayoutParams(params);
                }
                secondRowTags.addView(tagView);
            }
        }
    }

    private void setCategory(String item) {
        categoryView.setItemTextColor(getResources().getColor(R.color.common_black));
        categoryView.setItemName(item);
        // The shown name is matched against each category's readable name to find its id. If
        // nothing matches, or the list is not loaded yet, category keeps its earlier value.
        if (CollectionUtils.isNotEmptyList(categories)) {
            for (int x = 0; x < categories.size(); x++) {
                Category c = categories.get(x);
                if (item.equals(c.getReadable())) {
                    category = c.getId();
                    break;
                }
            }
        }

        //重置subcategory
        subcategoryView.setItemTextColor(getResources().getColor(R.color.common_gray_a9a9));
        subcategoryView.setItemName(getContext().getString(R.string.common_subcategory));
        subcategory = null;
    }

    private void setSubcategory(String item) {
        subcategoryView.setItemTextColor(getResources().getColor(R.color.common_black));
        subcategoryView.setItemName(item);
        // The subcategory id comes from the presenter, looked up by the current category id and
        // the picked name, so category must be set first.
        subcategory = presenter.findCategoryId(category, item, categories);
    }

    /**
     * Takes the 1-based type stored on a post; type 2 shows values[1], the second label in the
     * array.
     */
    private void setTutorialType(int item) {
        String[] values = getResources().getStringArray(R.array.publish_tutorial_category_array);
        type = item;
        tutorialTypeView.setItemTextColor(getResources().getColor(R.color.common_black));
        tutorialTypeView.setItemName(values[type - 1]);
    }

    private void setTutorialTypeItem(String item, int position) {
        tutorialTypeView.setItemTextColor(getResources().getColor(R.color.common_black));
        tutorialTypeView.setItemName(item);
        // The dialog position is 0-based, so it is shifted by one to keep 0 meaning unset;
        // position 0 becomes type 1.
        type = position + 1;
    }
}

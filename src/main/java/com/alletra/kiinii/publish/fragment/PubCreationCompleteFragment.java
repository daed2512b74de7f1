/*
 * Second step of publishing a creation: it takes the title, text and photo paths from its
 * arguments, lets the user choose a category and subcategory and build a tag list, then hands
 * everything to PublishController. prepare creates the controller and requests the category list.
 * The controller answers through onSucceed (categories loaded, publish finished), onItemData (tag
 * list changed) and onPrompt (loading state and messages). Category and subcategory ids are
 * resolved against the loaded categories list, so choices only get ids after that list has
 * arrived. In modify mode the existing post's tags are loaded into the controller, and its
 * category and subcategory are preselected once the categories arrive.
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
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.view.CreationTagView;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.i.share.PublishController;
import com.alletra.kiinii.personal.view.SettingItemView;
import com.alletra.kiinii.event.IndexedView;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Receives PublishController results through ItemDataHandler and handles clicks on the category,
 * subcategory and add-tag rows.
 */
public class PubCreationCompleteFragment extends BaseFragment implements ItemDataHandler, View.OnClickListener {
    private static final String TAG = PubCreationCompleteFragment.class.getSimpleName();

    private LinearLayout tagsContainer;
    private LinearLayout firstTagRow;
    private LinearLayout secondTagRow;

    private RelativeLayout addTagLayout;
    private EditText tagInput;
    private SettingItemView categoryView;
    private SettingItemView subcategoryView;


    /**
     * Id of the chosen category, found in selectCategory by matching its readable name; it stays
     * null until a name matches an entry in categories.
     */
    private String categoryId;
    /**
     * Reset to null whenever a category is chosen, so a subcategory id from an earlier category is
     * never sent with a new one.
     */
    private String subcategoryId;

    /**
     * Supplies the screen width that showTags uses to decide which row a tag fits in.
     */
    private DisplayMetrics displayMetrics;

    private MaterialDialog categoryDialog;
    private MaterialDialog subcategoryDialog;

    /**
     * Rows are read back as Strings on click, and the clicked position is passed along with
     * categories, so the rows are expected to follow that list's order.
     */
    private ArrayAdapter categoryAdapter;
    private ListView categoryList;

    private ArrayAdapter subcategoryAdapter;
    private ListView subcategoryList;

    private PublishController presenter;
    /**
     * Chooses between publishWithTags on an existing post id and publishCreation for a new post.
     */
    private boolean modify = false;

    /**
     * Set when onSucceed receives status 54; while it is null, selectCategory can set the label
     * but cannot find an id.
     */
    private List<Category> categories;
    private PostDetail.Post post;

    /**
     * All three rows share onClick, which tells them apart by view id.
     */
    private void setClickListeners() {
        categoryView.setOnClickListener(this);
        subcategoryView.setOnClickListener(this);
        addTagLayout.setOnClickListener(this);
    }


    /**
     * Builds two list dialogs whose only button, labelled cancel, just dismisses them.
     */
    private void initCategoryDialogs() {
        categoryAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1);
        categoryList = new ListView(getContext());
        categoryList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        categoryList.setDividerHeight(0);
        categoryList.setAdapter(categoryAdapter);

        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) categoryAdapter.getItem(position);
                // selectCategory runs first because it also clears the subcategory row and id
                // before the child list is refilled below.
                selectCategory(item);
                categoryDialog.dismiss();
                // Refills the subcategory adapter with the children of the clicked category, which
                // is what lets the subcategory row open its dialog.
                presenter.fillChildCategoryAdapter(categories, position, subcategoryAdapter);
            }
        });

        categoryDialog = new MaterialDialog(getContext());
        categoryDialog.setTitle(getString(R.string.common_pick_category))
                .setContentView(categoryList)
                .setPositiveButton(getString(R.string.common_btn_cancel), new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        categoryDialog.dismiss();
                    }
                });

        // Starts empty; the category dialog's click fills it through fillChildCategoryAdapter.
        subcategoryAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1);
        subcategoryList = new ListView(getContext());
        subcategoryList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        subcategoryList.setDividerHeight(0);
        subcategoryList.setAdapter(subcategoryAdapter);

        subcategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) subcategoryAdapter.getItem(position);
                selectSubcategory(item);
                subcategoryDialog.dismiss();
            }
        });

        subcategoryDialog = new MaterialDialog(getContext());
        subcategoryDialog.setTitle(getString(R.string.common_pick_category))
                .setContentView(subcategoryList)
                .setPositiveButton(getString(R.string.common_btn_cancel), new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        subcategoryDialog.dismiss();
                    }
                });


    }

    /**
     * Action 101 goes back; action 81, the right-hand publish text, sends the post. If the
     * arguments are empty, or modify is set but no post arrived, the tap does nothing.
     */
    private void initToolbar() {
        SgkToolBar creationToolBar = new SgkToolBar(getContext());
        addToolBar(creationToolBar);
        creationToolBar.setTitle(getString(R.string.common_publish_creation));
        creationToolBar.setRightText(getString(R.string.common_publish));
        creationToolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int action, int position, Object data) {
                if (action == 101) {
                    goBack();
                } else if (action == 81) {
                    Bundle args = getArguments();
                    if (BundleUtils.isNotEmpty(args)) {
                        // PubCreationTextFragment stores the photo list under "photo" as a
                        // Serializable, so it is cast back to a list here.
                        List<String> photos = (List<String>) args.getSerializable("photo");
                        String title = args.getString("title");
                        String text = args.getString("text");
                        if (modify) {
                            if (post != null) {
                                // A category or subcategory id the user never chose is passed on
                                // as null.
                                presenter.publishWithTags(post.getId(), title, categoryId, subcategoryId, text, photos);
                            }
                        } else {
                            presenter.publishCreation(title, categoryId, subcategoryId, text, photos);
                        }

                    }
                }
            }
        });
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish_pub_creation_complete, container, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == categoryView.getId()) {
            categoryDialog.show();
        } else if (id == addTagLayout.getId()) {
            // The controller answers with the full tag list through onItemData action 0, which
            // clears this input and redraws the tag rows.
            presenter.addTag(ViewUtils.getTrimmedText(tagInput));
        } else if (id == subcategoryView.getId()) {
            // An empty adapter means no category has been picked yet, so a prompt is shown instead
            // of an empty dialog.
            if (!subcategoryAdapter.isEmpty()) {
                subcategoryDialog.show();
            } else {
                onPrompt(100130);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null check covers a destroy that happens before prepare has created the controller.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onPrompt(int status) {
        // The message is looked up for every status, although status 2 only shows the loading
        // state and does not use it.
        String message = RespStatusHandler.getMessage(getContext(), status, TAG);
        switch (status) {
            case 2:
                showLoading(true);
                break;
            // Statuses 70 and 71 both hide loading, show the message and close the activity; they
            // differ only in the order of these steps.
            case 70:
                showLoading(false);
                showToast(message);
                pageManager.closeActivity(getActivity());
                break;
            case 71:
                pageManager.closeActivity(getActivity());
                showLoading(false);
                showToast(message);
                break;
            default:
                showLoading(false);
                showToast(message);
                break;
        }
    }

    @Override
    public void onSucceed(Bundle args) {
        int status = args.getInt("status");
        switch (status) {
            case 71:
                // After status 71 an IndexedView event with value 8 is posted through
                // EventBusUtils.
                EventBusUtils.post(new IndexedView(8));
                break;
            case 54:
                // Status 54 carries the loaded category list; it is stored in categories before
                // any preselection so that selectCategory can resolve ids.
                List<Category> list = (List<Category>) args.getSerializable("data");
                presenter.fillCategoryAdapter(list, categoryAdapter);
                categories = list;
                if (post != null) {
                    // Category before subcategory: selectCategory clears subcategoryId, and
                    // findCategoryId needs the categoryId that it sets.
                    selectCategory(post.getClassification());
                    selectSubcategory(post.getSub_classification());
                }
            default:
                break;
        }

    }

    @Override
    public void bindView(View parentView, Bundle savedInstanceState) {
        addTagLayout = (RelativeLayout) findViewById(R.id.rl_add_tag);
        tagInput = (EditText) findViewById(R.id.edit_input_tag);

        tagsContainer = (LinearLayout) findViewById(R.id.ll_creation_tags);
        firstTagRow = (LinearLayout) findViewById(R.id.ll_creation_tags_first_row);
        secondTagRow = (LinearLayout) findViewById(R.id.ll_creation_tags_second_row);

        // Tags stay hidden until the first showTags call makes the container visible.
        tagsContainer.setVisibility(View.GONE);

        categoryView = (SettingItemView) findViewById(R.id.view_creation_category);
        // Both rows start with gray text; a selection turns them black, and choosing a new
        // category turns the subcategory row gray again.
        categoryView.setLeftTextSize(14);
        categoryView.setItemTextColor(getResources().getColor(R.color.common_gray_a9a9));

        subcategoryView = (SettingItemView) findViewById(R.id.view_creation_subcategory);
        subcategoryView.setLeftTextSize(14);
        subcategoryView.setItemTextColor(getResources().getColor(R.color.common_gray_a9a9));

        displayMetrics = ScreenUtils.getDisplayMetrics(getContext());

        // onPrompt uses this page manager to close the activity.
        pageManager = PageManager.fromActivity(getBaseActivity());

        setClickListeners();

        initToolbar();

        initCategoryDialogs();
    }

    @Override
    public void prepare(Bundle args) {
        // The controller gets the application context, not the fragment's. The category list it
        // loads comes back in onSucceed with status 54.
        presenter = new PublishController(getContext().getApplicationContext(), this);
        presenter.onResume();
        presenter.loadCategoryList("creation", "obj");
        if (BundleUtils.isNotEmpty(args)) {
            modify = args.getBoolean("modify");
            if (modify) {
                post = (PostDetail.Post) args.getSerializable("data");
                if (post != null) {
                    // Clearing first makes the controller's tag list hold exactly the post's tags
                    // rather than adding them to earlier ones.
                    presenter.clearTags();
                    presenter.addTagsFromList(post.getTags());
                }
            }
        }

    }


    /**
     * Rebuilds both tag rows from the full list on every call instead of adding to what is shown.
     */
    private void showTags(List<String> tags) {
        if (tagsContainer.getVisibility() == View.GONE) {
            tagsContainer.setVisibility(View.VISIBLE);
        }

        // The view at index 0 of the first row is never removed. Only CreationTagView children go,
        // and the index advances only when a view is kept, because each removal moves the later
        // children down one place.
        if (firstTagRow.getChildCount() > 1) {
            int i = 1;
            while (i < firstTagRow.getChildCount()) {
                View view = firstTagRow.getChildAt(i);
                if (view instanceof CreationTagView) {
                    firstTagRow.removeView(firstTagRow.getChildAt(i));
                } else {
                    i++;
                }
            }
        }

        if (secondTagRow.getChildCount() > 0) {
            int i = 0;
            while (i < secondTagRow.getChildCount()) {
                View view = secondTagRow.getChildAt(i);
                if (view instanceof CreationTagView) {
                    secondTagRow.removeView(secondTagRow.getChildAt(i));
                } else {
                    i++;
                }
            }
        }

        // The second row is hidden here and shown again only if some tag does not fit in the first
        // row.
        secondTagRow.setVisibility(View.GONE);
        for (int i = 0; i < tags.size(); i++) {
            String s = tags.get(i);
            CreationTagView tagView = new CreationTagView(getContext());
            tagView.setTagName(s);
            // Each tag's listener holds its own text through setData, so removeTag gets that tag's
            // name and the controller reports the shorter list back through onItemData.
            SgkItemClickListener<String> listener = new SgkItemClickListener<String>() {
                @Override
                public void clickView(View v, int action, int position, String data) {
                    presenter.removeTag(data);
                }
            };
            listener.setData(s);
            tagView.setRemoveListener(listener);
            // measure(0, 0) uses UNSPECIFIED specs, so the widths used here are the views' natural
            // content widths.
            firstTagRow.measure(0, 0);
            int firstTagRowWidth = firstTagRow.getMeasuredWidth();
            // Free width is the screen width minus both edge margins minus the first row's current
            // width. Example: 1080 - 2*32 - 700 = 316, so a 200px tag goes in the first row and a
            // 350px tag goes in the second.
            int freeWidth = displayMetrics.widthPixels - getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge) * 2
                    - firstTagRowWidth;
            tagView.measure(0, 0);
            // Each tag is checked on its own, so a short tag that comes after an overflowing one
            // can still land in the first row. The second row gets no width check.
            if (freeWidth >= tagView.getMeasuredWidth()) {
                // A count above 1 means a tag is already in the row next to the kept index-0 view,
                // so only later tags get the left spacing.
                if (firstTagRow.getChildCount() > 1) {
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    param.setMargins(getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height), 0, 0, 0);
                    tagView.setLayoutParams(param);
                }
                firstTagRow.addView(tagView);
            } else {
                secondTagRow.setVisibility(View.VISIBLE);
                if (secondTagRow.getChildCount() > 0) {
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    param.setMargins(getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height), 0, 0, 0);
                    tagView.setLayoutParams(param);
                }
                secondTagRow.addView(tagView);
            }
        }

    }

    @Override
    public void onItemData(int action, Object body) {
        switch (action) {
            // Action 0 is the controller's new tag list; the input is cleared after a tag is
            // accepted. Other actions are ignored.
            case 0:
                tagInput.setText("");
                showTags((List<String>) body);
                break;
            default:
                break;
        }
    }

    @Override
    public void onShowToast(String message) {

    }

    @Override
    public void onHandleData(int type, Object data) {

    }

    private void selectCategory(String category) {
        // An empty name changes nothing, including the subcategory state.
        if(!TextUtils.isEmpty(category)){
            categoryView.setItemTextColor(getResources().getColor(R.color.common_black));
            categoryView.setItemName(category);
            if (CollectionUtils.isNotEmptyList(categories)) {
                // The first entry whose readable name equals the label wins; if none matches,
                // categoryId keeps its previous value.
                for (int i = 0; i < categories.size(); i++) {
                    Category item = categories.get(i);
                    if (category.equals(item.getReadable())) {
                        categoryId = item.getId();
                        break;
                    }
                }
            }

            subcategoryView.setItemTextColor(getResources().getColor(R.color.common_gray_a9a9));
            subcategoryView.setItemName(getContext().getString(R.string.common_subcategory));
            subcategoryId = null;
        }
    }

    private void selectSubcategory(String subcategory) {
        // An empty name leaves the row and subcategoryId unchanged.
        if (!TextUtils.isEmpty(subcategory)) {
            subcategoryView.setItemTextColor(getResources().getColor(R.color.common_black));
            subcategoryView.setItemName(subcategory);
            // The id is resolved by the controller from the current categoryId, so it depends on
            // selectCategory having run first.
            subcategoryId = presenter.findCategoryId(categoryId, subcategory, categories);
        }
    }
}

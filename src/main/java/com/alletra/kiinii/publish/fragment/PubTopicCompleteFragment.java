/*
 * Second step of publishing a topic: it takes the title and body passed in its arguments, lets the
 * user pick a category and a subcategory from two list dialogs and build a tag list, then sends
 * everything through a PublishController. prepare creates the controller, seeds tags from the post
 * being edited and requests the category list, while bindView wires the views, toolbar and
 * dialogs. The controller answers through the ItemDataHandler callbacks: onItemData redraws the
 * tags, onSucceed fills the category list and preselects an edited post's categories, and onPrompt
 * drives loading and messages. categoryId and subcategoryId are shared state written by the
 * selection methods and read when publishing.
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
import com.alletra.kiinii.common.model.Category;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.common.view.CreationTagView;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.i.share.PublishController;
import com.alletra.kiinii.personal.view.SettingItemView;
import com.alletra.kiinii.view.callback.ItemDataHandler;
import com.alletra.kiinii.event.IndexedView;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class PubTopicCompleteFragment extends BaseFragment implements View.OnClickListener,ItemDataHandler {
    private static final String TAG = PubCreationCompleteFragment.class.getSimpleName();
    private RelativeLayout addTagLayout;
    private EditText tagInput;
    private LinearLayout tagsContainer;
    private LinearLayout firstTagRow;
    private LinearLayout secondTagRow;
    private SettingItemView categoryView;
    private SettingItemView subcategoryView;
    private ListView categoryList;
    private ListView subcategoryList;
    /**
     * Raw adapter of category names; the click handler casts each row to String and passes its
     * position to the controller as an index into categories.
     */
    private ArrayAdapter categoryAdapter;
    /**
     * Starts empty and is refilled by the controller each time a category row is clicked.
     */
    private ArrayAdapter subcategoryAdapter;
    private MaterialDialog categoryDialog;
    private MaterialDialog subcategoryDialog;
    private DisplayMetrics displayMetrics;
    private PublishController presenter;
    /**
     * Null until status 54 arrives in onSucceed; selectCategory resolves names to ids by searching
     * it.
     */
    private List<Category> categories;
    /**
     * Id of the picked category, found by matching the readable name; if no entry matches it keeps
     * its previous value.
     */
    private String categoryId;
    /**
     * Cleared to null whenever a category is picked, so a subcategory never outlives a category
     * change.
     */
    private String subcategoryId;
    /**
     * Read from the "modify" argument; chooses between resubmitting an existing post and
     * publishing a new one.
     */
    private boolean modify = false;
    /**
     * Only set in edit mode; supplies the post id, cover photo, initial tags and initial
     * categories.
     */
    private PostDetail.Post post;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish_pub_creation_complete, container, false);
    }

    /**
     * All three views route to onClick, which dispatches by view id.
     */
    private void setClickListeners() {
        categoryView.setOnClickListener(this);
        subcategoryView.setOnClickListener(this);
        addTagLayout.setOnClickListener(this);
    }

    /**
     * Builds two dialogs with the same shape, each wrapping a ListView backed by its own
     * ArrayAdapter.
     */
    private void initCategoryDialogs() {
        categoryAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1);
        categoryList = new ListView(getContext());
        categoryList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        categoryList.setDividerHeight(0);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String category = (String) categoryAdapter.getItem(position);
                // selectCategory runs before the child list is refilled, so the subcategory label
                // and id are already reset when new children appear.
                selectCategory(category);
                categoryDialog.dismiss();
                presenter.fillChildCategoryAdapter(categories, position, subcategoryAdapter);
            }
        });
        categoryDialog = new MaterialDialog(getContext());
        categoryDialog.setTitle(getString(R.string.common_pick_category));
        categoryDialog.setContentView(categoryList);
        // The positive button is labelled cancel and only closes the dialog, leaving the current
        // selection as it was.
        categoryDialog.setPositiveButton(getString(R.string.common_btn_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryDialog.dismiss();
            }
        });
        // 设置子分类
        subcategoryAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1);
        subcategoryList = new ListView(getContext());
        subcategoryList = new ListView(getContext());
        subcategoryList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        subcategoryList.setDividerHeight(0);
        subcategoryList.setAdapter(subcategoryAdapter);
        subcategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String subcategory = (String) subcategoryAdapter.getItem(position);
                // Picking a subcategory updates only the subcategory label and id; the category
                // stays as chosen.
                selectSubcategory(subcategory);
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

    /**
     * Title and body are not edited here; they arrive in the arguments bundle under "title" and
     * "text".
     */
    private void initToolbar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.common_publish_topic));
        toolBar.setRightText(getString(R.string.common_publish));
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int action, int pos, Object data) {
                // 101: back, 81: publish
                if (action == 101) {
                    goBack();
                } else if (action == 81) {
                    Bundle currentData = getArguments();
                    // With empty arguments the publish action does nothing at all.
                    if (BundleUtils.isNotEmpty(currentData)) {
                        String title = currentData.getString("title");
                        String text = currentData.getString("text");
                        // Editing resubmits with the existing post id and cover photo. A new topic
                        // is sent with the session token (sent as "token") and user id. In edit mode with no post,
                        // nothing is sent.
                        if (modify) {
                            if (post != null) {
                                presenter.publishInterview(post.getId(), title, text, post.getCover_photo(), categoryId, subcategoryId);
                            }
                        } else {
                            presenter.publishSimple(SessionManager.getUserToken(getContext()), SessionManager.getUserId(getContext()),
                                    title, text, categoryId, subcategoryId);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == categoryView.getId()) {
            categoryDialog.show();
        } else if (id == addTagLayout.getId()) {
            // The trimmed input goes to the controller; the input is cleared and the tags redrawn
            // only in onItemData action 0.
            String content = ViewUtils.getTrimmedText(tagInput);
            presenter.addTag(content);
        } else if (id == subcategoryView.getId()) {
            // The subcategory dialog opens only when the adapter has rows, which requires a
            // category to have been picked; otherwise a prompt code is shown.
            if (!subcategoryAdapter.isEmpty()) {
                subcategoryDialog.show();
            } else {
                onPrompt(100130);
            }
        }
    }

    /**
     * Rebuilds the two rows of tag chips from the full tag list, so it can be called after every
     * add or remove. Child 0 of the first row is never removed, and only CreationTagView children
     * are removed from either row, so any other views placed there survive the rebuild.
     */
    private void showTags(List<String> data) {
        if (tagsContainer.getVisibility() == View.GONE) {
            tagsContainer.setVisibility(View.VISIBLE);
        }
        //初始化
        if (firstTagRow.getChildCount() > 1) {
            int i = 1;
            while (i < firstTagRow.getChildCount()) {
                if (firstTagRow.getChildAt(i) instanceof CreationTagView) {
                    firstTagRow.removeView(firstTagRow.getChildAt(i));
                    // No increment here: removing a child shifts the next one down into index i.
                    continue;
                }
                i++;
            }
        }
        if (secondTagRow.getChildCount() > 0) {
            int i = 0;
            while (i < secondTagRow.getChildCount()) {
                if (secondTagRow.getChildAt(i) instanceof CreationTagView) {
                    secondTagRow.removeView(secondTagRow.getChildAt(i));
                    continue;
                }
                i++;
            }
        }
        // Each tag goes into the first row if it fits in the remaining width, otherwise into the
        // second row, which has no width check. Example: a 1080 px wide screen with a 32 px edge
        // margin gives a 1016 px row; with 900 px already used, 116 px are free, so a 150 px tag
        // goes to the second row while a later 100 px tag still fits in the first.
        for (int i = 0; i < data.size(); i++) {
            // 添加标签
            String tagName = data.get(i);
            final CreationTagView tagView = new CreationTagView(getContext());
            tagView.setTagName(tagName);
            SgkItemClickListener<String> deleteListener = new SgkItemClickListener<String>() {
                @Override
                public void clickView(View view, int action, int pos, String data) {
                    // 移除标签
                    presenter.removeTag(data);
                }
            };
            deleteListener.setData(tagName);
            tagView.setRemoveListener(deleteListener);
            // Measured with unspecified specs on every pass, because the tag added in the previous
            // pass has widened the row.
            firstTagRow.measure(0, 0);
            int rowTotalWidth = displayMetrics.widthPixels - getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge) * 2;
            int usedWidth = firstTagRow.getMeasuredWidth();
            int spaceWidth = rowTotalWidth - usedWidth;
            tagView.measure(0, 0);
            if (spaceWidth >= tagView.getMeasuredWidth()) {
                // 放到一行后面
                if (firstTagRow.getChildCount() > 1) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height), 0, 0, 0);
                    tagView.setLayoutParams(lp);
                }
                firstTagRow.addView(tagView);
                // The second row stays hidden while it has no tags.
                if (secondTagRow.getChildCount() == 0) {
                    secondTagRow.setVisibility(View.GONE);
                }
            } else {
                // 放到另一行
                secondTagRow.setVisibility(View.VISIBLE);
                if (secondTagRow.getChildCount() > 0) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height), 0, 0, 0);
                    tagView.setLayoutParams(lp);
                }
                secondTagRow.addView(tagView);
            }
        }
    }

    /**
     * An empty or null name is ignored and changes nothing. Otherwise the label turns black, the
     * id is looked up by readable name, and the subcategory selector is put back to its gray
     * placeholder with its id cleared, so every category change requires a fresh subcategory pick.
     */
    private void selectCategory(String category) {
        if (!TextUtils.isEmpty(category)) {
            categoryView.setItemTextColor(getResources().getColor(R.color.common_black));
            categoryView.setItemName(category);
            if (CollectionUtils.isNotEmptyList(categories)) {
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

    /**
     * The id comes from the controller using the current categoryId, so a category must be
     * selected first for the lookup to use the right parent.
     */
    private void selectSubcategory(String subcategory) {
        if (!TextUtils.isEmpty(subcategory)) {
            subcategoryView.setItemTextColor(getResources().getColor(R.color.common_black));
            subcategoryView.setItemName(subcategory);
            subcategoryId = presenter.findCategoryId(categoryId, subcategory, categories);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * Action 0 carries the whole current tag list; any other action is ignored.
     */
    @Override
    public void onItemData(int action, Object data) {
        if (action == 0) {
            tagInput.setText("");
            showTags((List<String>) data);
        }
    }

    @Override
    public void onHandleData(int action, Object data) {

    }

    @Override
    public void onShowToast(String content) {
    }

    @Override
    public void onPrompt(int errorCode) {
        // The message is resolved once, before the switch, for whichever branch shows it.
        final String msg = RespStatusHandler.getMessage(getContext(), errorCode, TAG);
        switch (errorCode) {
            // Code 2 only turns on loading; every other code ends in the default branch, which
            // hides loading and shows msg.
            case 2:
                showLoading(true);
                break;
            // Codes 70 and 71 fall through to closing the hosting activity and then reach the
            // default branch as well.
            case 70:
                showLoading(false);
                showToast(msg);
                // fall through
            case 71:
                pageManager.closeActivity(getActivity());
                // fall through
            default:
                showLoading(false);
                showToast(msg);
                break;
        }
    }

    @Override
    public void onSucceed(Bundle data) {
        // Status 54 carries the serialized category list; status 71 posts an IndexedView event on
        // the event bus.
        int action = data.getInt("status");
        switch (action) {
            case 54:
                List<Category> categories = (List<Category>) data.getSerializable("data");
                presenter.fillCategoryAdapter(categories, categoryAdapter);
                // The field is assigned before the preselection below, since selectCategory
                // searches this list for the id.
                this.categories = categories;
                if (post != null) {
                    // Category is selected before subcategory because the subcategory lookup reads
                    // the categoryId set here.
                    selectCategory(post.getClassification());
                    selectSubcategory(post.getSub_classification());
                }
                break;
            case 71:
                EventBusUtils.post(new IndexedView(8));
                break;
            default:
                break;
        }
    }

    @Override
    public void bindView(View view, Bundle savedInstanceData) {
        addTagLayout = (RelativeLayout) findViewById(R.id.rl_add_tag);
        tagInput = (EditText) findViewById(R.id.edit_input_tag);
        tagsContainer = (LinearLayout) findViewById(R.id.ll_creation_tags);
        firstTagRow = (LinearLayout) findViewById(R.id.ll_creation_tags_first_row);
        secondTagRow = (LinearLayout) findViewById(R.id.ll_creation_tags_second_row);
        // The tag area stays hidden until showTags first runs.
        tagsContainer.setVisibility(View.GONE);
        categoryView = (SettingItemView) findViewById(R.id.view_creation_category);
        categoryView.setLeftTextSize(14);
        // Both selectors start in gray as placeholders; selecting a value turns them black.
        categoryView.setItemTextColor(getResources().getColor(R.color.common_gray_a9a9));
        subcategoryView = (SettingItemView) findViewById(R.id.view_creation_subcategory);
        subcategoryView.setLeftTextSize(14);
        subcategoryView.setItemTextColor(getResources().getColor(R.color.common_gray_a9a9));
        // Cached for showTags, which derives the usable row width from the screen width.
        displayMetrics = ScreenUtils.getDisplayMetrics(getContext());
        // Needed by onPrompt, which closes the activity through it.
        pageManager = PageManager.fromActivity(getBaseActivity());
        setClickListeners();
        initToolbar();
        initCategoryDialogs();
    }

    /**
     * The controller is built on the application context. In edit mode the post's tags are handed
     * to the controller before the category list is requested, and the request is made in both
     * modes.
     */
    @Override
    public void prepare(Bundle bundle) {
        presenter = new PublishController(getContext().getApplicationContext(), this);
        presenter.onResume();
        if (BundleUtils.isNotEmpty(bundle)) {
            modify = bundle.getBoolean("modify");
            if (modify) {
                post = (PostDetail.Post) bundle.getSerializable("data");
                if (post != null) {
                    // 设置标签
                    presenter.addTagsFromList(post.getTags());
                }
            }
        }
        presenter.loadCategoryList("creation", "obj");

    }
}

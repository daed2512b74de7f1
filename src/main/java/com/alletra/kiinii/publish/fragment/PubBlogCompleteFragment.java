/*
 * Second screen for publishing an image-text post: the title, text and photo come from the
 * fragment arguments, and here the user picks a category and a type, adds tags, and fills in a
 * source URL or interview details before submitting. All loading and submission go through a
 * PublishController created in prepare(). It answers through callbacks: onHandleData with type 45
 * delivers the category list, onItemData with type 0 delivers the current tag list, onSucceed with
 * status 54 fills the tutorial sub-category view, and onPrompt drives loading and closing.
 * Choosing a category or type updates shared fields (categoryName, blogType) that decide which
 * sub-views show and what the toolbar's publish action sends.
 */
package com.alletra.kiinii.publish.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.alletra.kiinii.common.model.User;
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
import com.alletra.kiinii.view.callback.ItemDataHandler;
import com.alletra.kiinii.event.IndexedView;
import com.alletra.kiinii.personal.view.SettingItemView;
import com.alletra.kiinii.i.share.PublishController;
import com.alletra.kiinii.publish.view.TypePersonalInfoView;
import com.alletra.kiinii.publish.view.editor.TypeSgkCategoryView;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * 发表图文
 */
public class PubBlogCompleteFragment extends BaseFragment implements View.OnClickListener,
    ItemDataHandler, View.OnFocusChangeListener {
    private static final String TAG = PubBlogCompleteFragment.class.getSimpleName();
    private PublishController presenter;
    private TypePersonalInfoView personalInfoView;
    private TypeSgkCategoryView sgkCategoryView;
    private EditText sourceUrlInput; // 输入源地址
    private View sourceUrlView;
    private EditText tagInput; // 输入标签
    private LinearLayout creationTagsLayout; // 创意标签布局
    private LinearLayout creationTagsFirstRow; // 创意标签第一行
    private LinearLayout creationTagsSecondRow; // 创意标签第二行
    private RelativeLayout addTagLayout; // 添加标签按钮
    private MaterialDialog categoryDialog;
    private ListView categoryList;
    private ArrayAdapter<String> categoryAdapter;

    private MaterialDialog typeDialog;
    private ListView typeList;
    private ArrayAdapter<String> typeAdapter;

    private DisplayMetrics displayMetrics;
    private List<Category> categories; // 分类列表
    private String categoryName; // 分类名称
    private String blogType; // 图文类型
    private boolean modifyMode; // 是否是修改文章，若为true，则会接收数据
    private LinearLayout pickLayout; // 分类和类型选择布局
    private PostDetail.Post post;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Last visible window height seen by the layout listener. Zero means no baseline has been
     * taken yet. It is not reset in onPause, so after a resume it still holds the height from
     * before.
     */
    private int lastWindowHeight;
    private SettingItemView categoryItemView; // 分类
    private SettingItemView typeItemView; // 类型

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish_pub_blog_complete, container, false);
    }

    @Override
    public void bindView(View contentView, Bundle param) {
        addTagLayout = (RelativeLayout) findViewById(R.id.rl_add_tag);
        tagInput = (EditText) findViewById(R.id.edit_input_tag);
        personalInfoView = (TypePersonalInfoView) findViewById(R.id.view_publish_type_personal);
        sgkCategoryView = (TypeSgkCategoryView) findViewById(R.id.view_sgk_category);
        sourceUrlInput = (EditText) findViewById(R.id.edit_source_url);
        sourceUrlView = findViewById(R.id.view_edit_source_url);
        pickLayout = (LinearLayout) findViewById(R.id.ll_pick);
        creationTagsLayout = (LinearLayout) findViewById(R.id.ll_creation_tags);
        creationTagsFirstRow = (LinearLayout) findViewById(R.id.ll_creation_tags_first_row);
        creationTagsSecondRow = (LinearLayout) findViewById(R.id.ll_creation_tags_second_row);
        creationTagsLayout.setVisibility(View.GONE);
        pageManager = PageManager.fromActivity(getBaseActivity());
        displayMetrics = ScreenUtils.getDisplayMetrics(getContext());
        initItemViews();
        setListeners();
        initToolbar();
        initDialogs();
    }

    /**
     * Watches visible-frame height changes to guess when the soft keyboard closes, so the
     * category/type picker hidden by onClick or onFocusChange can reappear. It is registered in
     * onResume and removed in onPause, which keeps listeners from piling up across resumes.
     */
    private void addLayoutListener(View rootView) {
        if (rootView == null)
            return;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                getRootView().getWindowVisibleDisplayFrame(rect);
                int currentWindowHeight = rect.height();
                // The first callback only records a baseline. With no earlier height there is
                // nothing to compare against.
                if (lastWindowHeight == 0) {
                    lastWindowHeight = currentWindowHeight;
                    return;
                }

                if (lastWindowHeight == currentWindowHeight) {
                    return;
                }

                // 可见高度变化不大时，恢复显示分类和类型选择布局
                boolean isKeyboardHidden = currentWindowHeight / (double) lastWindowHeight > 0.7;
                if (isKeyboardHidden && pickLayout.getVisibility() == View.GONE) {
                    pickLayout.setVisibility(View.VISIBLE);
                }
                lastWindowHeight = currentWindowHeight;
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Only the most recent listener object is removed; the field is not cleared, and
     * addLayoutListener replaces it with a new one on each resume.
     */
    private void removeLayoutListener(View rootView) {
        if (layoutListener == null || rootView == null)
            return;
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Driven by the category's internal name, not its display text. Only "interview" shows the
     * personal-info inputs. Only "tutorial" requests sub-categories, and the sub-category view is
     * made visible later in onSucceed (status 54), not here. Any other category clears the input
     * in both views before hiding them, so stale values are not sent on publish.
     */
    private void updateSubViews(String categoryName) {
        // 采访
        if ("interview".equals(categoryName)) {
            personalInfoView.setVisibility(View.VISIBLE);
        } else {
            personalInfoView.clearInput();
            personalInfoView.setVisibility(View.GONE);
        }
        // 教程
        if ("tutorial".equals(categoryName)) {
            presenter.loadCategoryList("creation", "obj");
        } else {
            sgkCategoryView.clearSelection();
            sgkCategoryView.setVisibility(View.GONE);
        }
    }

    /**
     * The source URL field shows for every type except the one equal to the publish_type_original
     * string.
     */
    private void updateSourceUrlVisibility(String blogType) {
        if (!getString(R.string.publish_type_original).equals(blogType)) {
            sourceUrlView.setVisibility(View.VISIBLE);
            sourceUrlInput.setVisibility(View.VISIBLE);
        } else {
            sourceUrlView.setVisibility(View.GONE);
            sourceUrlInput.setVisibility(View.GONE);
        }
    }

    /**
     * The tag and source-URL inputs get both click and focus listeners. Either path can hide the
     * picker layout for interview and tutorial categories.
     */
    private void setListeners() {
        categoryItemView.setOnClickListener(this);
        typeItemView.setOnClickListener(this);
        addTagLayout.setOnClickListener(this);
        tagInput.setOnClickListener(this);
        sourceUrlInput.setOnClickListener(this);
        tagInput.setOnFocusChangeListener(this);
        sourceUrlInput.setOnFocusChangeListener(this);
    }

    /**
     * Both dialogs are built once and reused by onClick. The category adapter starts empty and is
     * filled by the presenter once the categories arrive. The type list is filled at once from the
     * common_blog_type string array.
     */
    private void initDialogs() {
        // 分类
        categoryAdapter = new ArrayAdapter<>(getContext(),
            android.R.layout.simple_list_item_1);
        categoryList = new ListView(getContext());
        categoryList.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        categoryList.setDividerHeight(0);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is checked against the fetched list because the adapter content is
                // filled by the presenter. The dialog is dismissed even if the click is ignored.
                if (CollectionUtils.isNotEmptyList(categories) && position < categories.size()) {
                    Category category = categories.get(position);
                    setCategory(category);
                }
                categoryDialog.dismiss();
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

        // 类型
        String[] typeArray = getContext().getResources()
            .getStringArray(R.array.common_blog_type);
        typeAdapter = new ArrayAdapter<>(
            getContext(), android.R.layout.simple_list_item_1, typeArray);
        typeList = new ListView(getContext());
        typeList = new ListView(getContext());
        typeList.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        typeList.setDividerHeight(0);
        typeList.setAdapter(typeAdapter);
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The type is stored as the display string from the array. selectTypeByIndex maps
                // a post's numeric type back to these same strings.
                String type = typeAdapter.getItem(position);
                setBlogType(type);
                typeDialog.dismiss();
            }
        });
        typeDialog = new MaterialDialog(getContext());
        typeDialog.setTitle(getString(R.string.common_pick_category));
        typeDialog.setContentView(typeList);
        typeDialog.setPositiveButton(getString(R.string.common_btn_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeDialog.dismiss();
            }
        });
    }

    private void initItemViews() {
        // 分类
        categoryItemView = (SettingItemView) findViewById(R.id.view_blog_category);
        categoryItemView.setLeftTextSize(14);
        categoryItemView.setItemTextColor(getResources().getColor(R.color.common_gray_a9a9));

        // 类型
        typeItemView = (SettingItemView) findViewById(R.id.view_blog_type);
        typeItemView.setLeftTextSize(14);
        typeItemView.setItemTextColor(getResources().getColor(R.color.common_gray_a9a9));
    }

    private void initToolbar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.common_publish_blog));
        toolBar.setRightText(getString(R.string.common_publish));
        // The toolbar reports clicks by numeric type. 101 goes back, and 81 starts publishing.
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int type, int index, Object data) {
                switch (type) {
                    case 101:
                        goBack();
                        break;
                    case 81:
                        Bundle bundle = getArguments();
                        // Publishing quietly does nothing if the arguments are empty or no user is
                        // logged in. No prompt is shown in those cases.
                        if (BundleUtils.isNotEmpty(bundle)) {
                            String title = bundle.getString("title");
                            String text = bundle.getString("text");
                            String photo = bundle.getString("photo");
                            User currentUser = SessionManager.getCurrentUser();
                            if (currentUser == null) {
                                return;
                            }

                            // In edit mode the existing post id is sent instead of the user's
                            // token and id. If no post was passed in, the click does nothing. Both
                            // calls send the same form fields, including values from sub-views
                            // that may be hidden and were cleared by updateSubViews.
                            if (modifyMode) {
                                if (post != null) {
                                    presenter.publishArticle(post.getId(),
                                        title, text, photo, categoryName,
                                        sgkCategoryView.getCategoryId(),
                                        sgkCategoryView.getSubCategoryId(), blogType,
                                        ViewUtils.getTrimmedText(sourceUrlInput),
                                        personalInfoView.getHomeAddr(),
                                        personalInfoView.getUserName(),
                                        personalInfoView.getOccupation()
                                    );
                                }
                            } else {
                                presenter.publishWithSource(
                                    currentUser.getToken(),
                                    currentUser.getId(),
                                    title, text, photo, categoryName,
                                    sgkCategoryView.getCategoryId(),
                                    sgkCategoryView.getSubCategoryId(), blogType,
                                    ViewUtils.getTrimmedText(sourceUrlInput),
                                    personalInfoView.getHomeAddr(),
                                    personalInfoView.getUserName(),
                                    personalInfoView.getOccupation()
                                );
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Matches against the category's readable (display) name, not its internal name. The first
     * match wins. Empty input or an empty list leaves the current selection unchanged.
     */
    private void selectCategoryByName(String categoryName, List<Category> categories) {
        if (TextUtils.isEmpty(categoryName) || CollectionUtils.isEmptyList(categories)) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            String name = category.getReadable();
            if (categoryName.equals(name)) {
                setCategory(category);
                return;
            }
        }
    }
    /**
     * Post types are 1-based indexes into common_blog_type. With three entries, index 1 selects
     * typeArray[0] and index 3 selects typeArray[2]. Index 0, a negative index, or 4 is ignored.
     */
    private void selectTypeByIndex(int index) {
        String[] typeArray = getContext().getResources()
            .getStringArray(R.array.common_blog_type);
        if (index - 1 < 0 || index > typeArray.length)
            return;
        setBlogType(typeArray[index - 1]);
    }

    /**
     * Rebuilds the tag rows from the full list each time the presenter sends it. The old
     * CreationTagViews are removed first, then each tag is placed in the first row if it fits and
     * in the second row otherwise.
     */
    private void showTags(List<String> tags) {
        if (creationTagsLayout.getVisibility() == View.GONE) {
            creationTagsLayout.setVisibility(View.VISIBLE);
        }

        // 清空旧Tag
        if (creationTagsFirstRow.getChildCount() > 1) { // 保留第一个子视图
            // The index only moves forward when nothing is removed, because removeView shifts the
            // next child into the current slot.
            for (int i = 1; i < creationTagsFirstRow.getChildCount(); ) {
                if (creationTagsFirstRow.getChildAt(i) instanceof CreationTagView) {
                    creationTagsFirstRow.removeView(creationTagsFirstRow.getChildAt(i));
                } else {
                    ++i;
                }
            }
        }
        if (creationTagsSecondRow.getChildCount() > 0) {
            for (int i = 0; i < creationTagsSecondRow.getChildCount(); ) {
                if (creationTagsSecondRow.getChildAt(i) instanceof CreationTagView) {
                    creationTagsSecondRow.removeView(creationTagsSecondRow.getChildAt(i));
                } else {
                    ++i;
                }
            }
        }

        // 填充新Tag
        for (int i = 0; i < tags.size(); i++) {
            String tagName = tags.get(i);
            CreationTagView tagView = new CreationTagView(getContext());
            tagView.setTagName(tagName);
            SgkItemClickListener<String> listener = new SgkItemClickListener<String>() {
                @Override
                public void clickView(View view, int type, int index, String data) {
                    presenter.removeTag(data);
                }
            };
            listener.setData(tagName);
            tagView.setRemoveListener(listener);

            // measure(0, 0) passes an unspecified size spec, so this returns the row's natural
            // content width, including tags added earlier in this loop.
            creationTagsFirstRow.measure(0, 0);
            int firstRowWidth = creationTagsFirstRow.getMeasuredWidth(); // 第一行宽度
            // Example: with a 1080 px screen, a 30 px edge margin and a first row 700 px wide,
            // freeSpace is 1080 - 60 - 700 = 320. A 200 px tag goes to the first row, and a 400 px
            // tag goes to the second row. A later, narrower tag can still land in the first row
            // after an earlier one overflowed.
            int freeSpace = displayMetrics.widthPixels
                - 2 * getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge)
                - firstRowWidth; // 空闲宽度
            tagView.measure(0, 0);
            if (freeSpace >= tagView.getMeasuredWidth()) {
                // 放到第一行
                if (creationTagsFirstRow.getChildCount() > 1) {
                    LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                    params.setMargins(getResources()
                        .getDimensionPixelSize(R.dimen.common_listview_divider_height), 0, 0, 0);
                    tagView.setLayoutParams(params);
                }
                creationTagsFirstRow.addView(tagView);
                // After tags are cleared, the second row may hold no tags. It is hidden again when
                // it has no children.
                creationTagsSecondRow.setVisibility(
                    creationTagsSecondRow.getChildCount() > 0 ? View.VISIBLE : View.GONE);
            } else {
                creationTagsSecondRow.setVisibility(View.VISIBLE);
                if (creationTagsSecondRow.getChildCount() > 0) {
                    LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                    params.setMargins(getResources()
                        .getDimensionPixelSize(R.dimen.common_listview_divider_height), 0, 0, 0);
                    tagView.setLayoutParams(params);
                }
                creationTagsSecondRow.addView(tagView);
            }
        }
    }

    /**
     * The display shows the readable name, while categoryName stores the internal name. The
     * internal name drives updateSubViews, the interview/tutorial checks in onClick and
     * onFocusChange, and the publish request.
     */
    private void setCategory(Category category) {
        if (category != null) {
            categoryItemView.setItemTextColor(getResources().getColor(R.color.common_black));
            categoryItemView.setItemName(category.getReadable());
            this.categoryName = category.getName();
            updateSubViews(categoryName);
        }
    }

    private void setBlogType(String type) {
        // An empty type string is ignored, so the previous type and source URL visibility stay as
        // they were.
        if (!TextUtils.isEmpty(type)) {
            typeItemView.setItemTextColor(getResources().getColor(R.color.common_black));
            typeItemView.setItemName(type);
            blogType = type;
            updateSourceUrlVisibility(blogType);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == categoryItemView.getId()) { // 分类
            categoryDialog.show();
        } else if (id == typeItemView.getId()) { // 类型
            typeDialog.show();
        } else if (id == addTagLayout.getId()) { // 添加创意标签
            // The presenter owns the tag list. It answers through onItemData type 0, which clears
            // this input and redraws the tags.
            presenter.addTag(ViewUtils.getTrimmedText(tagInput));
        } else if (id == sourceUrlInput.getId() || id == tagInput.getId()) {
            // The picker is hidden to make room for the extra inputs. The layout listener shows it
            // again once the visible height grows back.
            if ("interview".equals(categoryName)
                || "tutorial".equals(categoryName)) {
                // 如果是采访或教程类型，则隐藏分类和类型选择控件
                pickLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter may be null if prepare() never ran.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Picker visibility follows focus only for interview and tutorial. For other categories
        // focus changes leave it as it is.
        if ("interview".equals(categoryName)
            || "tutorial".equals(categoryName)) {
            if (hasFocus) {
                pickLayout.setVisibility(View.GONE);
            } else {
                pickLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onHandleData(int type, Object data) {
        switch (type) {
            case 45:
                // The presenter's category list is kept so that click positions in the category
                // dialog can be mapped back to Category objects.
                this.categories = (List<Category>) data;
                presenter.fillCategoryAdapter(categories, categoryAdapter);
                // In edit mode the post's category and type are preselected once the categories
                // arrive. Selecting the category can in turn trigger the tutorial sub-category
                // load.
                if (post != null) {
                    selectCategoryByName(post.getCategory(), categories);
                    selectTypeByIndex(post.getType());
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        removeLayoutListener(getRootView());
    }

    @Override
    public void onPrompt(int what) {
        // The message is looked up before the switch, so every branch except 2 shows it. Status 2
        // only turns the loading indicator on.
        String prompt = RespStatusHandler.getMessage(getContext(), what, TAG);
        switch (what) {
            case 2:
                showLoading(true);
                break;
            // Statuses 70 and 71 close the host activity and then show the message.
            case 70:
                pageManager.closeActivity(getActivity());
                showToast(prompt);
                showLoading(false);
                break;
            case 71:
                pageManager.closeActivity(getActivity());
                showToast(prompt);
                showLoading(false);
                break;
            default:
                showToast(prompt);
                showLoading(false);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        addLayoutListener(getRootView());
    }

    public void onShowToast(String text) {

    }

    @Override
    public void onSucceed(Bundle data) {
        // Status 71 posts an IndexedView event with index 8. Status 54 carries the sub-category
        // list; this is the only place sgkCategoryView becomes visible. Other statuses are
        // ignored.
        switch (data.getInt("status")) {
            case 71:
                EventBusUtils.post(new IndexedView(8));
                break;
            case 54:
                List categories = (List) data.getSerializable("data");
                sgkCategoryView.setData(categories);
                sgkCategoryView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onItemData(int type, Object data) {
        switch (type) {
            case 0:
                // The input is cleared on every tag list update from the presenter, including
                // removals made through a tag's remove listener.
                tagInput.setText("");
                showTags((List<String>) data);
                break;
        }
    }

    @Override
    public void prepare(Bundle bundle) {
        // The presenter gets the application context and this fragment as its callback target. Its
        // onResume() is called here once, not from the fragment's onResume().
        presenter = new PublishController(getContext().getApplicationContext(), this);
        presenter.onResume();
        if (BundleUtils.isNotEmpty(bundle)) {
            // Edit mode needs both the "modify" flag and a serializable post under "data". The
            // post's tags are sent to the presenter, which is expected to answer through
            // onItemData to draw them.
            modifyMode = bundle.getBoolean("modify");
            if (modifyMode) {
                post = (PostDetail.Post) bundle.getSerializable("data");
                if (post != null) { // 填充数据
                    presenter.addTagsFromList(post.getTags());
                }
            }
        }
        // The category load always runs, in both new and edit mode. In edit mode its result also
        // triggers the preselection in onHandleData.
        presenter.loadCategories("blog", "obj");
    }
}

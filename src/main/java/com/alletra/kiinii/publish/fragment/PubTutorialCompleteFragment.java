/*
 * Final step of publishing or editing a tutorial. It collects difficulty, time spent, tutorial
 * type, fee, source and inspiration URLs and a tip, then hands them to PublishController together
 * with the content received from the previous step. bindView finds the views, wires the click
 * listeners, and builds the toolbar and the three picker dialogs. prepare then reads the incoming
 * Bundle and, when editing, fills the form from the post. prepare writes into views and adapters
 * that bindView creates, so bindView must have run first. The controller reports progress back
 * through onPrompt, which shows loading, shows toasts or closes the activity.
 */
package com.alletra.kiinii.publish.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.Step;
import com.alletra.kiinii.common.model.Tool;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.GsonUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.i.share.PublishController;
import com.alletra.kiinii.personal.view.SettingItemView;
import com.alletra.kiinii.publish.activity.UploadVideoActivity;
import com.alletra.kiinii.publish.view.RedStarView;
import com.alletra.kiinii.view.callback.ItemDataHandler;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * 发布教程完成信息的界面
 */
public class PubTutorialCompleteFragment extends BaseFragment implements View.OnClickListener, ItemDataHandler {

    /**
     * Passed to RespStatusHandler.getMessage in onPrompt when a status is turned into a message.
     */
    private static final String TAG = PubTutorialCompleteFragment.class.getSimpleName();

    /**
     * 难度
     */
    RelativeLayout hardDegreeLayout;
    /**
     * 花费时间
     */
    SettingItemView timeItem;
    /**
     * 教程类型
     */
    SettingItemView typeItem;
    /**
     * Shown only when tutorialType is not 1, but its trimmed text is sent on publish even while
     * hidden.
     */
    EditText sourceUrlEdit;
    View sourceUrlView;
    /**
     * Shows the difficulty that setDifficulty stores in the difficulty field.
     */
    RedStarView starView;

    /**
     * 花费
     */
    EditText feeEdit;
    /**
     * 灵感来源
     */
    EditText inspiredUrlEdit;

    /**
     * 成员变量
     */
    private String title;
    private String text;
    /**
     * Cover path sent on publish, taken from videoCoverInfo when it is present, otherwise from the
     * "photo" entry.
     */
    private String photoPath;
    /**
     * When present, its cover path replaces the "photo" entry and its video id is sent on publish.
     * Without it, the id is sent as 0.
     */
    private UploadVideoActivity.VideoInfo videoCoverInfo;
    private String category;
    private String subcategory;
    /**
     * Read from the "type" entry and sent as the publish type; separate from tutorialType, which
     * the type dialog sets.
     */
    private int publishType;
    private String tags;
    /**
     * These three lists arrive as Serializable entries and are turned into JSON with
     * GsonUtils.toJson only when the tutorial is published.
     */
    private List<Step> steps;
    private List<Tool> materials;
    private List<Tool> tools;
    /**
     * Set either by text returned from the tip page (from_page 81) or by the tip of the post being
     * edited.
     */
    private String tipContent;

    /**
     * 是否是编辑文章
     */
    private boolean modifying;

    /**
     * 数据源
     */
    private ArrayAdapter<String> consumeTimeAdapter;
    private ArrayAdapter<String> hardDegreeAdapter;
    private ArrayAdapter<String> typeAdapter;

    /**
     * 弹窗
     */
    private MaterialDialog hardDegreeDialog;
    private MaterialDialog consumeTimeDialog;
    private MaterialDialog typeDialog;
    /**
     * Set only in edit mode, and its id identifies the tutorial to update.
     */
    private PostDetail.Post post;

    /**
     * Created anew on each prepare call; the publish button calls into it.
     */
    private PublishController presenter;

    /**
     * 教程类型提示
     */
    TextView tipContentView;
    RelativeLayout tutorialTipLayout;

    /**
     * 教程小提示的跳转
     */
    public void openTutorialTip(int code, Bundle data) {
        // Code 81 comes from onClick on the tip row; prepare treats an incoming Bundle with
        // from_page 81 as the tip text.
        if (code == 81) {
            pageManager.navigateTo(PubTutorialTypeTipFragment.class, null, 1);
        }
    }

    /**
     * 点击设置难度星
     * @param star
     */
    private void setDifficulty(int star) {
        // Updates the stars and the value sent on publish together, so the two stay in step.
        starView.setStar(star);
        difficulty = star;
    }

    /**
     * 成功后的处理
     */
    @Override
    public void onSucceed(Bundle res) {
    }

    /**
     * 点击选择教程的类型
     * @param position
     */
    private void selectType(int position) {
        // List positions start at 0 and type codes start at 1. Position 0 gives type 1 and hides
        // the source URL; position 2 gives type 3 and shows it.
        String selcteTxt = typeAdapter.getItem(position);
        typeItem.setContentText(selcteTxt);
        tutorialType = position + 1;
        if (tutorialType != 1) {
            sourceUrlEdit.setVisibility(View.VISIBLE);
            sourceUrlView.setVisibility(View.VISIBLE);
        } else {
            sourceUrlEdit.setVisibility(View.GONE);
            sourceUrlView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemData(int position, Object data) {

    }

    /**
     * 初始化对话框
     */
    private void initDialogs() {
        // 设置难度的对话框
        String[] hardArrays = getContext().getResources()
                                          .getStringArray(R.array.publish_tutorial_hard_degree);
        // The order of this array sets the difficulty values. Row position + 1 becomes the
        // difficulty, so the first row gives 1.
        hardDegreeAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1,
                hardArrays);
        ListView hardDegreeListView = new ListView(getContext());
        hardDegreeListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        hardDegreeListView.setDividerHeight(0);
        hardDegreeListView.setAdapter(hardDegreeAdapter);
        hardDegreeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /*
                 *设置难度
                 */
                setDifficulty(position + 1);
                // Closes the picker as soon as a row is chosen, so choosing needs only one tap.
                hardDegreeDialog.dismiss();
            }
        });
        hardDegreeDialog = new MaterialDialog(getContext());
        hardDegreeDialog.setTitle(getString(R.string.common_pick_hard_degree));
        hardDegreeDialog.setContentView(hardDegreeListView);
        // The positive button only dismisses the dialog and leaves the stored value unchanged.
        hardDegreeDialog.setPositiveButton(getString(R.string.common_btn_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hardDegreeDialog.dismiss();
            }
        });

        // 设置耗时的弹窗
        String[] timeArrays = getContext().getResources()
                                          .getStringArray(R.array.publish_tutorial_consume_time);
        // Row order here must match the position-to-code switch in selectConsumeTime and the
        // code-to-index switch in setConsumeTime.
        consumeTimeAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1,
                timeArrays);
        final ListView timeListView = new ListView(getContext());
        timeListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        timeListView.setDividerHeight(0);
        timeListView.setAdapter(consumeTimeAdapter);
        timeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectConsumeTime(position);
                consumeTimeDialog.dismiss();
            }
        });
        consumeTimeDialog = new MaterialDialog(getContext());
        consumeTimeDialog.setTitle(getString(R.string.common_pick_consume_time));
        consumeTimeDialog.setContentView(timeListView);
        consumeTimeDialog.setPositiveButton(getString(R.string.common_btn_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                consumeTimeDialog.dismiss();
            }
        });

        // 设置类型的弹窗
        String[] typeArrays = getContext().getResources()
                                          .getStringArray(R.array.common_blog_type);
        // The order of this array gives the type codes as index + 1, and setTutorialType turns a
        // code back into an index with type - 1.
        typeAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1,
                typeArrays);
        ListView typeListView = new ListView(getContext());
        typeListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        typeListView.setDividerHeight(0);
        typeListView.setAdapter(typeAdapter);
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectType(position);
                typeDialog.dismiss();
            }
        });
        typeDialog = new MaterialDialog(getContext());
        typeDialog.setTitle(getString(R.string.common_pick_type));
        typeDialog.setContentView(typeListView);
        typeDialog.setPositiveButton(getString(R.string.common_btn_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeDialog.dismiss();
            }
        });

    }

    /**
     * 设置点击事件
     */
    private void setClickListeners() {
        // Each of these views is sent to onClick, which tells them apart by view id.
        timeItem.setOnClickListener(this);
        typeItem.setOnClickListener(this);
        tutorialTipLayout.setOnClickListener(this);
        hardDegreeLayout.setOnClickListener(this);
    }

    /**
     * 初始化标题
     */
    private void initToolBar() {
        SgkToolBar bar = new SgkToolBar(getContext());
        addToolBar(bar);
        bar.setTitle(getString(R.string.common_publish_tutorial));
        bar.setRightText(getString(R.string.common_publish));
        bar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View parent, int type, int position, Object data) {
                // 101 is the back action and 81 is the publish action. The two checks are
                // independent ifs, not else-if.
                if (type == 101) {
                    goBack();
                }
                if (type == 81) {
                    // Stays 0 when no video info was passed in.
                    long videoId = 0;
                    if (videoCoverInfo != null) {
                        videoId = videoCoverInfo.getVid();
                    }
                    if (modifying) {
                        // In edit mode the post id is passed first. The fee is read with
                        // ViewUtils.getIntText and both URLs are trimmed.
                        presenter.publishTutorialEntry(post.getId(), title,
                                publishType, text, photoPath, category, subcategory, tags, "",
                                GsonUtils.toJson(materials), GsonUtils.toJson(tools),
                                GsonUtils.toJson(steps), tipContent, difficulty, consumeTimeCode,
                                ViewUtils.getIntText(feeEdit), tutorialType,
                                ViewUtils.getTrimmedText(sourceUrlEdit),
                                ViewUtils.getTrimmedText(inspiredUrlEdit), videoId);

                    } else {
                        // Takes the same arguments as the edit call minus the post id; used when
                        // not modifying.
                        presenter.uploadCoverAndPublishNewTutorial( title,
                                publishType, text, photoPath, category, subcategory, tags, "",
                                GsonUtils.toJson(materials), GsonUtils.toJson(tools),
                                GsonUtils.toJson(steps), tipContent, difficulty, consumeTimeCode,
                                ViewUtils.getIntText(feeEdit), tutorialType,
                                ViewUtils.getTrimmedText(sourceUrlEdit),
                                ViewUtils.getTrimmedText(inspiredUrlEdit), videoId);
                    }

                }
            }
        });
    }

    /**
     * One of 0, 5, 23, 167 or 169, set by selectConsumeTime or setConsumeTime; 0 until one of them
     * runs.
     */
    private int consumeTimeCode;
    /**
     * 0 until a row is picked or a saved post is loaded, otherwise row position + 1.
     */
    private int difficulty;
    /**
     * 0 until a type is picked or loaded, then a 1-based index into the type array.
     */
    private int tutorialType;

    /**
     * 设置已保存的耗时
     * @param time
     */
    private void setConsumeTime(int time) {
        // The code is stored even if it matches no case below. In that case the label shows an
        // empty string.
        consumeTimeCode = time;
        String stringValue = "";
        // Reverses selectConsumeTime, so a saved 23 shows the third row (index 2) and a saved 169
        // shows the fifth.
        switch (time) {
            case 0:
                stringValue = consumeTimeAdapter.getItem(0);
                break;
            case 5:
                stringValue = consumeTimeAdapter.getItem(1);

                break;
            case 23:
                stringValue = consumeTimeAdapter.getItem(2);
                break;
            case 167:
                stringValue = consumeTimeAdapter.getItem(3);
                break;
            case 169:
                stringValue = consumeTimeAdapter.getItem(4);
                break;

        }
        timeItem.setContentText(stringValue);
    }

    /**
     * 设置已保存的教程类型
     */
    private void setTutorialType(int type) {
        // The type must be from 1 up to the number of entries in the type array. Any other value
        // makes getItem go out of range.
        String stringValue = typeAdapter.getItem(type - 1);
        typeItem.setContentText(stringValue);
        tutorialType = type;
        if (tutorialType != 1) {
            sourceUrlEdit.setVisibility(View.VISIBLE);
            sourceUrlView.setVisibility(View.VISIBLE);
        } else {
            sourceUrlEdit.setVisibility(View.GONE);
            sourceUrlView.setVisibility(View.GONE);
        }
    }

    /**
     * 选择耗费时间
     * @param position
     */
    private void selectConsumeTime(int position) {
        String selectTxt = consumeTimeAdapter.getItem(position);
        timeItem.setContentText(selectTxt);
        // Turns a row into its code; for example row 3 gives 167. A position past 4 updates the
        // label but keeps the previous code.
        switch (position) {
            case 0:
                consumeTimeCode = 0;
                break;
            case 1:
                consumeTimeCode = 5;
                break;
            case 2:
                consumeTimeCode = 23;
                break;
            case 3:
                consumeTimeCode = 167;
                break;
            case 4:
                consumeTimeCode = 169;
                break;
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_publish_pub_tutorial_complete, container, false);
    }

    @Override
    public void onClick(View view) {
        // The dialogs shown here are built in initDialogs, so bindView must have finished before
        // any click.
        int id = view.getId();
        if (id == timeItem.getId()) {
            consumeTimeDialog.show();
        } else if (id == typeItem.getId()) {
            typeDialog.show();
        } else if (id == hardDegreeLayout.getId()) {
            hardDegreeDialog.show();
        } else if (id == tutorialTipLayout.getId()) {
            openTutorialTip(81, null);
        }
    }

    @Override
    public void onHandleData(int type, Object data) {

    }

    @Override
    public void onPrompt(int status) {
        // The message is looked up for every status, even for status 2, which does not use it.
        String message = RespStatusHandler.getMessage(getContext(), status, TAG);
        switch (status) {
            // Status 2 means the request is in progress.
            case 2:
                // 加载中
                showLoading(true);
                break;
            // Status 70 hides loading and shows the message, then falls through to also close the
            // activity.
            case 70:
                showLoading(false);
                showToast(message);
                // fall through
            case 71:
                pageManager.closeActivity(getActivity());
                break;
            // Any other status hides loading through onUnknownPrompt and shows the looked-up
            // message.
            default:
                onUnknownPrompt();
                showToast(message);
                break;
        }
    }

    /**
     * 显示Toast
     * @param message
     */
    @Override
    public void onShowToast(String message) {

    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        // 绑定View
        sourceUrlEdit = (EditText) findViewById(R.id.edit_source_url);
        feeEdit = (EditText) findViewById(R.id.edit_input_fee);
        inspiredUrlEdit = (EditText) findViewById(R.id.edit_input_inspired_url);
        sourceUrlView = findViewById(R.id.view_edit_source_url);
        timeItem = (SettingItemView) findViewById(R.id.view_tutorial_time);
        typeItem = (SettingItemView) findViewById(R.id.view_tutorial_type);
        hardDegreeLayout = (RelativeLayout) findViewById(R.id.rl_hard_degree);
        starView = (RedStarView) findViewById(R.id.view_star);
        tipContentView = (TextView) findViewById(R.id.tv_tip_content);
        tutorialTipLayout = (RelativeLayout) findViewById(R.id.rl_tutorial_tip);

        // 初始化样式
        timeItem.setLeftTextSize(14);
        timeItem.setLeftTextColor(getContext().getResources()
                                              .getColor(R.color.common_gray_4a4a));
        typeItem.setLeftTextSize(14);
        typeItem.setLeftTextColor(getContext().getResources()
                                              .getColor(R.color.common_gray_4a4a));
        // Must be set before a tip click, because openTutorialTip navigates through pageManager.
        pageManager = PageManager.fromActivity(getBaseActivity());
        setClickListeners();
        initToolBar();
        // Builds the adapters that setConsumeTime and setTutorialType read during prepare in edit
        // mode.
        initDialogs();
    }

    /**
     * 未处理的提示
     */
    public void onUnknownPrompt() {
        showLoading(false);
    }

    @Override
    public void prepare(Bundle data) {
        // 初始化
        presenter = new PublishController(getContext().getApplicationContext(), this);
        // With an empty Bundle nothing is loaded, and every field keeps its earlier value or its
        // default.
        if (BundleUtils.isNotEmpty(data)) {
            // Coming back from the tip page only replaces the tip. Title, steps and the other
            // fields keep what the earlier prepare call stored.
            int fromType = data.getInt("from_page");
            if (fromType == 81) {
                tipContent = data.getString("data");
                tipContentView.setText(tipContent);
            } else {
                title = data.getString("title");
                text = data.getString("text");
                // A video cover takes priority, and its cover image becomes photoPath in place of
                // the "photo" entry.
                videoCoverInfo = data.getParcelable("video_cover_info");
                if (videoCoverInfo != null) {
                    photoPath = videoCoverInfo.getCoverImage();
                } else {
                    photoPath = data.getString("photo");
                }
                category = data.getString("category");
                subcategory = data.getString("subcategory");
                publishType = data.getInt("type");
                tags = data.getString("tags");
                steps = (List<Step>) data.getSerializable("step");
                materials = (List<Tool>) data.getSerializable("material");
                tools = (List<Tool>) data.getSerializable("tools");
                modifying = data.getBoolean("modify");
                if (modifying) {
                    post = (PostDetail.Post) data.getSerializable("data");
                    if (post != null) {
                        // Prefills through the same setters the dialogs use, so the views and the
                        // stored values agree. A null post leaves the form empty.
                        setDifficulty(post.getProduce_difficulty());
                        setConsumeTime(post.getProduce_spent());
                        setTutorialType(post.getType());
                        feeEdit.setText(String.valueOf(post.getProduce_fee()));
                        // A null inspiration URL becomes an empty field rather than the text
                        // "null".
                        inspiredUrlEdit.setText(post.getIdea_from_url() == null ? ""
                                : String.valueOf(post.getIdea_from_url()));
                        tipContent = post.getTip();
                        tipContentView.setText(tipContent == null ? "" : tipContent);
                    }

                }
            }
        }
    }
}

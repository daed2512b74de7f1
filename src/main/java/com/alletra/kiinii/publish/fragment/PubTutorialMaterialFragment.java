/*
 * Middle step of publishing or editing a tutorial, where materials and tools are collected in
 * PubTutorialAddMaterial views. Each add button opens PubTutorialTypeNewMaterialFragment with a
 * type of 77, 78 or 79. prepare then handles either a single item coming back under a matching
 * from_page, or the full Bundle from the earlier step, which clears both lists and stores the
 * content. The next-step button packs the stored fields and the current lists under the keys that
 * PubTutorialCompleteFragment reads and opens that page.
 */
package com.alletra.kiinii.publish.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.Step;
import com.alletra.kiinii.common.model.Tool;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.publish.activity.UploadVideoActivity;
import com.alletra.kiinii.publish.view.PubTutorialAddMaterial;
import com.alletra.kiinii.view.callback.ItemDataHandler;

import java.io.Serializable;
import java.util.List;

/**
 * 发布教程的材料与工具界面
 */
public class PubTutorialMaterialFragment extends BaseFragment implements ItemDataHandler {
    /**
     * Set only in edit mode, and passed on under "data" so the final page can prefill and update
     * it.
     */
    private PostDetail.Post post;
    private boolean modifying;

    /**
     * 材料数组
     */
    PubTutorialAddMaterial materialView;

    /**
     * 工具数组
     */
    PubTutorialAddMaterial toolView;
    /**
     * 更多附加
     */
    PubTutorialAddMaterial attachmentView;

    // 数据源
    private String photoPath;
    private String title;
    private String text;
    private String category;
    private String subcategory;
    private String tags;
    /**
     * Passed on as "type", which the final page stores as its publish type.
     */
    private int type;
    /**
     * Passed on unchanged; the final page takes the cover path from it.
     */
    private UploadVideoActivity.VideoInfo videoCoverInfo;
    private List<Step> steps;

    /**
     * 初始化添加按钮的点击事件
     */
    private void initAddListeners() {
        // 点击添加材料
        materialView.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View parent, int type, int position, Object data) {
                // 83 is the click from the view's add button; other event types are ignored.
                if (type == 83) {
                    Bundle bundle = new Bundle();
                    // Tells the new-material page which list the item is for: 77 material, 78
                    // tool, 79 attachment. prepare matches returned items by the same values under
                    // from_page.
                    bundle.putInt("type", 77);
                    // All three buttons open the same page, code 77 in navigateTo; only the
                    // Bundle's "type" differs.
                    navigateTo(77, bundle);
                }
            }
        });

        // 点击添加工具
        toolView.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View parent, int type, int position, Object data) {
                if (type == 83) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 78);
                    navigateTo(77, bundle);
                }
            }
        });

        // 点击添加附件
        attachmentView.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View parent, int type, int position, Object data) {
                if (type == 83) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 79);
                    navigateTo(77, bundle);
                }
            }
        });

    }

    /**
     * 初始化标题
     */
    private void initToolBar() {
        SgkToolBar bar = new SgkToolBar(getContext());
        addToolBar(bar);
        bar.setTitle(getString(R.string.common_publish_tutorial));
        bar.setRightText(getString(R.string.common_next_step));
        bar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View parent, int type, int position, Object data) {
                if (type == 101) {
                    goBack();
                }
                // 81 is the next-step button; 101 above goes back.
                if (type == 81) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", title);
                    bundle.putString("text", text);
                    bundle.putString("photo", photoPath);
                    bundle.putInt("type", PubTutorialMaterialFragment.this.type);
                    bundle.putString("category", category);
                    bundle.putString("subcategory", subcategory);
                    bundle.putString("tags", tags);
                    // The casts require these lists to be Serializable, or putSerializable's
                    // argument cast fails at run time.
                    bundle.putSerializable("step",
                            (Serializable) steps);
                    // Taken from the views at click time, so the lists include every item added
                    // since prepare last cleared them.
                    bundle.putSerializable("material",
                            (Serializable) materialView.getAllTools());
                    bundle.putSerializable("tools",
                            (Serializable) toolView.getAllTools());
                    bundle.putBoolean("modify", modifying);
                    bundle.putParcelable("video_cover_info", videoCoverInfo);
                    // Omitted when there is no post; the final page reads "data" only when
                    // "modify" is true.
                    if (post != null) {
                        bundle.putSerializable("data", post);
                    }
                    navigateTo(80, bundle);
                }
            }
        });
    }

    /**
     * 打开其他的界面
     * @param toPage
     */
    public void navigateTo(int toPage, Bundle bundle) {
        // Unknown page codes do nothing. Every call uses request code 1.
        switch (toPage) {
            case 77:
                pageManager.navigateTo(PubTutorialTypeNewMaterialFragment.class, bundle, 1);
                break;

            case 75:
                pageManager.navigateTo(PubTutorialTypeNewStepFragment.class, bundle, 1);
                break;
            case 80:
                pageManager.navigateTo(PubTutorialCompleteFragment.class, bundle, 1);
                break;
            default:
                break;
        }
    }

    /**
     * 处理数据的传入
     * @param position
     * @param data
     */
    @Override
    public void onItemData(int position, Object data) {
    }

    @Override
    public void onHandleData(int type, Object data) {
    }

    @Override
    public void onPrompt(int status) {
    }

    @Override
    public void onShowToast(String message) {
    }

    @Override
    public void onSucceed(Bundle res) {
    }

    @Override
    public View createView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish_pub_tutorial_material, container, false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        materialView = (PubTutorialAddMaterial) findViewById(R.id.view_add_material);
        toolView = (PubTutorialAddMaterial) findViewById(R.id.view_add_tools);
        attachmentView = (PubTutorialAddMaterial) findViewById(R.id.view_add_extra);
        materialView.setTitle(getContext().getString(R.string.common_material));
        materialView.setButtonText(getContext().getString(R.string.common_btn_add_material));
        toolView.setTitle(getContext().getString(R.string.common_tool));
        toolView.setButtonText(getContext().getString(R.string.common_btn_add_tools));
        attachmentView.setTitle(getContext().getString(R.string.common_attachment));
        attachmentView.setButtonText(getContext().getString(R.string.common_btn_add_attachment));
        // navigateTo relies on pageManager, so it must be set before any add or next click.
        pageManager = PageManager.fromActivity(getBaseActivity());
        initAddListeners();
        initToolBar();
    }

    @Override
    public void prepare(Bundle data) {
        // An empty Bundle changes nothing and keeps both lists and fields as they are.
        if (BundleUtils.isNotEmpty(data)) {
            int fromPage = data.getInt("from_page");
            // A returned material is appended and the rest of the state is kept.
            if (fromPage == 77) {
                Tool tempMaterial = (Tool) data.getSerializable("data");
                materialView.addTool(tempMaterial);
            } else if (fromPage == 78) {
                Tool tempTool = (Tool) data.getSerializable("data");
                toolView.addTool(tempTool);
            } else if (fromPage == 79) {
                // 从附件页面返回时不处理
            } else {
                // 清空所有的数据
                materialView.clear();
                // Clearing first stops items from an earlier visit being counted twice when the
                // full Bundle arrives again.
                toolView.clear();
                // 读取上一步传入的数据
                title = data.getString("title");
                text = data.getString("text");
                photoPath = data.getString("photo");
                videoCoverInfo = data.getParcelable("video_cover_info");
                category = data.getString("category");
                subcategory = data.getString("subcategory");
                type = data.getInt("type");
                tags = data.getString("tags");
                steps = (List<Step>) data.getSerializable("step");
                // The "modify" flag is forwarded as is, so the final page chooses between update
                // and new publish on this value.
                modifying = data.getBoolean("modify");

                if (modifying) {
                    post = (PostDetail.Post) data.getSerializable("data");
                    // When editing, the saved materials and tools are loaded into the emptied
                    // lists so the user can extend them.
                    if (post != null && modifying) {
                        materialView.addTools(post.getMaterials());
                        toolView.addTools(post.getTools());
                    }
                }
            }
        }
    }
}

/*
 * Collects the ordered steps of a tutorial being published and forwards them, together with the
 * title, text, cover, category, type and tag values received earlier, to the materials page.
 * prepare does one of two things. It appends a single step handed back with "from_page" 75, or,
 * for any other bundle, empties the step view, stores the incoming fields and, when editing, loads
 * the existing post's steps. The stored fields stay in this fragment until the toolbar's forward
 * action copies them into a fresh bundle. prepare writes into addStepView and navigateTo uses
 * pageManager, and bindView sets both.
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
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.publish.view.PubTutorialAddStep;
import com.alletra.kiinii.view.callback.ItemDataHandler;

import java.io.Serializable;

public class PubTutorialStepFragment extends BaseFragment implements ItemDataHandler {

    /**
     * Holds the steps added so far; prepare appends to or resets it, and the toolbar's forward
     * action reads it back through getAllSteps.
     */
    PubTutorialAddStep addStepView;
    private String title;
    private String text;
    private String photo;
    private String category;
    private String subcategory;
    private int type;
    private String tags;
    /**
     * Whether an existing post is being edited; read from the incoming bundle and copied unchanged
     * into the forward bundle under "modify".
     */
    private boolean modify = false;
    /**
     * Post being edited, taken from the "data" entry of a non-step bundle; forwarded only when it
     * is not null.
     */
    private PostDetail.Post post;

    @Override
    public View createView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish_pub_tutorial_step, container, false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        addStepView = (PubTutorialAddStep) findViewById(R.id.view_add_step);
        // pageManager is assigned here, so navigateTo cannot work before bindView has run.
        pageManager = PageManager.fromActivity(getBaseActivity());
        setupAddStepClick();
        setupToolbar();
    }


    @Override
    public void prepare(Bundle bundle) {
        if (BundleUtils.isNotEmpty(bundle)){
            // A bundle without "from_page" yields 0 from getInt and so takes the else branch,
            // which resets the step view.
            int fromPage = bundle.getInt("from_page");
            // 75: returning from the new step page with the created step
            if (fromPage == 75){
                Step stepInfo = (Step) bundle.getSerializable("data");
                // Only the new step is appended; the title, text and other stored fields are left
                // as they were.
                addStepView.addStep(stepInfo);
            }else {
                // Any other bundle starts over: the view is emptied before the fields are
                // replaced, so steps from an earlier visit do not carry over.
                addStepView.clear();
                title = bundle.getString("title");
                text = bundle.getString("text");
                photo = bundle.getString("photo");
                category = bundle.getString("category");
                subcategory = bundle.getString("subcategory");
                type = bundle.getInt("type");
                tags = bundle.getString("tags");
                modify = bundle.getBoolean("modify");
                post = (PostDetail.Post) bundle.getSerializable("data");
                // When editing, the post's saved steps fill the view; a null post leaves it empty.
                if (modify){
                    PostDetail.Post post = (PostDetail.Post) bundle.getSerializable("data");
                    this.post = post;
                    if (post != null && modify){
                        addStepView.addSteps(post.getSteps());
                    }
                }
            }

        }
    }

    public void navigateTo(int pageId, Bundle bundle) {
        switch (pageId){
            case 75:
                // Opens the new-step page with no arguments.
                pageManager.navigateTo(PubTutorialTypeNewStepFragment.class,null,1);
                break;

            case 76:
                // Hands the full bundle built by the toolbar's forward action to the materials
                // page.
                pageManager.navigateTo(PubTutorialMaterialFragment.class,bundle,1);
                break;

            default:
                break;
        }
    }

    private void setupToolbar(){
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(this.getString(R.string.common_publish_tutorial));
        toolBar.setRightText(getString(R.string.common_next_step));
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int viewId, int position, Object data) {
                // viewId 101 goes back; 81 builds the forward bundle from the fields stored in
                // prepare.
                if (viewId == 101){
                    goBack();
                }else if (viewId == 81){
                    Bundle bundle = new Bundle();
                    bundle.putString("title", title);
                    bundle.putString("text", text);
                    bundle.putString("photo", photo);
                    bundle.putInt("type",type);
                    bundle.putString("category",category);
                    bundle.putString("subcategory",subcategory);
                    bundle.putString("tags",tags);
                    bundle.putBoolean("modify",modify);
                    // The post and the step list are added only when present, so the next page
                    // gets neither "data" nor "step" for a new post with no steps.
                    if (post != null ){
                        bundle.putSerializable("data",post);
                    }
                    if (CollectionUtils.isNotEmptyList(addStepView.getAllSteps())){
                        bundle.putSerializable("step", (Serializable) addStepView.getAllSteps());
                    }
                    navigateTo(76, bundle);
                }
            }
        });
    }

    private void setupAddStepClick(){
        SgkItemClickListener clickListener = new SgkItemClickListener() {
            @Override
            public void clickView(View v, int viewId, int position, Object data) {
                // Only clicks reported with viewId 83 open the new-step page; any other id from
                // the step view is ignored.
                if (viewId == 83){
                    navigateTo(75, null);
                }
            }
        };
        addStepView.setOnClickEvent(clickListener);
    }




    /**
     * The ItemDataHandler callbacks here are empty, so anything delivered through them has no
     * effect on this page.
     */
    @Override
    public void onHandleData(int actionId, Object data) {

    }

    @Override
    public void onPrompt(int code) {

    }

    @Override
    public void onSucceed(Bundle data) {

    }

    @Override
    public void onShowToast(String msg) {

    }

    @Override
    public void onItemData(int actionId, Object data) {

    }
}

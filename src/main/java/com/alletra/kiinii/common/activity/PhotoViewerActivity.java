/*
 * Shows a full-screen, swipeable gallery of images with a "current/total" counter in the toolbar.
 * initComp builds the toolbar, pager and adapter. initData then fills either a URL list or a Photo
 * list from the intent and sets the start page and counter, so initComp must run first. Each page
 * is a new Holder whose root view is the pager's key object, and Holder.setInfo works out the
 * image address and loads it through GlideUtils. Tapping an image closes the screen, and the
 * toolbar's more button opens a post menu only when a post id and title were passed.
 */
package com.alletra.kiinii.common.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bm.library.PhotoView;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.activity.BaseActivity;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.common.model.Photo;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;

import java.util.ArrayList;

public class PhotoViewerActivity extends BaseActivity {

    public static final String EXT_DATA_PHOTO = "EXT_DATA_PHOTO";

    //详情页数据所在列表
    public static final String EXT_DATA_URL = "EXT_DATA_URL";

    /**
     * Index of the page to open first. It is read only alongside one of the two list extras and
     * defaults to 0.
     */
    public static final String EXT_DATA_POSITION = "EXT_DATA_POSITION";
    public static final String EXT_DATA_POST_TYPE = "EXT_DATA_POST_TYPE";
    public static final String EXT_DATA_POST_ID = "EXT_DATA_POST_ID";
    public static final String EXT_DATA_POST_TITLE = "EXT_DATA_POST_TITLE";
    public static final String EXT_DATA_POST_COVER = "EXT_DATA_POST_COVER";

    private ViewPager mViewPager;

    private MyPagerAdapter mMyPagerAdapter;

    private SgkToolBar mSgkToolBar;

    /**
     * Size of whichever list was loaded, used only as the counter's denominator. It stays 0 when
     * neither list extra is present.
     */
    private int mDataSize;

    /**
     * At most one of these two lists is filled by initData, and the URL list takes priority when
     * the intent carries both.
     */
    private ArrayList<String> mImgList;
    private ArrayList<Photo> mPhotoList;

    /**
     * Post details passed on to the more-menu dialog. Id and title must both be non-empty for that
     * menu to appear.
     */
    private String mPostType, mPostId, mPostTitle, mPostCover;

    @Override
    public int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_photo_viewer;
    }

    @Override
    public void initComp(Bundle savedInstanceState) {
        // The toolbar is looked up before the pager, because the page-change listener and initData
        // both write its title.
        initToolBar();
        mMyPagerAdapter = new MyPagerAdapter();
        mViewPager = (ViewPager) findViewById(R.id.photo_view_pager);
        mViewPager.setAdapter(mMyPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages are 0-based but the counter is 1-based, so position 2 of 5 shows "3/5".
                mSgkToolBar.setTitle((position + 1) + "/" + mDataSize);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void switchPage(int type, Bundle args) {

    }

    @Override
    public void initData(Intent intent) {
        int pos = 0;
        // The two list sources are mutually exclusive here: if both extras exist, only
        // EXT_DATA_URL is used.
        if (intent.hasExtra(EXT_DATA_URL)) {
            mImgList = intent.getStringArrayListExtra(EXT_DATA_URL);
            pos = intent.getIntExtra(EXT_DATA_POSITION, 0);
            mDataSize = mImgList.size();
        } else if (intent.hasExtra(EXT_DATA_PHOTO)) {
            // Unchecked cast of the serialized extra. A mismatched type would fail only when an
            // element is read as a Photo.
            mPhotoList = (ArrayList<Photo>) intent.getSerializableExtra(EXT_DATA_PHOTO);
            pos = intent.getIntExtra(EXT_DATA_POSITION, 0);
            mDataSize = mPhotoList.size();
        }
        if (intent.hasExtra(EXT_DATA_POST_TYPE)) {
            mPostType = intent.getStringExtra(EXT_DATA_POST_TYPE);
        }
        if (intent.hasExtra(EXT_DATA_POST_ID)) {
            mPostId = intent.getStringExtra(EXT_DATA_POST_ID);
        }
        if (intent.hasExtra(EXT_DATA_POST_TITLE)) {
            mPostTitle = intent.getStringExtra(EXT_DATA_POST_TITLE);
        }
        if (intent.hasExtra(EXT_DATA_POST_COVER)) {
            mPostCover = intent.getStringExtra(EXT_DATA_POST_COVER);
        }
        // The more icon is shown under the same id-and-title test that showMoreMenuDialog checks,
        // so the icon never opens an empty action.
        if (!TextUtils.isEmpty(mPostId) && !TextUtils.isEmpty(mPostTitle)) {
            mSgkToolBar.setRightImage(R.mipmap.ic_more_white);
        }
        // The adapter must be told about the new list before setCurrentItem, otherwise the pager
        // still reports a count of 0 and cannot move to pos.
        mMyPagerAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(pos);
        // Set directly because setCurrentItem does not fire onPageSelected when the pager is
        // already on that position, such as pos 0.
        mSgkToolBar.setTitle((pos + 1) + "/" + mDataSize);
    }

    /**
     * Builds a fresh page view for each position with no recycling, and uses that view itself as
     * the page key.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Same priority as initData: the URL list wins. With neither list the pager shows no
            // pages.
            if (mImgList != null) return mImgList.size();
            if (mPhotoList != null) return mPhotoList.size();
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check works because instantiateItem returns the page's root view as its key
            // object.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // setInfo runs before the view is added, so the spinner is visible and the load has
            // started when the page appears.
            Holder holder = new Holder();
            holder.setInfo(position);
            container.addView(holder.parentView);
            return holder.parentView;
        }
    }

    private class Holder {
        View parentView;
        PhotoView photoView;
        ProgressBar progressBar;

        public Holder() {
            // Inflated without a parent, so the root's own layout params are dropped and the pager
            // sizes the page.
            parentView = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_photo_viewer, null);
            photoView = ((PhotoView) parentView.findViewById(R.id.photo_viewer_image));
            photoView.enable();
            progressBar = (ProgressBar) parentView.findViewById(R.id.photo_viewer_loading);
            // A single tap on the image closes the viewer.
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        public void setInfo(int position) {
            progressBar.setVisibility(View.VISIBLE);
            String url;
            // Mirrors the adapter's source choice. A Photo contributes its suid as the image
            // reference.
            if (mImgList != null) {
                url = mImgList.get(position);
            } else {
                url = mPhotoList.get(position).getSuid();
            }
            // A reference containing "/" is loaded as-is. Anything else is treated as a key and
            // turned into a URL together with the user's session token.
            if (url.contains("/")) {
                GlideUtils.loadWithListener(getBaseContext(), url, photoView, new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Both callbacks only hide the spinner and return false, leaving Glide's
                        // default handling of the error or image in place.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                });
            } else {
                GlideUtils.loadWithListener(getBaseContext(), ImageApi.getPhotoUrlForKey(url, SessionManager.getUserToken(getBaseContext())), photoView, new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                });
            }

        }
    }

    /**
     * 头部toolBar
     */
    private void initToolBar() {
        mSgkToolBar = (SgkToolBar) findViewById(R.id.toolbar);
        mSgkToolBar.setOnClickEvent(new SgkItemClickListener() {

            @Override
            public void clickView(View view, int id, int position, @Nullable Object para) {
                // 101: 返回, 80: 更多
                if (id == 101) {
                    finish();
                } else if (id == 80) {
                    showMoreMenuDialog();
                }
            }
        });
    }

    /**
     * Shows the tip-off, share and copy-link menu for the post, passing its type, title and cover
     * along.
     */
    private void showMoreMenuDialog() {
        // Repeats the guard from initData, so a tap does nothing when id or title is missing.
        if (!TextUtils.isEmpty(mPostId) && !TextUtils.isEmpty(mPostTitle)) {
            Dialog menuDialog = DialogUtils.createItemMenuDialog(this,
                    new String[]{DialogUtils.tipOffLabel, DialogUtils.shareLabel, DialogUtils.copyLinkLabel}, mPostId, mPostType, mPostTitle, mPostCover,
                    null
            );
            menuDialog.show();
        }
    }
}

/*
 * Uploads one video file, waits for the server to produce snapshots, lets the user pick a cover
 * and returns the outcome to the caller. initData asks the presenter for an upload token, and
 * onHandleData case 79 feeds it into uploadManager before calling requestNosToken. Its callback
 * stores nosToken, bucket and objectName, then calls uploadVideoFile, which runs on a worker
 * thread and, once the upload completes, reads the vid and starts pollVideoSnapshot. Snapshot
 * lists return in onHandleData case 80, which fills the cover grid and calls getVideoDetail; that
 * shows the done UI, from where finishWithResult returns a VideoInfo. Choosing another video
 * resets videoId, coverUrl and retryCount and restarts the flow at requestNosToken.
 */
package com.alletra.kiinii.publish.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import com.google.gson.Gson
import com.alletra.kiinii.R
import com.alletra.kiinii.base.activity.BaseActivity
import com.alletra.kiinii.common.activity.PermissionDelegateActivity
import com.alletra.kiinii.common.api.v2.rx.ApiSubscriber
import com.alletra.kiinii.common.api.v2.rx.RxHelper
import com.alletra.kiinii.common.model.Video
import com.alletra.kiinii.common.model.VideoUploadTokenInfo
import com.alletra.kiinii.common.util.DialogUtils
import com.alletra.kiinii.common.util.GlideUtils
import com.alletra.kiinii.common.util.ToastUtils
import com.alletra.kiinii.video.model.CoverInfo
import com.alletra.kiinii.i.share.PublishController
import com.alletra.kiinii.publish.adapter.CoverAdapter
import com.alletra.kiinii.publish.view.CircleBarView
import com.alletra.kiinii.video.api.VideoApiHolder
import com.alletra.kiinii.view.callback.ItemDataHandler
import com.netease.cloud.nos.android.exception.InvalidChunkSizeException
import com.netease.cloud.nos.android.exception.InvalidParameterException
import com.netease.vcloudnosupload.b_2
import com.netease.vcloudnosupload.d_2
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import java.io.File
import android.widget.ImageView
import android.widget.TextView
import android.widget.GridView
import me.drakeet.materialdialog.MaterialDialog
import org.json.JSONObject

class UploadVideoActivity : BaseActivity(), ItemDataHandler, View.OnClickListener {
    /**
     * Every view getter calls findViewById on each access and caches nothing, so each one works
     * only after the layout from initLayout is set.
     */
    private val uploadingTv get() = findViewById<TextView>(R.id.uploadingTv)
    private val progressTv get() = findViewById<TextView>(R.id.progressTv)
    private val progressView get() = findViewById<CircleBarView>(R.id.progressView)
    private val currentCoverIv get() = findViewById<ImageView>(R.id.currentCoverIv)
    private val coverGridView get() = findViewById<GridView>(R.id.coverGridView)
    private val uploadingVideoLayout get() = findViewById<View>(R.id.uploadingVideoLayout)
    private val uploadVideoDoneLayout get() = findViewById<View>(R.id.uploadVideoDoneLayout)
    private val closeBtn get() = findViewById<View>(R.id.closeBtn)
    private val doneBtn get() = findViewById<View>(R.id.doneBtn)
    private val noModifyCoverDoneBtn get() = findViewById<View>(R.id.noModifyCoverDoneBtn)
    private val uploadBtn get() = findViewById<View>(R.id.uploadBtn)
    private val reuploadBtn get() = findViewById<View>(R.id.reuploadBtn)

    /**
     * Result payload that finishWithResult puts under "EXTRA_VIDEO_DATA"; equality and hashing use
     * all three fields, including the mutable coverImage.
     */
    class VideoInfo(val vid: Long, val videoUrl: String, var coverImage: String) : Parcelable {
        // Reads fields in exactly the order writeToParcel writes them (vid, videoUrl, coverImage);
        // the two orders must stay in step.
        constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString(),
            parcel.readString()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(vid)
            parcel.writeString(videoUrl)
            parcel.writeString(coverImage)
        }

        override fun describeContents(): Int {
            return 0
        }

        // Naming the companion CREATOR exposes the static CREATOR field that Android's Parcelable
        // machinery looks up when unparceling.
        companion object CREATOR : Parcelable.Creator<VideoInfo> {
            override fun createFromParcel(parcel: Parcel): VideoInfo {
                return VideoInfo(parcel)
            }

            override fun newArray(size: Int): Array<VideoInfo?> {
                return arrayOfNulls(size)
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VideoInfo) return false

            if (vid != other.vid) return false
            if (videoUrl != other.videoUrl) return false
            if (coverImage != other.coverImage) return false

            return true
        }

        override fun hashCode(): Int {
            var result = vid.hashCode()
            result = 31 * result + videoUrl.hashCode()
            result = 31 * result + coverImage.hashCode()
            return result
        }

        override fun toString(): String {
            return "VideoInfo(vid=$vid, videoUrl=$videoUrl, coverImage=$coverImage)"
        }


    }

    companion object {
        @JvmStatic
        fun launch(activity: Activity?, videoPath: String, canModifyCover:Boolean) {
            val intent = Intent(activity, UploadVideoActivity::class.java)
            intent.putExtra("EXTRA_VIDEO_PATH", videoPath)
            intent.putExtra("EXTRA_CAN_MODIFY_COVER", canModifyCover)
            activity?.startActivityForResult(intent, 1002)
        }
    }

    /**
     * Built with this activity passed for both constructor arguments.
     */
    private var presenter: PublishController = PublishController(this, this)
    /**
     * Filled by configUploader and handed to uploadManager.e there.
     */
    private val uploadConfig = com.netease.vcloudnosupload.a_2()
    /**
     * Created during field initialisation, before onCreate runs, with this activity as argument.
     */
    private val uploadManager = b_2.b(this)
    private var videoFile: File? = null
    private val coverAdapter = CoverAdapter(this, null)
    /**
     * Bound to the main looper, so posted snapshot polls run on the UI thread; cleared when a new
     * video is picked and in onDestroy.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Both URLs stay empty strings until set, and finishWithResult returns them as they are.
     */
    private var coverUrl: String = ""
    private var videoUrl: String = ""

    /**
     * Set only by the requestNosToken callback and read by uploadVideoFile.
     */
    private var nosToken: String? = null
    private var bucket: String? = null
    private var objectName: String? = null
    /**
     * Holds the current upload while it runs; every callback override except the progress ones
     * sets it back to null, and onDestroy calls a() on it if still set.
     */
    private var uploadHandle: b_2.b_3? = null
    /**
     * Zero means no uploaded video yet, and pollVideoSnapshot schedules nothing while it is zero.
     */
    private var videoId: Long = 0
    private val videoRequestCode: Int = 8004
    private var retryCount = 0
    private var exitDialog: MaterialDialog? = null
    private var canModifyCover = false

    /**
     * Schedules one snapshot load per call. The first waits 3000 ms and later ones 1000 ms; the
     * guard allows calls with retryCount 0 through 15, so at most 16 polls, about 3000 + 15 × 1000
     * = 18000 ms of delay, before the 17th call shows the retry toast instead.
     */
    private fun pollVideoSnapshot() {
        if (retryCount > 15) {
            ToastUtils.show(getString(R.string.laben_retry_upload_video))
            return
        }
        val delayMills = if (0 == retryCount) 3000L else 1000L
        // With videoId still 0 nothing is scheduled and retryCount is left unchanged.
        if (videoId > 0L) {
            retryCount++
            handler.postDelayed({ presenter.loadVideoSnapshots(videoId) }, delayMills)
        }
    }


    /**
     * Fetches the video by videoId through the Rx helpers. A null video keeps the previous
     * videoUrl but still shows the done UI; an error only shows the retry toast, leaving the
     * uploading layout visible.
     */
    private fun getVideoDetail() {
        Log.e("testUpload", "getVideoDetail")
        VideoApiHolder.getInstance().getVideo(videoId)
            .compose(RxHelper.unwrapResponse<Video>())
            .compose(RxHelper.applySchedulers<Video>())
            .subscribe(object : ApiSubscriber<Video>() {
                override fun _onError(e: Throwable?) {
                    Log.e("testUpload", "_onError")
                    e?.printStackTrace()
                    ToastUtils.show(getString(R.string.laben_retry_upload_video))
                }

                override fun onSuccess(video: Video?) {
                    video?.let {
                        videoUrl = video.origin_url
                    }
                    showUploadDoneUi()
                    Log.e("testUpload", "videoUrl：" + videoUrl)
                }

            })

    }

    /**
     * Runs the upload off the UI thread; the callback overrides below touch views and state
     * directly from whichever thread invokes them.
     */
    private fun uploadVideoFile() {

        // The toast does not stop execution; the thread below is started anyway.
        if (videoFile == null) {
            Toast.makeText(this, "please select file first!", Toast.LENGTH_SHORT).show();
        }


        Thread(Runnable {
            val md5 = uploadManager.c(videoFile);
            // A null or empty result from uploadManager.c is passed on as null.
            val md5OrNull = if (md5 == null || md5 == "") null else md5
            try {
                // The returned handle is kept so onDestroy can reach it, and b() is then called on
                // it just below.
                uploadHandle = uploadManager.d(videoFile, md5OrNull, bucket, objectName, nosToken, object : com.netease.vcloudnosupload.c_2 {
                    // Clears the handle, makes the same g call with an empty string, then reads
                    // the vid and starts snapshot polling.
                    override fun a(ret: d.d.a.a.a.b.b_2) {
                        Log.e("testUpload", "onSuccess:" + Gson().toJson(ret))
                        uploadHandle = null;
                        uploadManager.g(videoFile, "");
                        try {
                            //视频上传成功后要等待后台转码结束
                            videoId = JSONObject(ret.a()).optJSONObject("ret").optLong("vid")
                            // The first pollVideoSnapshot call waits 3000 ms before the first
                            // load.
                            uploadingTv.text = getString(R.string.label_changing)
                            pollVideoSnapshot()

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Both of these overrides only drop the handle and reset the ring to 0; no
                    // toast is shown.
                    override fun b(ret: d.d.a.a.a.b.b_2) {
                        Log.e("testUpload", "onFailure")
                        uploadHandle = null;
                        progressView.setProgressNum(0f);

                    }

                    override fun c(ret: d.d.a.a.a.b.b_2) {
                        uploadHandle = null;
                        progressView.setProgressNum(0f);
                    }

                    override fun d(current: Long, total: Long) {
                        Log.e("testUpload", "current:$current" + "  total:$total")
                        // Example: current 5242880 of total 10485760 gives 50.0; a finished
                        // transfer gives 100, clamped to 99, so the ring never shows 100 and
                        // completion is shown by showUploadDoneUi instead.
                        var percent = 100.0f * (current * 1.0f / total)
                        if (percent >= 99) {
                            percent = 99f
                        }
                        progressView.setProgressNum(percent)
                    }

                    override fun e(first: String?, second: String?) {
                        uploadManager.g(videoFile, second)
                    }


                })
                uploadHandle?.b()
            } catch (e: Exception) {
                e.printStackTrace()
                runOnUiThread {
                    progressView.setProgressNum(0f)
                    ToastUtils.show(getString(R.string.laben_retry_upload_video))
                }
            }
        }).start()
        // Posted so the ring shows 1 right after the worker starts, before any progress arrives.
        progressView.post(Runnable {
            progressView.setProgressNum(1f)

        })

    }

    override fun onHandleData(what: Int, data: Any?) {
        when (what) {
            // Snapshot URLs arrive here after loadVideoSnapshots. Data that isn't a string list becomes
            // an empty list, which skips cover setup but still loads the video detail.
            80 -> {
                Log.e("testUpload", "GET_VIDEO_SNAPSHOT:" + data)
                // Null data does nothing at all, so the detail load is skipped and the uploading
                // layout stays.
                if (data != null) {
                    val snapshotList = data as? ArrayList<String> ?: arrayListOf()
                    if (snapshotList.isNotEmpty()) {
                        var coverInfoList: ArrayList<CoverInfo> = arrayListOf()
                        // Without cover editing the grid stays empty, but coverUrl below still
                        // takes the first snapshot.
                        if (canModifyCover) {
                            for (item in snapshotList) {
                                //默认选中第一个
                                val coverInfo = if (coverInfoList.isEmpty()) CoverInfo(item, true) else CoverInfo(item, false)
                                coverInfoList.add(coverInfo)
                                // Refreshes the adapter once per item with the growing list; the
                                // last call carries the full list.
                                coverAdapter.refreshDataList(coverInfoList)
                            }
                        }
                        // The first snapshot is the default cover, matching the item preselected
                        // above.
                        coverUrl = snapshotList[0]
                    }
                    getVideoDetail()
                }
            }

            79 -> {
                // Data must be a VideoUploadTokenInfo here; any other value throws at the !!
                // before any config is built.
                val uploadTokenInfo = (data as? VideoUploadTokenInfo)!!
                val config = b_2.a_2()
                config.a = uploadTokenInfo.appkey
                config.b = uploadTokenInfo.accid
                config.c = uploadTokenInfo.token
                uploadManager.f(config)
                // With no path extra the upload is not started, and the user must pick a video
                // through reuploadBtn.
                val path = intent.getStringExtra("EXTRA_VIDEO_PATH")
                if (!TextUtils.isEmpty(path)) {
                    videoFile = File(path)
                    requestNosToken()
                }
            }
        }
    }

    override fun onItemData(type: Int, data: Any?) {

    }

    override fun onSucceed(resultData: Bundle?) {
    }

    override fun onShowToast(toast: String?) {
    }

    /**
     * Code 1000179 triggers one more poll, which counts toward the 16-poll limit; any other code
     * is ignored.
     */
    override fun onPrompt(code: Int) {
        if (code == 1000179) {
            pollVideoSnapshot()
        }
    }

    /**
     * If any setter throws, the remaining setters and the uploadManager.e call are skipped and the
     * exception is only printed.
     */
    private fun configUploader() {
        try {
            uploadConfig.o(20 * 1024);
            uploadConfig.n(2);
            uploadConfig.p(10000);
            uploadConfig.v(30000);
            uploadConfig.q(10000);
            uploadConfig.r(10000);
            uploadConfig.u(7200);
            uploadConfig.s(120000);
            uploadConfig.t(true);
            uploadManager.e(uploadConfig)
        } catch (e: InvalidChunkSizeException) {
            e.printStackTrace()
        } catch (e: InvalidParameterException) {
            e.printStackTrace()
        }
    }

    /**
     * The ring's maximum of 100 matches the 0–99 percent scale computed in the upload progress
     * override.
     */
    private fun initProgressView() {
        progressView.setTextView(progressTv)
        //进度条最大值
        progressView.setMaxNum(100.0f)
        progressView.setOnAnimationListener(object : CircleBarView.OnAnimationListener {
            override fun updatePaint(paint: Paint?, startAngle: Float, currentAngle: Float, endAngle: Float) {
            }

            override fun getProgressText(startAngle: Float, currentAngle: Float, endAngle: Float): String {
                val displayStr = resources.getString(R.string.format_progress_upload_video)
                // The label in progressTv is the format string applied to the currentAngle value
                // the view passes in.
                return String.format(displayStr, currentAngle)
            }
        })
    }

    /**
     * Confirm dismisses and finishes without calling setResult; cancel only dismisses. Both the
     * back key and closeBtn end up here.
     */
    private fun showExitDialog() {
        exitDialog = DialogUtils.createTwoButtonDialog(this,
            getString(R.string.common_attention),
            getString(R.string.label_exit_upload_video),
            getString(R.string.common_btn_confirm),
            getString(R.string.common_btn_cancel),
            View.OnClickListener {
                exitDialog?.dismiss()
                finish()
            },
            View.OnClickListener {
                exitDialog?.dismiss()
            })
        exitDialog?.show()
    }

    /**
     * Sends whatever values are current; if the detail load never succeeded, videoUrl is still "".
     */
    private fun finishWithResult() {
        val data = Intent()
        data.putExtra("EXTRA_VIDEO_DATA", VideoInfo(videoId, videoUrl, coverUrl))
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    private fun reupload() {
        chooseVideo()
    }

    /**
     * The picked image returns to onActivityResult under request code 2002.
     */
    private fun chooseCover() {
        PermissionDelegateActivity.start(this, object : PermissionDelegateActivity.RequestCallBack {

            override fun onGranted() {
                Matisse.from(this@UploadVideoActivity).choose(MimeType.ofImage())
                    .countable(true)
                    .maxSelectable(1)
                    .thumbnailScale(0.85f)
                    .imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
                    .forResult(2002)
            }
        })
    }


    /**
     * The picked video returns to onActivityResult under videoRequestCode (8004).
     */
    private fun chooseVideo() {
        PermissionDelegateActivity.start(this, object : PermissionDelegateActivity.RequestCallBack {

            override fun onGranted() {
                Matisse.from(this@UploadVideoActivity).choose(MimeType.ofVideo())
                    .showSingleMediaType(true)
                    .countable(true)
                    .maxSelectable(1)
                    .thumbnailScale(0.85f)
                    .imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
                    .forResult(videoRequestCode)
            }
        })
    }

    private fun showUploadingUi() {
        uploadingTv.text = getString(R.string.label_uploading)
        uploadingVideoLayout.visibility = View.VISIBLE
        uploadVideoDoneLayout.visibility = View.GONE
        closeBtn.visibility = View.VISIBLE
        doneBtn.visibility = View.GONE
        // Resource 0 clears the cover image left over from an earlier upload.
        currentCoverIv.setImageResource(0)
    }

    private fun showUploadDoneUi() {
        Log.e("testUpload", "showUploadDoneUi")
        uploadingVideoLayout.visibility = View.GONE
        GlideUtils.loadCrossFade(this, coverUrl, currentCoverIv)

        // Without cover editing only noModifyCoverDoneBtn is shown, and closeBtn stays visible.
        if (canModifyCover) {
            closeBtn.visibility = View.GONE
            uploadVideoDoneLayout.visibility = View.VISIBLE
            doneBtn.visibility = View.VISIBLE

        } else {
            noModifyCoverDoneBtn.visibility = View.VISIBLE
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks or results without data are ignored.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 2002) {
                val paths = Matisse.obtainPathResult(data)
                if (paths.size > 0) {
                    // Every existing cover is deselected so the newly added local image is the
                    // only selected entry.
                    for (item in coverAdapter.getDataList()) {
                        item.setSelected(false)
                    }
                    // coverUrl becomes a local file path here rather than a server snapshot URL.
                    coverUrl = paths[0]
                    val coverInfo = CoverInfo(coverUrl, true)
                    GlideUtils.loadCrossFade(this, coverUrl, currentCoverIv)
                    coverAdapter.addItem(coverInfo)
                    // Scrolls to the last position, where addItem placed the new cover.
                    coverGridView.smoothScrollToPosition(coverAdapter.count - 1)
                }
            } else if (requestCode == videoRequestCode) {
                val paths = Matisse.obtainPathResult(data)
                if (paths.size > 0) {
                    val filePath = paths[0]
                    if (!TextUtils.isEmpty(filePath)) {
                        videoFile = File(filePath)
                        // Pending polls are removed first so a queued poll for the previous video
                        // cannot run after videoId is reset.
                        handler.removeCallbacksAndMessages(null)
                        retryCount = 0
                        videoId = 0
                        coverUrl = ""
                        showUploadingUi()
                        // Restarts the flow with a new token; the presenter token from case 79 is
                        // not requested again.
                        requestNosToken()
                    }
                }
            }
        }
    }

    /**
     * Override a stores the three values and immediately starts uploadVideoFile; override b only
     * logs, so the upload never starts and the uploading UI remains.
     */
    private fun requestNosToken() {
        if (videoFile == null) {
            Toast.makeText(this, "please select file first!", Toast.LENGTH_SHORT).show();
        }
        // A null videoFile passes a null name through the safe call.
        val fileName = videoFile?.name
        uploadManager.a(fileName, null, -1, -1, null, null, -1, null, object : d_2 {
            override fun a(nosToken: String, bucket: String, objectName: String) {
                this@UploadVideoActivity.nosToken = nosToken
                this@UploadVideoActivity.bucket = bucket
                this@UploadVideoActivity.objectName = objectName
                uploadVideoFile()

            }

            override fun b(code: Int, msg: String) {
                Log.e("UploadVideoActivity", "code:$code" + "  msg:" + msg)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        //退出时不需要滑动关闭
        setSwipeBackEnableBeforeCreate(false)
        // Swipe-back is disabled before super.onCreate runs.
        super.onCreate(savedInstanceState)
    }

    override fun onBackPressed() {
        // Back presses go through the confirmation dialog instead of closing at once.
        showExitDialog()

    }


    override fun initComp(savedInstanceState: Bundle?) {
        configUploader()
        initProgressView()
        closeBtn.setOnClickListener(this)
        coverGridView.adapter = coverAdapter
        // A tap makes the tapped cover the only selected one and shows it as the current cover.
        coverGridView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val coverInfo = coverAdapter.getItemAt(position)
                coverUrl = coverInfo.url
                GlideUtils.loadCrossFade(this@UploadVideoActivity, coverUrl, currentCoverIv)
                val dataList = coverAdapter.getDataList()
                for (item in dataList) {
                    item.setSelected(false)
                }
                coverInfo.setSelected(true)
                coverAdapter.notifyDataSetChanged()
            }
        }
        uploadBtn.setOnClickListener(this)
        doneBtn.setOnClickListener(this)
        noModifyCoverDoneBtn.setOnClickListener(this)
        reuploadBtn.setOnClickListener(this)
    }


    override fun initData(intent: Intent?) {
        // The token request goes out before canModifyCover is read from the intent.
        presenter.loadVideoUploadToken()
        // Defaults to false when the intent or the extra is missing.
        canModifyCover = intent?.getBooleanExtra("EXTRA_CAN_MODIFY_COVER", false) ?: false
    }

    override fun initLayout(savedInstanceState: Bundle?): Int {
        return R.layout.activity_upload_video
    }

    /**
     * Compares the clicked view with fresh lookups from the getters; both done buttons return the
     * same result.
     */
    override fun onClick(v: View?) {
        if (v == doneBtn) {
            finishWithResult()
        } else if (v == noModifyCoverDoneBtn) {
            finishWithResult()
        } else if (v == closeBtn) {
            showExitDialog()
        } else if (v == uploadBtn) {
            chooseCover()
        } else if (v == reuploadBtn) {
            reupload()
        }

    }

    /**
     * Drops queued snapshot polls and, if an upload is still running, calls a() on its handle.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        if (uploadHandle != null) {
            uploadHandle!!.a();
        }
    }
}

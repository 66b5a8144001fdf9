/*
 * Lists teaching videos from a JSONArray, each row showing a logo, a title, a type bar and a
 * download-or-play button with a progress bar. A row's JSON is kept as the title view's tag, and
 * its videoUrl hashCode is the task id in the shared DownloadManager. getView resets the recycled
 * holder, binds the row, looks up any existing task and redraws from its status. The button's
 * current label decides whether a click asks for storage permission and starts a download, or
 * plays the finished file. Download callbacks reach the holder through a SoftReference and call
 * refresh.
 */
package com.module.tacherCenter_module.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.domain.DownloadInfo;

import com.common.helper.PermissionsHelper;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.util.ToastUtils;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.CacheHandler;
import com.elmevia.view.HomePageTypeBar;
import com.module.tacherCenter_module.VideoPlayActivity;
import com.module.tacherCenter_module.callback.MyDownloadListener;
import com.module.tacherCenter_module.utils.VideoCacheUtil;
import com.zc.hsxy.R;

import java.io.IOException;
import java.lang.ref.SoftReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineTeachingListAdapter extends ContentAdapter {
    private Context mContext;

    /**
     * A value of 1 leaves the type bar's page views alone, and any other value hides them when
     * rows are bound.
     */
    int mType=1;
    public void setType(int type){
        mType=type;
    }

    public OnlineTeachingListAdapter(Context context,DownloadManager downloadManager){
        mContext = context;
        // Tasks are looked up here by videoUrl hashCode, so a task started earlier shows up again
        // when its row is bound.
        mDownloadManager = downloadManager;
    }

    DownloadManager mDownloadManager;

    private JSONArray mDataList;
    public JSONArray getDataList() {
        return mDataList;
    }
    public void setDataList(JSONArray mDataList) {
        this.mDataList = mDataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(mDataList !=null && mDataList.length()>0){
            return mDataList.length();
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // A new row gets its holder stored as its tag. Recycled rows reuse that holder, so
            // every field must be reset below.
            convertView = View.inflate(mContext, R.layout.itemcell_teaching_center_online_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Runs before binding, so a recycled row never shows the previous item's task when the new
        // item has none.
        viewHolder.resetInitStatus();

        JSONObject jsonObject = mDataList.optJSONObject(position);
        if (jsonObject != null){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.groupFL.getLayoutParams();
            // Three images fit across the screen after a 30 dp margin. On a 1080 px screen where
            // 30 dp is 90 px, each image is (1080 - 90) / 3 = 330 px wide.
            params.width = (int) ((mContext.getResources().getDisplayMetrics().widthPixels - Utils.dipToPixels(mContext, 30))/3f);
            viewHolder.groupFL.setLayoutParams(params);

            try {
                ImageLoad.displayImage(mContext, jsonObject.optString("logoLmg"), viewHolder.picIV, ImageLoad.Type.Normal);
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.nameTV.setText(jsonObject.optString("title"));
            // The tag carries the row's JSON to initDownloadInfo and createDownload, which read
            // videoUrl from it.
            viewHolder.nameTV.setTag(jsonObject);

            if (mType != 1){
                viewHolder.homePageTypeBarFL.hidePageViews();
            }

            viewHolder.homePageTypeBarFL.setData(jsonObject);
            // The order matters: initDownloadInfo needs the tag set above, and refresh needs the
            // downloadInfo it finds.
            viewHolder.initDownloadInfo();
            viewHolder.refresh();

            // The listener keeps this holder, not the position, so a click acts on whatever item
            // the holder shows at that moment.
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.downloadOrPlayTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalViewHolder.downplayOrPlayClick();
                }
            });
        }
        return convertView;
    }

    /**
     * Holds one row's views and its download task. A holder lives as long as its row view and is
     * rebound to other items as the list scrolls.
     */
    class ViewHolder{
        TextView nameTV;
        FrameLayout groupFL;
        ImageView picIV;
        TextView downloadOrPlayTV;
        HomePageTypeBar homePageTypeBarFL;
        ProgressBar progressBar;

        DownloadInfo downloadInfo;

        ViewHolder(View v){
            nameTV = v.findViewById(R.id.tv_name);
            groupFL = v.findViewById(R.id.group_img);
            picIV = v.findViewById(R.id.img);
            downloadOrPlayTV = v.findViewById(R.id.tv_downloadOrPlay);
            homePageTypeBarFL = v.findViewById(R.id.view_typebar);
            progressBar = v.findViewById(R.id.progressbar);
        }

        /*
        * 初始化下载或者播放按钮
        * */
        public void resetInitStatus(){
            // This is the same label that downplayOrPlayClick tests, so a freshly reset row starts
            // a download when clicked.
            downloadOrPlayTV.setText(mContext.getString(R.string.download));
            downloadOrPlayTV.setBackgroundResource(R.drawable.selector_online_teaching_downloaded);
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);
            downloadInfo=null;
        }

        /* 初始化DownloadInfo
        * */
        public void initDownloadInfo(){
            // Only looks a task up and never creates one. When a task exists, its listener is
            // replaced with one pointing at this holder, so progress updates redraw this row.
            if (nameTV.getTag()==null){
                return;
            }
            JSONObject jsonObject = (JSONObject) nameTV.getTag();
            String url = jsonObject.optString("videoUrl");
            downloadInfo = mDownloadManager.getDownloadById(url.hashCode());
            if(downloadInfo!=null){
                downloadInfo.setDownloadListener(new MyDownloadListener(new SoftReference<Object>(this)) {
                    @Override
                    public void onRefresh() {
                        // The holder is only softly held and may already be gone, in which case
                        // the update is dropped.
                        if (getUserTag() == null || getUserTag().get() == null) {
                            return;
                        }

                        ((ViewHolder)getUserTag().get()).refresh();
                    }
                });
            }

        }
        
        /*
        * 按钮点击
        * */
        private void downplayOrPlayClick(){
            // The label is the state. The download label asks for storage permission, and the play
            // label opens the local file. The downloading label matches neither, so clicks do
            // nothing while a download runs.
            if(downloadOrPlayTV.getText().toString().equalsIgnoreCase(mContext.getString(R.string.download))){
                //申请读写权限
                PermissionsHelper.externalPermission((FragmentActivity) mContext, new PermissionsHelper.PermissionsListener() {
                    @Override
                    public void verifyResult(boolean isAllGranted, boolean isCamera) {
                        if (isAllGranted) {
                            createDownload();
                        } else {
                            ToastUtils.showShort(R.string.permission_phone_tip6);
                        }
                    }
                });
            }else if(downloadOrPlayTV.getText().toString().equalsIgnoreCase(mContext.getString(R.string.online_teaching_video_play))){
                // Only refresh sets the play label, and only for a task it already holds, so
                // downloadInfo is non-null here.
                VideoPlayActivity.startLocalTargetActivity((Activity) mContext, downloadInfo.getPath());
            }
        }

        /*
        * 创建下载任务
        * */
        private void createDownload(){
            // A user who is not logged in is sent to the login screen, and nothing is downloaded.
            if (!DataLoader.getInstance().isLogin()) {
                UIHelper.presentLoginActivity((Activity) mContext);
                return ;
            }

            if (nameTV.getTag()==null){
                return;
            }
            JSONObject jsonObject = (JSONObject) nameTV.getTag();
            String url = jsonObject.optString("videoUrl");
            // The file is named after the URL's hashCode, the same key as the task, so each video
            // gets its own file inside the cache directory.
            String path = CacheHandler.getOnlineTeachingCacheDir(mContext)+"/"+url.hashCode();
            // This is true only when no task exists for this URL. Only then is the video's JSON
            // cached and download called, so an existing paused or failed task just gets a new
            // listener.
            boolean isCreate = false;
            downloadInfo = mDownloadManager.getDownloadById(url.hashCode());
            if(downloadInfo==null){
                isCreate = true;
                downloadInfo = new DownloadInfo.Builder().setUrl(url).setPath(path).build();
                if (jsonObject != null){
                    try {
                        // A failure to save the JSON is only printed, and the download still
                        // starts.
                        VideoCacheUtil.saveVideoCacheJsonArray(mContext, jsonObject);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            downloadInfo.setDownloadListener(new MyDownloadListener(new SoftReference<Object>(this)) {
                @Override
                public void onRefresh() {
                    if (getUserTag() == null || getUserTag().get() == null) {
                        return;
                    }

                    ((ViewHolder)getUserTag().get()).refresh();
                }
            });

            if(isCreate){
                mDownloadManager.download(downloadInfo);
            }
        }

        private void refresh(){
            // Without a task, the row keeps the state set by resetInitStatus.
            if(downloadInfo==null){
                return;
            }

            progressBar.setVisibility(View.VISIBLE);
            // The cases follow the task's status. Preparing and downloading show the label,
            // completed switches to play, and none and removed hide the bar.
            switch (downloadInfo.getStatus()){
                case DownloadInfo.STATUS_NONE:
                    progressBar.setVisibility(View.GONE);
                    break;
                case DownloadInfo.STATUS_PREPARE_DOWNLOAD:
                case DownloadInfo.STATUS_DOWNLOADING:
                    downloadOrPlayTV.setText(mContext.getString(R.string.online_teaching_video_downloading));
                    downloadOrPlayTV.setBackgroundResource(R.drawable.selector_online_teaching_downloaded);
                    try {
                        // Progress is a percentage of bytes: 25 MB of 100 MB gives 25.
                        progressBar.setProgress((int) ((downloadInfo.getProgress()*100.0)/downloadInfo.getSize()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DownloadInfo.STATUS_WAIT:
                    // A waiting task keeps the bar visible, at 0.
                    progressBar.setProgress(0);
                    break;
                case DownloadInfo.STATUS_PAUSED:
                // Paused and failed tasks keep the download label from the reset. A click
                // therefore goes to createDownload, which only re-attaches the listener.
                case DownloadInfo.STATUS_ERROR:
                    try {
                        progressBar.setProgress((int) ((downloadInfo.getProgress()*100.0)/downloadInfo.getSize()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case DownloadInfo.STATUS_COMPLETED:
                    if(!downloadOrPlayTV.getText().toString().equalsIgnoreCase(mContext.getString(R.string.online_teaching_video_play))){
                        downloadOrPlayTV.setText(mContext.getString(R.string.online_teaching_video_play));
                        downloadOrPlayTV.setBackgroundResource(R.drawable.selector_online_teaching_play);
                    }

                    try {
                        progressBar.setProgress((int) ((downloadInfo.getProgress()*100.0)/downloadInfo.getSize()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    progressBar.setVisibility(View.GONE);
                    break;
                case DownloadInfo.STATUS_REMOVED:
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        }
    }
}

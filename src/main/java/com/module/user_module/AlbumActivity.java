/*
 * Shows a photo album as a pull-to-refresh list of day groups. It shows the user's own album, or a
 * friend's album when a "friendId" extra is given. Pages of photos are loaded from the server into
 * the flat itemsList, and changeData rebuilds the whole day-grouped adapter list from it after
 * every change. Tapping a photo opens a PhotoViewer over the same itemsList, so viewer page
 * indexes and list indexes match, which deletion relies on. Picked photos are Base64-encoded into
 * uploadPhotoQueue and uploaded one at a time, each upload starting from the server's reply to the
 * one before.
 */
package com.module.user_module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Base64;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.photoview.PhotoViewer;
import com.elmevia.model.EventManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.user_module.adapter.AlbumAdapter;
import com.module.user_module.entity.AlbumAdapterEntity;
import com.module.user_module.entity.AlbumEntity;
import com.module.user_module.interfaces.AlbumItemClickListener;
import com.module.user_module.view.DeleteDialog;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AlbumActivity
 * 相册(查看自己相册 AND 查看朋友圈)
 */
public class AlbumActivity extends PullRefreshActivity {

    // 查看朋友圈
    private String mFriendId = null;
    // 图片集合
    private ArrayList<String> uploadPhotoQueue = new ArrayList<>();

    // views
    // photo viewer
    private PhotoViewer mPhotoViewer;
    // delete dialog
    private DeleteDialog mDeleteDialog;

    // adapter entity
    private List<AlbumAdapterEntity> mAlbumAdapterEntityList = new ArrayList<>();
    // list data
    private List<AlbumEntity.ItemsBean> itemsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the field is already set by the time the base class's
        // onCreate runs.
        mFriendId = getIntent().getStringExtra("friendId");
        super.onCreate(savedInstanceState);
        this.titleText(getString(R.string.album_title));
        // The camera button is hidden whenever a friend id is present, so uploading is only
        // offered on the user's own album.
        this.findViewById(R.id.ico_camera).setVisibility(mFriendId != null ? View.GONE : View.VISIBLE);
        addLoadMoreView();

    }

    @Override
    protected void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        // The page size 50 must match the 50 passed to Utils.isNotMoreData in taskFinished, or the
        // end-of-data detection goes out of step.
        params.put("pageSize", 50);
        // Without otherId the request is for the current user's own photos.
        if (!TextUtils.isEmpty(mFriendId)) params.put("otherId", mFriendId);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserGetPhoto, params, this);
    }


    @Override
    protected MultiItemTypeAdapter getAdapter() {
        // adapterEntityList  viewType汇总集合
        AlbumAdapter adapter = new AlbumAdapter(this, mAlbumAdapterEntityList);
        adapter.setOnItemClickListener(new AlbumItemClickListener() {
            @Override
            public void onItemClick(AlbumEntity.ItemsBean itemsBean) {
                // Finds the tapped photo's index in the flat itemsList by id, because the adapter
                // works on day groups and gives no flat position; if no id matches, the viewer
                // opens at 0.
                int position = 0;
                for (int i = 0; i < itemsList.size(); i++) {
                    if (itemsBean.getId() == itemsList.get(i).getId()) {
                        position = i;
                        break;
                    }
                }
                try {
                    mPhotoViewer = new PhotoViewer(AlbumActivity.this, position);
                    // Whether the viewer offers deletion comes from the launching intent's
                    // "isDeleteOp" extra, defaulting to false.
                    mPhotoViewer.setmIsDeleteOp(getIntent().getBooleanExtra("isDeleteOp", false));
                    // The viewer gets the whole itemsList as JSON, so its page index is the same
                    // as the itemsList index used when deleting.
                    mPhotoViewer.setPathArr(new JSONArray(JsonUtil.toJson(itemsList)));
                    mPhotoViewer.showPhotoViewer(refreshView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return adapter;
    }

    /**
     * 上传图片
     */
    private void uploadPhoto() {
        // Always sends the last queued photo; taskFinished removes that entry after a reply
        // containing "item" and calls this again, so the queue drains from its end until it is
        // empty and the progress dialog is removed.
        if (uploadPhotoQueue.size() > 0) {
            String base64Photo = uploadPhotoQueue.get(uploadPhotoQueue.size() - 1);
            HashMap<String, Object> params = new HashMap<>();
            params.put("imgStr", base64Photo);
            params.put("resourceType", "1");
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserUploadPhoto, params, this);
        } else {
            removeDialogCustom();
        }
    }

    /**
     * 照相按钮
     *
     * @param view 传递参数的view
     */
    public void onCameraClick(View view) {
        // Allows up to 9 photos; the selection comes back in onActivityResult under request code
        // PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openForPhotoInActivity(9);
    }

    /**
     * 滑动浏览器编辑按钮
     *
     * @param view 传递参数的view
     */
    public void onPostEditClick(View view) {
        // Depends on mPhotoViewer having been created by an earlier photo tap; the edit action
        // does nothing when the current page has no id.
        if (TextUtils.isEmpty(mPhotoViewer.getPathId())) return;
        // The dialog and its listener are created once and reused on later clicks.
        if (mDeleteDialog == null) {
            mDeleteDialog = new DeleteDialog(this);
            mDeleteDialog.setItemSelectListener(new DeleteDialog.OnItemSelectListener() {
                @Override
                public void onItemClick(int id) {
                    switch (id) {
                        case R.id.dialog_item1:// 删除
                            showDialogCustom(DIALOG_CUSTOM);
                            HashMap<String, Object> params = new HashMap<>();
                            // The id sent for deletion is that of the page the viewer is showing;
                            // the list is only updated when the delete task finishes.
                            params.put("id", mPhotoViewer.getPathId());
                            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserDeletePhoto, params, AlbumActivity.this);
                            break;
                        case R.id.dialog_item2:
                            mDeleteDialog.cancel();
                            break;
                    }
                }
            });
        }
        mDeleteDialog.show();
    }

    @Override
    protected void itemClick(View v, RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() > 0) {
                // The queue is cleared so that only this selection is uploaded.
                uploadPhotoQueue.clear();
                for (int i = 0; i < selectList.size(); i++) {
                    // A photo whose compressed file cannot be encoded is skipped. If every photo
                    // fails, uploadPhoto finds the queue empty and removes the dialog it just
                    // showed.
                    try {
                        String photoStr = Base64.encodeBase64Photo(selectList.get(i).getCompressPath());
                        uploadPhotoQueue.add(photoStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                showDialogCustom(DIALOG_CUSTOM);
                uploadPhoto();
            }
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object obj, boolean fromLocale) {
        super.taskFinished(taskType, obj, fromLocale);
        switch (taskType) {
            case TaskOrMethod_UserGetPhoto:
                // Stops the refresh or load-more indicator before the reply is parsed, so it also
                // stops when the reply is not usable.
                stopLoad();
                if (obj instanceof JSONObject) {
                    AlbumEntity entity = (AlbumEntity) JsonUtil.GsonToBean(obj.toString(), AlbumEntity.class);
                    if (entity == null) return;
                    List<AlbumEntity.ItemsBean> items = entity.getItems();

                    // The first page replaces everything; later pages are appended to itemsList.
                    if (pageNo == 1) {
                        itemsList.clear();
                        mAlbumAdapterEntityList.clear();
                    }

                    // A page shorter than the requested 50 items marks the end of data.
                    if (Utils.isNotMoreData(items, 50)) {
                        noMoreData();
                    }

                    if (Utils.isNotEmpty(items)) {
                        itemsList.addAll(items);
                    }

                    // The grouped list is rebuilt from the full itemsList, not only the new page,
                    // so a day that spans two pages still forms one group when the items arrive in
                    // date order.
                    mAlbumAdapterEntityList.clear();
                    mAlbumAdapterEntityList.addAll(changeData(itemsList));
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case TaskOrMethod_UserUploadPhoto:
                if (obj instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) obj;
                    if (jsonObject.has("item")) {
                        // Only a reply containing "item" moves the queue on; the photo just sent
                        // is the last element, so that element is the one removed.
                        if (uploadPhotoQueue.size() > 0)
                            uploadPhotoQueue.remove(uploadPhotoQueue.size() - 1);

                        uploadPhoto();

                        /**
                         *
                         * 获取的是item对象,对应AlbumEntity.ItemsBean
                         */
                        AlbumEntity.ItemsBean entity = JsonUtil.GsonToBean(jsonObject.optString("item"), AlbumEntity.ItemsBean.class);
                        if (entity == null) return;
                        /**
                         * 将得到的jsonObject对象  直接添加到 itemList 集合中
                         * 并清空原集合中的数据，将新的集合添加进去
                         * 刷新适配器
                         */
                        itemsList.add(0, entity);
                        mAlbumAdapterEntityList.clear();
                        mAlbumAdapterEntityList.addAll(changeData(itemsList));
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case TaskOrMethod_UserDeletePhoto:
                removeDialogCustom();
                if (mPhotoViewer != null) {
                    // 发送删除广播
                    EventManager.getInstance().sendMessage(8, mPhotoViewer.getCurrentPage());
                    // intValue() makes this remove by index rather than by object. The index is
                    // valid because the viewer's pages were built from itemsList.
                    itemsList.remove(mPhotoViewer.getCurrentPage().intValue());
                    mAlbumAdapterEntityList.clear();
                    mAlbumAdapterEntityList.addAll(changeData(itemsList));
                    mAdapter.notifyDataSetChanged();
                    try {
                        // The viewer's data is rebuilt from the shortened itemsList so its pages
                        // stay in step with the list.
                        mPhotoViewer.setPathArr(new JSONArray(JsonUtil.toJson(itemsList)));
                        mPhotoViewer.notifyDataChange();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * 处理各种数据格式
     */
    private List<AlbumAdapterEntity> changeData(List<AlbumEntity.ItemsBean> listBeen) {
        /**
         * dayGroups 存放的是 AlbumAdapterEntity对象，
         * 这个对象包含的实体是：itemsBeanList 集合
         */
        List<AlbumAdapterEntity> dayGroups = new ArrayList<>();
        // Starting from 0 means the first item is compared with date 0, which makes it open the
        // first group.
        long lastDate = 0;
        if (Utils.isNotEmpty(listBeen)) {
            AlbumAdapterEntity entity = null;
            // Only neighbouring items are grouped. For dates d1, d1, d2, d1 this gives three
            // groups: [d1, d1], [d2] and [d1]. The input must be in date order to get one group
            // per day.
            for (int i = 0; i < listBeen.size(); i++) {
                AlbumEntity.ItemsBean itemsBean = listBeen.get(i);
                //是否同一天  如果不是，那么重新生成一个 entity
                boolean isSameDay = Utils.isSameDay(this, String.valueOf(itemsBean.getCreateDate()), String.valueOf(lastDate));
                lastDate = itemsBean.getCreateDate();
                if (!isSameDay) {
                    entity = new AlbumAdapterEntity();
                    entity.setCreateDate(itemsBean.getCreateDate());
                    entity.getItemsBeanList().add(itemsBean);
                    dayGroups.add(entity);
                } else {
                    // entity is still null only if the first item was judged to be on the same day
                    // as date 0; in that case the item is dropped.
                    if (entity != null)
                        entity.getItemsBeanList().add(itemsBean);
                }
            }
        }
        return dayGroups;
    }
}

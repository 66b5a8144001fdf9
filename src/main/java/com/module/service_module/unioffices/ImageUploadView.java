/*
 * A form field that shows a titled grid of image thumbnails, with an optional trailing "add" cell,
 * and opens a full-screen photo viewer when an image is tapped. setData inflates the layout into
 * this view, sets the title from the JSON field info and attaches a GridAdapter. The adapter and
 * the click handler both read the shared mImgUrlList, mIsNeedAdd and MaxImgSize, so all three
 * should be set before setData. Callers change the list and then call updateAdapter to redraw the
 * grid and recheck the empty hint. Taps are reported through mListener: the add cell passes its
 * view, and image taps pass null after the viewer opens.
 */
package com.module.service_module.unioffices;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Utils;
import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.common.widget.photoview.PhotoViewer;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 图片上传View
 */
public class ImageUploadView extends FrameLayout {

    Context mContext;
    ViewGroup mGroupView;
    GridAdapter mGridAdapter;
    /**
     * The adapter and click handler read this list directly; setImgUrlList swaps in the caller's
     * own list object, so the caller's later edits show up after updateAdapter.
     */
    ArrayList<String> mImgUrlList	= new ArrayList<String>();
    /**
     * The listener gets the tapped cell view when the add cell is pressed and null after an image
     * is opened, which lets the caller tell the two cases apart.
     */
    View.OnClickListener mListener;
    /** 是否需要显示添加按钮 */
    boolean mIsNeedAdd = true;

    public ImageUploadView(Context context) {
        super(context);

    }

    public ImageUploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageUploadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initView(Context context){
        mContext	= context;
        // Inflating with this as root attaches the layout and returns the root, so mGroupView
        // refers to this view itself.
        mGroupView	= (ViewGroup) View.inflate(context, R.layout.group_transact_imageupload, this);
    }

    /**
     * 点击上传按钮监听事件
     */
    public void setOnShowListener(View.OnClickListener listener){
        mListener = listener;
    }

    /**
     * The adapter calls size() on this list without a null check, so a list should be passed
     * before setData or updateAdapter.
     */
    public void setImgUrlList(ArrayList<String> imgUrlList) {
        mImgUrlList = imgUrlList;
    }

    /**
     * Only the status codes 4, 5 and 101 turn the add cell on; every other code turns it off.
     */
    public void setAuditStatus(int auditStatus){
        if(auditStatus==4||auditStatus==5||auditStatus==101){
            mIsNeedAdd = true;
        }else {
            mIsNeedAdd = false;
        }
    }

    public void setIsNeedAdd(boolean IsNeedAdd){
        mIsNeedAdd = IsNeedAdd;
    }

    public void setData(Context context, JSONObject dialogInfo){
        // Clearing first keeps repeated calls from stacking layouts; with null info the view stays
        // empty and mGroupView is not set.
        removeAllViews();
        if(dialogInfo==null) {
            return;
        }
        initView(context);
        mGroupView.findViewById(R.id.tv_null).setVisibility(View.GONE);
        // The "nothing" hint is shown only when there are no images and no add cell, since the
        // grid would otherwise be blank.
        if((mImgUrlList==null||mImgUrlList.size()==0)&& !mIsNeedAdd){
            mGroupView.findViewById(R.id.tv_null).setVisibility(View.VISIBLE);
        }
        String name	= dialogInfo.optString("name") ;
        // A required field gets the marker string appended to its title.
        if(dialogInfo.optBoolean("isRequired",false)){
            name=name+context.getResources().getString(R.string.text_need_full);
        }
        ((TextView) mGroupView.findViewById(R.id.tv_name)).setText(name);

        StaticGridView simpleGridView	= (StaticGridView) mGroupView.findViewById(R.id.gridview);
        // A new adapter is built on each call and kept so that updateAdapter can refresh it.
        simpleGridView.setAdapter(mGridAdapter= new GridAdapter());
        simpleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A full list has no add cell (getCount returns just the size), so every position
                // here is an image and opens the viewer at that index.
                if(mImgUrlList.size()==MaxImgSize){
                    // The viewer gets one false entry for each image index.
                    HashMap<Integer, Boolean> invertSelectionMap = new HashMap<Integer, Boolean>();
                    for (int i = 0; i < mImgUrlList.size(); i++) {
                        invertSelectionMap.put(i, false);
                    }

                    PhotoViewer photoViewer = new PhotoViewer(mContext, position);
                    photoViewer.setOnlineImgList(mImgUrlList);
                    photoViewer.setInvertSelectionMap(invertSelectionMap);
                    photoViewer.showPhotoViewer(view);
                    if(mListener!=null)
                        mListener.onClick(null);
                }else if(position == mImgUrlList.size()){
                    if(position == MaxImgSize){
                        Toast.makeText(mContext, String.format(mContext.getResources().getString(R.string.photoalbum_most_pic), "" + MaxImgSize), Toast.LENGTH_SHORT).show();
                    }else {
                        // Tapping the add cell forwards the cell view to the listener so the
                        // caller can start an upload.
                        if(mListener!=null)
                            mListener.onClick(view);
                    }

                }else{
                    // Any lower position is an existing image, and it is opened the same way as in
                    // the full-list case.
                    HashMap<Integer, Boolean> invertSelectionMap = new HashMap<Integer, Boolean>();
                    for (int i = 0; i < mImgUrlList.size(); i++) {
                        invertSelectionMap.put(i, false);
                    }

                    PhotoViewer photoViewer = new PhotoViewer(mContext, position);
                    photoViewer.setOnlineImgList(mImgUrlList);
                    photoViewer.setInvertSelectionMap(invertSelectionMap);
                    photoViewer.showPhotoViewer(view);
                    if (mListener != null)
                        mListener.onClick(null);
                }
            }
        });
    }

    /**
     * Refreshes the grid after the list or flags change. The catch stops a call made before
     * setData, while mGroupView is still null, from throwing.
     */
    public void updateAdapter() {
        if(mGridAdapter!=null)
            mGridAdapter.notifyDataSetChanged();
        try{
            mGroupView.findViewById(R.id.tv_null).setVisibility(View.GONE);
            if((mImgUrlList==null||mImgUrlList.size()==0)&& !mIsNeedAdd){
                mGroupView.findViewById(R.id.tv_null).setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Builds one square cell per image plus the optional add cell, using the outer view's list and
     * flags.
     */
    public class GridAdapter extends ContentAdapter {


        @Override
        public int getCount() {
            // Cell count example with MaxImgSize 6: 3 images give 4 cells, and 6 or more images
            // give exactly one cell per image, with no add cell.
            if(mIsNeedAdd) {
                if (mImgUrlList.size() >= MaxImgSize) {
                    return mImgUrlList.size();
                } else {
                    return mImgUrlList.size() + 1;
                }
            }else {
                return mImgUrlList.size();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView==null){
                convertView=View.inflate(mContext, R.layout.photoalbumitem_published_grid, null);
                // The cell side is the screen width minus Utils.dipToPixels(50), divided by 4
                // using integer division, so four cells fit across each row.
                int wid= (mContext.getResources().getDisplayMetrics().widthPixels-Utils.dipToPixels(mContext,50))/4;
                convertView.setLayoutParams(new AbsListView.LayoutParams(wid,wid));
            }
            // Recycled cells keep their old visibility, so every branch sets both the image view
            // and the add view.
            if(mIsNeedAdd) {
                if (mImgUrlList.size() == MaxImgSize) {
                    convertView.findViewById(R.id.image).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.image_add).setVisibility(View.GONE);
                    ImageLoad.displayImage(mContext, mImgUrlList.get(position), (ImageView) convertView.findViewById(R.id.image), ImageLoad.Type.Normal);
                } else if (position == mImgUrlList.size()) {
                    convertView.findViewById(R.id.image).setVisibility(View.GONE);
                    convertView.findViewById(R.id.image_add).setVisibility(View.VISIBLE);
                } else {
                    convertView.findViewById(R.id.image).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.image_add).setVisibility(View.GONE);
                    ImageLoad.displayImage(mContext, mImgUrlList.get(position), (ImageView) convertView.findViewById(R.id.image), ImageLoad.Type.Normal);
                }
            }else {
                convertView.findViewById(R.id.image).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.image_add).setVisibility(View.GONE);
                ImageLoad.displayImage(mContext,  mImgUrlList.get(position), (ImageView) convertView.findViewById(R.id.image), ImageLoad.Type.Normal);
            }
            return convertView;
        }

    }

    /**
     * Caps the number of images: getCount drops the add cell, and the click handler treats the
     * grid as full, once the list reaches this size.
     */
    private int MaxImgSize = 6;// 手机端显示的时候限制的选择图片数

    /**
     * Should be called before setData or updateAdapter so the grid count matches the new cap.
     */
    public void setMaxImgSize(int maxImgSize) {
        MaxImgSize = maxImgSize;
    }

    public String getImageUrlList(){
       return "";
    }

}

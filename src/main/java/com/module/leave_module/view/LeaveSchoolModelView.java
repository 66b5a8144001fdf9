/*
 * Shows a titled grid of module icons and routes a tapped module by its type. The constructor used
 * for XML inflation inflates the grid layout into this view and wires the adapter and click
 * listener; the single-argument constructor skips that, so setTitle then returns without effect.
 * setData stores the caller's list, hides the whole group when the list is empty and refreshes the
 * grid. A tap on type "1" opens a web page with the module's title and id, type "2" opens
 * LeaveSchoolServiceListActivity, "zxzx" opens online consulting, and any other type does nothing.
 */
package com.module.leave_module.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.WebViewActivity;
import com.elmevia.model.DefineHandler;
import com.module.leave_module.LeaveSchoolServiceListActivity;
import com.module.leave_module.entity.LeaveSchoolHomeEntity;
import com.module.service_module.OnlineConsultActivity;
import com.zc.hsxy.R;

import java.util.List;

public class LeaveSchoolModelView extends FrameLayout {

    Context mContext;
    View		mGroupView;
    StaticGridView mGridView;

    ContentAdapter mGridAdapter;
    /**
     * Holds the caller's list as passed to setData, without copying; the adapter and the click
     * listener both read it.
     */
    List<LeaveSchoolHomeEntity.Modules> mDataList;
    public LeaveSchoolModelView(Context context) {
        super(context);
    }

    public LeaveSchoolModelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // With this as the root the layout is attached to this view and the call returns this
        // view, so hiding mGroupView hides the whole component.
        mGroupView = ViewGroup.inflate(context, R.layout.group_leave_school_grid, this);
        mGridView = (com.common.view.StaticGridView) mGroupView.findViewById(R.id.gridview);
        mGridAdapter = new ContentAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused as they are, and their icon and name views are looked
                // up again on each bind.
                if (convertView == null) {
                    convertView = ViewGroup.inflate(mContext, R.layout.item_service_icon,
                            null);
                }
                LeaveSchoolHomeEntity.Modules modules = mDataList.get(position);
                if (null != modules) {
                    ImageView imageView = (ImageView) convertView
                            .findViewById(R.id.imageview_icon);
                    ImageLoad.displayImage(mContext, modules.getIcon(),
                            imageView, ImageLoad.Type.Server);
                    String text = modules.getName();
                    if (!Utils.isTextEmpty(text)) {
                        // Names over five characters are cut to five plus "...": a seven-character
                        // name shows its first five characters and then "...".
                        if (text.length() > 5) {
                            text = text.substring(0, 5) + "...";
                        }
                    }
                    TextView textView = (TextView) convertView.findViewById(R.id.tv_name);
                    textView.setText(text);
                }
                    return convertView;
            }

            @Override
            public int getCount() {
                // Counts 0 until setData supplies a list, so the grid starts empty.
                if (mDataList != null && mDataList.size() > 0) {
                    return mDataList.size();
                } else {
                    return 0;
                }
            }
        };
        mGridView.setAdapter(mGridAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards taps that arrive before data is set or after an empty list.
                if (mDataList == null || mDataList.size() == 0) {
                    return;
                }
                LeaveSchoolHomeEntity.Modules modules = mDataList.get(position);
                Intent i = null;
                switch (modules.getType()) {
                    case "1":
                        i = new Intent(mContext, WebViewActivity.class);
                        i.putExtra("title", modules.getName());
                        i.putExtra("leaveSchoolId", modules.getId());
                        break;
                    case "2":
                        // This path needs the view's context to be an Activity, since the cast
                        // fails otherwise; it starts the screen itself, so i stays null.
                        LeaveSchoolServiceListActivity.startActivity((Activity) mContext, modules.getName(), modules.getId());
                        break;
                    case "zxzx":
                        i = new Intent(mContext, OnlineConsultActivity.class);
                        i.putExtra("title", modules.getName());
                        // Sent together with the consult title and the flag below, so
                        // OnlineConsultActivity gets every extra this route sets.
                        i.putExtra("resourceType", 13);
                        // 问答分类
                        i.putExtra("typeNum", DefineHandler.QAType_LXBL);
                        i.putExtra("fromLxbl_Rxbl", true);
                        break;
                    default:
                        break;
                }
                // Types "2" and unmatched types leave i null, so nothing more is started here.
                if(i != null) {
                    mContext.startActivity(i);
                }
            }
        });
    }

    public void setTitle(String text){
        // Only set when the XML constructor ran initView; otherwise the title cannot be shown.
        if (mGroupView == null) {
            return;
        }
        ((TextView)(mGroupView.findViewById(R.id.textview_name))).setText(text);
    }

    public void setData(List<LeaveSchoolHomeEntity.Modules> dataList) {
        mDataList = dataList;
        // dataList must not be null because its size is read directly; an empty list hides the
        // group, any other list shows it.
        if (dataList.size() == 0) {
            mGroupView.setVisibility(View.GONE);
        } else {
            mGroupView.setVisibility(View.VISIBLE);
        }
        if (mGridAdapter != null) {
            mGridAdapter.notifyDataSetChanged();
        }
    }

}

/*
 * Builds one equal-width cell per service type from a JSON array. Each cell shows the type's image
 * and name and opens ServicesListActivity for that type when tapped. setData rebuilds the row from
 * scratch on every call, and a null or empty array hides the view.
 */
package com.elmevia.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.widget.photo.ImageLoad;
import com.module.service_module.ServicesListActivity;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务大厅的服务类型：一行类型，点击打开该类型（hotType）按分类分组的服务
 */
public class HallHeaderTypeView extends LinearLayout {

    Context mContext;

    public HallHeaderTypeView(Context context) {
        super(context);
        mContext = context;
        setOrientation(HORIZONTAL);
    }

    public HallHeaderTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(HORIZONTAL);
    }

    public void setData(JSONArray dataList) {
        // Clearing first keeps repeated setData calls from stacking cells.
        removeAllViews();
        if (dataList == null || dataList.length() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        for (int i = 0; i < dataList.length(); i++) {
            final JSONObject json = dataList.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the row may hold fewer cells than
            // the array has entries.
            if (json == null) {
                continue;
            }
            View view = inflate(mContext, R.layout.item_hall_header_type, null);
            ImageLoad.displayImage(mContext, json.optString("image"), (ImageView) view.findViewById(R.id.imageview_icon), ImageLoad.Type.Server);
            ((TextView) view.findViewById(R.id.textview_name)).setText(json.optString("name"));
            // json is final for each pass of the loop, so each listener reads its own entry's name
            // and id.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ServicesListActivity.class);
                    intent.putExtra("title", json.optString("name"));
                    intent.putExtra("hotType", json.optString("id"));
                    mContext.startActivity(intent);
                }
            });
            // Zero width with weight 1 splits the row evenly; with four types, each cell takes a
            // quarter.
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}

/*
 * A titled multiple-choice list built from the "items" array, where each tap toggles a row.
 * setData rebuilds the rows and marks the ones flagged "checked". The choice is kept in mSelectMap
 * as item id to item name, and getSelectMap returns it. Row view ids are set to item ids so that
 * OnItemClick can find its row again.
 */
package com.module.service_module.unioffices;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 多选View
 */
public class MultiSelectView extends FrameLayout {

    ViewGroup mGroupView;
    /**
     * Maps each checked item id to its name; getSelectMap returns this live map.
     */
    HashMap<Integer,String> mSelectMap = new HashMap<Integer,String>();

    public MultiSelectView(Context context) {
        super(context);

    }

    public MultiSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initView(Context context){
        mGroupView	= (ViewGroup) View.inflate(context, R.layout.group_mutil_select, this);
    }
    public void setData(Context context,JSONObject dialogInfo){
        // Views and selection are reset first, so each call reflects only the new dialogInfo.
        removeAllViews();
        if(mSelectMap!=null){
            mSelectMap.clear();
        }

        if(dialogInfo==null) {
            return;
        }
        initView(context);
        String name = dialogInfo.optString("name");
        // A required field gets the marker string appended to its title.
        if(dialogInfo.optBoolean("isRequired",false))
            name=name+context.getResources().getString(R.string.text_need_full);
        ((TextView) mGroupView.findViewById(R.id.tv_name)).setText(name);
        ((LinearLayout) mGroupView.findViewById(R.id.group_select)).removeAllViews();
        JSONArray items = dialogInfo.optJSONArray("items");
        if (items == null || items.length() == 0) {
            return;
        }
        for(int i=0;i<items.length();i++){
            JSONObject obj = items.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            ViewGroup rl = (ViewGroup) View.inflate(context, R.layout.itemcell_multi_select, null);
            // The row id is the item id, with 0 when it is missing; rows with the same id share
            // one map key, and a tap toggles only the first of them.
            rl.setId(obj.optInt("id", 0));
            rl.setOnClickListener(new OnItemClick(obj));
            ((TextView)rl.findViewById(R.id.tv_item_name)).setText(obj.optString("name"));
            ((LinearLayout)mGroupView.findViewById(R.id.group_select)).addView(rl);
            // Unlike MultiFeesView, every row has its check icon set here, so unchecked rows show
            // select_nor explicitly.
            if(obj.optBoolean("checked",false)){
                mSelectMap.put(rl.getId(),obj.optString("name"));
                rl.findViewById(R.id.view_check).setBackgroundResource(R.drawable.select_yes);
            }else {
                rl.findViewById(R.id.view_check).setBackgroundResource(R.drawable.select_nor);
            }
        }
    }
    public HashMap<Integer,String> getSelectMap(){
        return mSelectMap;
    }
    /**
     * Toggles the tapped item in and out of mSelectMap and updates its icon.
     */
    class OnItemClick implements OnClickListener{
        JSONObject mObj;
        public OnItemClick(JSONObject obj){
            mObj	= obj;
        }

        @Override
        public void onClick(View v) {
            if(mGroupView==null) return;
            // Scans the rows for the first one whose view id matches this item's id, then stops.
            for(int i=0;i<((LinearLayout)mGroupView.findViewById(R.id.group_select)).getChildCount();i++){
                ViewGroup subView	= (ViewGroup) ((LinearLayout)mGroupView.findViewById(R.id.group_select)).getChildAt(i);
                if(mObj.optInt("id", 0)==subView.getId()){
                    if(mSelectMap.containsKey(subView.getId())){
                        mSelectMap.remove(subView.getId());
                        subView.findViewById(R.id.view_check).setBackgroundResource(R.drawable.select_nor);
                    }else{
                        mSelectMap.put(subView.getId(), mObj.optString("name"));
                        subView.findViewById(R.id.view_check).setBackgroundResource(R.drawable.select_yes);
                    }
                    break;
                }
            }
        }

    }
}

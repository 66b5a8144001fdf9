/*
 * A checklist of optional extra fees, one row per entry in "moreCost", where each tap toggles a
 * row. setData rebuilds the rows and preselects ids listed in "costItems". The current choice is
 * kept in mSelectMap as item id to fee amount, and getSelectMap returns it. Each row's view id is
 * set to its item id, and OnItemClick uses that id to find its row again.
 */
package com.module.service_module.unioffices;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 多选费用View
 */
public class MultiFeesView extends FrameLayout {

    ViewGroup mGroupView;
    /**
     * Maps each selected item id to its fee value; getSelectMap returns this same live map, not a
     * copy.
     */
    HashMap<Integer,Double> mSelectMap = new HashMap<Integer,Double>();

    public MultiFeesView(Context context) {
        super(context);

    }

    public MultiFeesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiFeesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initView(Context context){
        mGroupView	= (ViewGroup) View.inflate(context, R.layout.group_mutil_select, this);
    }
    public void setData(Context context, JSONObject dialogInfo) {
        // Both the old rows and the old selection are cleared first, so a repeated call starts
        // from scratch.
        removeAllViews();
        if (mSelectMap != null) {
            mSelectMap.clear();
        }

        if (dialogInfo == null) {
            return;
        }
        initView(context);
        String name = dialogInfo.optString("moreCostTitle");
        ((TextView) mGroupView.findViewById(R.id.tv_name)).setText(name);
        ((LinearLayout) mGroupView.findViewById(R.id.group_select)).removeAllViews();

        JSONArray items = null;
        if (dialogInfo.has("moreCost")) {
            try {
                // The value is read as text and parsed again, so it works whether "moreCost" holds
                // a JSON array or a string containing one. On a parse failure items stays null and
                // only the title is shown.
                items = new JSONArray(dialogInfo.optString("moreCost"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (items == null || items.length() == 0) {
            return;
        }
        String[] costItems=null;
        String str=dialogInfo.optString("costItems");
        if(!Utils.isTextEmpty(str)){
            // The text is split only when it has a comma: "3,7" gives ids "3" and "7", while "3"
            // leaves costItems null and is matched whole in the else branch below.
            if(str.contains(",")){
                costItems=str.split(",");
            }
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject obj = items.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            ViewGroup rl = (ViewGroup) View.inflate(context, R.layout.itemcell_multi_select, null);
            // The row id is the item id, with 0 when it is missing; rows that share an id also
            // share one map key.
            rl.setId(obj.optInt("id", 0));
            rl.setOnClickListener(new OnItemClick(obj));
            // Amounts are shown with two decimals; for example, 12.5 is shown as "12.50".
            DecimalFormat df=new DecimalFormat("0.00");
            ((TextView) rl.findViewById(R.id.tv_item_name)).setText(obj.optString("key")+" \t¥"+df.format(obj.optDouble("value")));
            ((LinearLayout) mGroupView.findViewById(R.id.group_select)).addView(rl);
            if (costItems!=null&&costItems.length>0) {
                for(int n=0;n<costItems.length;n++) {
                    // Ids are compared as strings, ignoring case. Rows that do not match keep the
                    // layout's default check background.
                    if (obj.optString("id").equalsIgnoreCase(costItems[n])) {
                        mSelectMap.put(obj.optInt("id", 0),obj.optDouble("value"));
                        rl.findViewById(R.id.view_check).setBackgroundResource(R.drawable.select_yes);
                    }
                }
            }else {
                if (!Utils.isTextEmpty(str)) {
                    if (obj.optString("id").equalsIgnoreCase(str)) {
                        mSelectMap.put(obj.optInt("id", 0),obj.optDouble("value"));
                        rl.findViewById(R.id.view_check).setBackgroundResource(R.drawable.select_yes);
                    }
                }
            }
        }
    }
    public HashMap<Integer,Double> getSelectMap(){
        return mSelectMap;
    }
    /**
     * Toggles one fee row in and out of mSelectMap and swaps its check icon.
     */
    class OnItemClick implements OnClickListener{
        JSONObject mObj;
        public OnItemClick(JSONObject obj){
            mObj	= obj;
        }

        @Override
        public void onClick(View v) {
            if(mGroupView==null) return;
            // Scans the rows for the first one whose view id equals this item's id; only that row
            // is toggled.
            for(int i=0;i<((LinearLayout)mGroupView.findViewById(R.id.group_select)).getChildCount();i++){
                ViewGroup subView	= (ViewGroup) ((LinearLayout)mGroupView.findViewById(R.id.group_select)).getChildAt(i);
                if(mObj.optInt("id", 0)==subView.getId()){
                    if(mSelectMap.containsKey(subView.getId())){
                        mSelectMap.remove(subView.getId());
                        subView.findViewById(R.id.view_check).setBackgroundResource(R.drawable.select_nor);
                    }else{
                        mSelectMap.put(mObj.optInt("id", 0),mObj.optDouble("value"));
                        subView.findViewById(R.id.view_check).setBackgroundResource(R.drawable.select_yes);
                    }
                    break;
                }
            }
        }

    }
}

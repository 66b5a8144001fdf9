/*
 * Shows a drop-down list in a PopupWindow under an anchor view. The list is filled from either a
 * JSON array of objects or a plain string array, and the JSON array wins when it is non-empty. The
 * caller sets the data and an item listener, then calls showPopup. showPopup rebuilds the views
 * through initView on every call, sizes the window from whichever data source is set, and anchors
 * it below the view. A click on an item is passed to the caller's listener, and then the popup is
 * dismissed.
 */
package com.module.user_module.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrgDepartPopupView {

    Context mContext;
    PopupWindow                 mPopupWindow;
    ViewGroup                   mGroupView;
    ListView                    mListView;
    JSONArray                   mDataList;
    String[]                    mDataStrList;
    AdapterView.OnItemClickListener mOnItemClickListener;

    public OrgDepartPopupView(Context context) {
        this.mContext = context;
    }

    public void setDataList(JSONArray list) {
        this.mDataList = list;
    }

    public void setDataStrList(String[] list) {
        this.mDataStrList = list;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * The popup takes the anchor's current width, so the anchor must already be laid out. Height
     * is 230dp when a JSON list is set, 121dp for a string list, and wrap-content when neither is
     * set.
     */
    public void showPopup(View view) {
        initView();
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (mDataList != null) {
            height = Utils.dipToPixels(mContext, 230);
        } else if (mDataStrList != null) {
            height = Utils.dipToPixels(mContext, 121);
        }
        mPopupWindow = new PopupWindow(mGroupView, view.getWidth(), height);
        // Focusable and outside-touchable together let a tap outside the window dismiss the popup.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(
                mContext.getResources().getDrawable(R.drawable.bg_newphast_registerpage_edit));
        mPopupWindow.showAsDropDown(view, 0, 0);
        mPopupWindow.update();
    }

    private void initView() {
        mGroupView = (ViewGroup)View.inflate(mContext, R.layout.popup_org_depart, null);
        mListView = (ListView)mGroupView.findViewById(R.id.listview);
        mListView.setAdapter(new ContentAdapter() {
            @Override public int getCount() {
                // An empty JSON array falls through to the string array, so both setters can be
                // used and the non-empty source is shown.
                if (mDataList != null && mDataList.length() > 0) {
                    return mDataList.length();
                } else if (mDataStrList != null && mDataStrList.length > 0) {
                    return mDataStrList.length;
                }
                return 0;
            }

            @Override public View getView(int i, View view, ViewGroup viewGroup) {
                // Recycled rows are reused as they are; only new rows are inflated and given a
                // fixed 40dp height.
                if (view == null) {
                    view = View.inflate(mContext, R.layout.itemcell_popup_org_depart, null);
                    view.setLayoutParams(
                            new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    Utils.dipToPixels(mContext, 40)));
                }
                if (mDataList != null && mDataList.length() > 0) {
                    JSONObject object = mDataList.optJSONObject(i);
                    // Rows show the "organization" value when that key exists and "department"
                    // otherwise. For example, {"department":"Math"} shows Math, and a row with
                    // neither key shows an empty string.
                    if (object != null) {
                        ((TextView)view.findViewById(R.id.tv_name)).setText(object.optString(!object.has("organization") ? "department" : "organization"));
                    }
                } else if (mDataStrList != null && mDataStrList.length > 0) {
                    ((TextView)view.findViewById(R.id.tv_name)).setText(mDataStrList[i]);
                }
                return view;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The position refers to whichever list getCount used, so the caller must index
                // the same source it set.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(parent, view, position, id);
                }
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });
    }
}

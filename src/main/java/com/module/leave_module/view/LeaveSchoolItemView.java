/*
 * Builds one procedure page from a JSON item: its name, a finished or unfinished status in grey or
 * red, the address, the remark, then one text line per child node with its own status. The
 * constructor inflates and fills the view at once, and getView hands it out. A null item yields
 * the layout unfilled.
 */
package com.module.leave_module.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 离校手续的一页：手续名称、办理状态、地点、注意事项和各子项的办理情况
 */
public class LeaveSchoolItemView {

    private Context mContext;
    private View mView;

    public LeaveSchoolItemView(Context context, JSONObject item) {
        mContext = context;
        mView = View.inflate(context, R.layout.view_leave_school_item, null);
        if (item != null) {
            initView(item);
        }
    }

    private void initView(JSONObject item) {
        ((TextView) mView.findViewById(R.id.tv_item_name)).setText(item.optString("proceduresName"));
        TextView tvStatus = (TextView) mView.findViewById(R.id.tv_item_status);
        // The page status is a JSON boolean, absent meaning unfinished, while the children below
        // use an int where only 1 counts as finished.
        if (item.optBoolean("status", false)) {
            tvStatus.setText(R.string.leaveschool_finished);
            tvStatus.setTextColor(Color.parseColor("#999999"));
        } else {
            tvStatus.setText(R.string.leaveschool_nofinish);
            tvStatus.setTextColor(Color.parseColor("#DB393D"));
        }
        ((TextView) mView.findViewById(R.id.tv_address_value)).setText(item.optString("address"));
        ((TextView) mView.findViewById(R.id.tv_attention_value)).setText(item.optString("remark"));

        LinearLayout layout = (LinearLayout) mView.findViewById(R.id.layout_item_children);
        JSONArray children = item.optJSONArray("childNode");
        // No childNode array adds no lines; non-object entries are skipped.
        for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject child = children.optJSONObject(i);
            if (child == null) {
                continue;
            }
            TextView textView = new TextView(mContext);
            textView.setTextSize(14.0f);
            textView.setTextColor(Color.parseColor("#666666"));
            // Each line is the formatted child name, two spaces, then the status word, finished
            // only when childStatus is 1.
            textView.setText(String.format(mContext.getString(R.string.leave_school_project), child.optString("childName"))
                    + "  " + mContext.getString(child.optInt("childStatus") == 1 ? R.string.leaveschool_finished : R.string.leaveschool_nofinish));
            layout.addView(textView);
        }
    }

    public View getView() {
        return mView;
    }
}

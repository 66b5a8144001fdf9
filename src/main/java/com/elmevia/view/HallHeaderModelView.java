/*
 * Shows one titled grid of service-style entries from a JSONArray, with the title and column count
 * set by a group type of 0, 1 or 2. setData stores the list, group type and hot-type key, then
 * updates the title and columns. It also hides the section when the list is empty and asks the
 * adapter to redraw. Tapping a cell hands that entry to DataLoader.openServer, and the "more" link
 * opens ServicesListActivity with the stored hot-type key.
 */
package com.elmevia.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.common.util.Utils;
import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.module.service_module.ServicesListActivity;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class HallHeaderModelView extends FrameLayout {
    public static final int GroupType_HotServer = 0;
    public static final int GroupType_HotWork = 1;
    public static final int GroupType_HotCourse = 2;

    Context mContext;
    StaticGridView mGridView;
    JSONArray mDataList;
    ContentAdapter mGridAdapter;
    View mGroupView;
    /**
     * Default group type until setData runs; getView reads it, though both of its branches inflate
     * the same layout.
     */
    int mGroupType  = GroupType_HotServer;
    /**
     * Sent as the "hotType" extra by the "more" link; it stays null until setData is called.
     */
    private String mHotType;


    /**
     * Both constructors inflate the layout and set up the grid adapter.
     */
    public HallHeaderModelView(Context context) {
        super(context);
        initView(context);
    }

    public HallHeaderModelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflated with this view as root, so mGroupView is this view itself, and hiding it hides
        // the whole section.
        mGroupView = inflate(context, R.layout.group_newphase_hall_grid, this);

        mGridView = (StaticGridView) mGroupView.findViewById(R.id.gridview);

        mGridView.setAdapter(mGridAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                if (mDataList  != null && mDataList.length() >0) {
                    return mDataList.length();
                } else
                    return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = null;
                if (mGroupType == GroupType_HotCourse) {
                    if (convertView == null) {
                        view = View.inflate(mContext, R.layout.item_service_icon, null);
                    } else {
                        view = convertView;
                    }

                } else {
                    if (convertView == null) {
                        view = View.inflate(mContext, R.layout.item_service_icon, null);
                    } else {
                        view = convertView;
                    }
                }

                // For an entry that is not an object, the cell is left as it was, including a
                // recycled cell's old content.
                JSONObject json = mDataList.optJSONObject(position);
                if (json != null) {
                    ImageLoad.displayImage(mContext, json.optString("image"), (ImageView) view.findViewById(R.id.imageview_icon), ImageLoad.Type.Server);

                    String name = json.optString("name");
                    // Names longer than five characters are cut to five plus "...", so "Timetable"
                    // becomes "Timet..."; names of five or fewer stay whole.
                    if (!Utils.isTextEmpty(name) && name.length() > 5) {
                        name = name.substring(0, 5) + "...";
                    }
                    ((TextView) view.findViewById(R.id.tv_name) ).setText(name);
                }


                return view;
            }

        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against empty data and entries that are not objects, so openServer only
                // ever gets a real JSONObject.
                if (mDataList == null || mDataList.length() == 0)
                    return;
                JSONObject object = mDataList.optJSONObject(position);
                if (object == null)
                    return;
                DataLoader.getInstance().openServer(mContext, object, false);
            }
        });
        mGroupView.findViewById(R.id.group_service_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //更多点击
                Intent intent = new Intent(mContext, ServicesListActivity.class);
                intent.putExtra("hotType", mHotType);
                mContext.startActivity(intent);
            }
        });


    }

    private void setName(int groupType) {
        if (mGroupView == null)
            return;
        // An unknown groupType leaves the title unchanged.
        switch (groupType) {
            case GroupType_HotWork:
                ((TextView)mGroupView.findViewById(R.id.textview_name)).setText(R.string.column_hall_work);
                break;
            case GroupType_HotServer:
                ((TextView)mGroupView.findViewById(R.id.textview_name)).setText(R.string.column_hall_service);
                break;
            case GroupType_HotCourse:
                ((TextView)mGroupView.findViewById(R.id.textview_name)).setText(R.string.column_hall_video);
                break;
        }
    }

    public void setData(JSONArray dataList, int groupType, String hotType) {
        mDataList = dataList;
        mGroupType = groupType;
        mHotType = hotType;
        // Types 0 and 1 use 4 columns and type 2 uses 2; any other value leaves both the title and
        // the column count as before, though mGroupType is still stored.
        switch (groupType) {
            case GroupType_HotWork:
                setName(groupType);
                mGridView.setNumColumns(4);
                break;
            case GroupType_HotServer:
                setName(groupType);
                mGridView.setNumColumns(4);
                break;
            case GroupType_HotCourse:
                setName(groupType);
                mGridView.setNumColumns(2);
                break;
        }

        // dataList must be non-null here; an empty list hides the section, and any other list
        // shows it again.
        if (mDataList.length() == 0 ) {
            mGroupView.setVisibility(View.GONE);
        } else {
            mGroupView.setVisibility(View.VISIBLE);
        }
        if (mGridAdapter != null)
            mGridAdapter.notifyDataSetChanged();
    }
}

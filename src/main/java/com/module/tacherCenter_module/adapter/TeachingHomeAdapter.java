/*
 * Binds a JSONArray of items to list rows, each showing its first logo, its name and a type bar.
 * The image takes a third of the screen width after a 30 dp margin. ViewHolderCommunity keeps the
 * looked-up views on the row's tag, so recycled rows skip findViewById.
 */
package com.module.tacherCenter_module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.view.HomePageTypeBar;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeachingHomeAdapter extends ContentAdapter {
    Context mContext;
    public TeachingHomeAdapter(Context context){
        mContext = context;
    }

    /**
     * Starts as an empty array so getCount works before setData. setData must not be given null,
     * since getCount calls length() on this field.
     */
    JSONArray mDataList = new JSONArray();
    public void setData(JSONArray jsonArray){
        mDataList = jsonArray;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.length();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderCommunity viewHolder = null;
        if (convertView == null) {
            // A new row's views are looked up once and stored as its tag.
            convertView = View.inflate(mContext, R.layout.itemcell_unlinkage_homepage_type_onepic_small, null);
            viewHolder = new ViewHolderCommunity();
            viewHolder.group_fl = (FrameLayout) convertView.findViewById(R.id.group_img);
            viewHolder.pic_iv = (ImageView) convertView.findViewById(R.id.img);
            viewHolder.name_tv = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.homePageTypeBar_fl = (HomePageTypeBar) convertView.findViewById(R.id.view_typebar);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolderCommunity) convertView.getTag();
        }

        // optJSONObject returns null for an entry that is not an object, and such a row keeps
        // whatever the recycled view last showed.
        JSONObject jsonObject = mDataList.optJSONObject(position);
        if (jsonObject != null){
            JSONArray logos = jsonObject.optJSONArray("logos");
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.group_fl.getLayoutParams();
            // On a 1080 px screen where 30 dp is 90 px, the image is (1080 - 90) / 3 = 330 px
            // wide.
            params.width = (int) ((mContext.getResources().getDisplayMetrics().widthPixels - Utils.dipToPixels(mContext, 30))/3f);
            viewHolder.group_fl.setLayoutParams(params);
            // Only the first logo is loaded. Rows without logos get the placeholder, which also
            // cancels a load still pending for the recycled row.
            if (logos != null && logos.length() > 0){
                try {
                    ImageLoad.displayImage(mContext, logos.optString(0), viewHolder.pic_iv, ImageLoad.Type.Normal);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ImageLoad.displayImage(mContext, "", viewHolder.pic_iv, ImageLoad.Type.Normal);
            }
            // A missing name yields optString's default, so the recycled text is still replaced.
            viewHolder.name_tv.setText(jsonObject.optString("name"));

            viewHolder.homePageTypeBar_fl.setData(jsonObject);
        }

        return convertView;
    }

    /**
     * Caches the four row views so getView can rebind a recycled row without searching its layout
     * again.
     */
    class ViewHolderCommunity{
        TextView name_tv;
        ImageView pic_iv;
        FrameLayout group_fl;
        HomePageTypeBar homePageTypeBar_fl;
    }
}

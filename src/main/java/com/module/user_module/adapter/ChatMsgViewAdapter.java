/*
 * Adapter for a chat thread held as a JSONArray of messages. A message whose fromUser id equals
 * the id given at construction uses the right-hand layout with that user's avatar; any other
 * message uses the left-hand layout. setMsgType changes only the left-side avatar, and setData
 * swaps the array; neither one notifies the list.
 */
package com.module.user_module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 私信/意见反馈的消息列表：自己发的在右边，对方(或管理员)的在左边；type 2 为图片
 */
public class ChatMsgViewAdapter extends BaseAdapter {
    private static final int TYPE_LEFT = 0;
    private static final int TYPE_RIGHT = 1;

    private Context mContext;
    private String mFromId;
    private String mFromHeader;
    private JSONArray mData;
    // 0 私信, 14 意见反馈
    private int mMsgType;

    public ChatMsgViewAdapter(Context context, String fromId, String fromHeader) {
        mContext = context;
        mFromId = fromId;
        mFromHeader = fromHeader;
    }

    public void setMsgType(int msgType) {
        mMsgType = msgType;
    }

    public void setData(JSONArray data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.length();
    }

    @Override
    public JSONObject getItem(int position) {
        // optJSONObject yields null for a position that holds no object, and the callers below
        // handle that null.
        return mData.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        JSONObject item = getItem(position);
        JSONObject fromUser = item == null ? null : item.optJSONObject("fromUser");
        // A null item, or a message without a fromUser, counts as the other side's.
        return fromUser != null && fromUser.optString("id").equals(mFromId) ? TYPE_RIGHT : TYPE_LEFT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean isSelf = getItemViewType(position) == TYPE_RIGHT;
        if (convertView == null) {
            // ListView reuses views by getItemViewType, so a convertView passed in already has the
            // layout for this side.
            convertView = View.inflate(mContext, isSelf ? R.layout.listcell_chat_right : R.layout.listcell_chat_left, null);
        }
        JSONObject item = getItem(position);
        if (item == null) return convertView;

        // 与上一条同一分钟内的不重复显示时间
        long time = item.optLong("createDate");
        JSONObject last = position > 0 ? getItem(position - 1) : null;
        TextView timeView = (TextView) convertView.findViewById(R.id.tv_chat_time);
        // Compares only with the previous message. For messages at 10:00:00, 10:00:45 and
        // 10:01:30, each of the last two is 45 s from the one before it, so only the first shows a
        // time. Math.abs makes the order of the two dates irrelevant.
        if (last != null && Math.abs(time - last.optLong("createDate")) < 60 * 1000L) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(Utils.friendlyTime(mContext, time));
        }

        ImageView headView = (ImageView) convertView.findViewById(R.id.img_chat_head);
        if (isSelf) {
            ImageLoad.displayCircleImage(true, mContext, mFromHeader, headView, ImageLoad.Type.Picture);
        } else {
            JSONObject fromUser = item.optJSONObject("fromUser");
            // 意见反馈的回复来自管理员，显示默认头像
            String header = mMsgType == 14 || fromUser == null ? "" : fromUser.optString("headImage");
            ImageLoad.displayCircleImage(true, mContext, header, headView, ImageLoad.Type.Picture);
        }

        TextView contentView = (TextView) convertView.findViewById(R.id.tv_chat_content);
        ImageView photoView = (ImageView) convertView.findViewById(R.id.img_chat_photo);
        // optString also turns a numeric 2 into "2", so both forms match. For an image, content
        // holds the address given to ImageLoad. Both views get their visibility set on every bind,
        // so a reused cell drops the other mode.
        if ("2".equals(item.optString("type"))) {
            contentView.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            ImageLoad.displayImage(mContext, item.optString("content"), photoView, ImageLoad.Type.Normal);
        } else {
            photoView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(item.optString("content"));
        }
        return convertView;
    }
}

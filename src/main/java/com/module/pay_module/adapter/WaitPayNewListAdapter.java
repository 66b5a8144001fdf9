/*
 * Binds each JSONObject of the inherited mList to a payment list row, reusing rows through a
 * ViewHolder kept in the view tag. The isRefund flag, set by the owner through setRefund, selects
 * which timestamp is shown and which set of status labels is used. Rows flagged "TitleFirst" show
 * a group header, and its text comes from "displayType". The status badge is grey and plain for
 * status 1 and a red rounded badge otherwise. Within each case, "is_platform" chooses the label.
 */
package com.module.pay_module.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.view.adapter.MyBaseAdapter;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class WaitPayNewListAdapter extends MyBaseAdapter {
    /**
     * Used for inflating rows, reading resources and loading images.
     */
    private final Context mContext;
    /**
     * Defaults to false. It is read on every getView, so it affects only rows bound after it
     * changes.
     */
    private boolean isRefund;

    public WaitPayNewListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    public boolean isRefund() {
        return isRefund;
    }

    public void setRefund(boolean refund) {
        isRefund = refund;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the row and caches its child views once. Recycled rows get them back from the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.paylist_child_layout_new, null);
            holder = new ViewHolder();
            holder.mIv1 = (ImageView) convertView.findViewById(R.id.iv_1);
            holder.viewSpace = convertView.findViewById(R.id.view_space);
            holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.mRlTitle = (RelativeLayout) convertView.findViewById(R.id.rl_title);
            holder.mIvImage = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.mTvContentTitle = (TextView) convertView.findViewById(R.id.tv_contentTitle);
            holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.mTvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            holder.mTvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.mLineBottom = convertView.findViewById(R.id.line_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject object = mList.get(position);
        // Each field is set in both branches, so a recycled row never keeps the previous item's
        // title, amount or time.
        if (!Utils.isTextEmpty(object.optString("title"))) {
            holder.mTvContentTitle.setText(object.optString("title"));
        } else {
            holder.mTvContentTitle.setText("");
        }
        //金额
        if (!Utils.isTextEmpty(object.optString("amount"))) {
            holder.mTvMoney.setText(new DecimalFormat("###,###,##0.00").format(object.optDouble("amount")));
        } else {
            holder.mTvMoney.setText("");
        }
        //时间判断显示退款时间还是下单时间
        if (isRefund) { //退款列表显示退款时间
            if (!Utils.isTextEmpty(object.optString("refund_time"))) {
                holder.mTvTime.setText(Utils.getAlmostTimeDay(mContext, object.optLong("refund_time")));
            } else {
                holder.mTvTime.setText("");
            }
        } else {
            if (!Utils.isTextEmpty(object.optString("pay_time"))) {
                holder.mTvTime.setText(Utils.getAlmostTimeDay(mContext, object.optLong("pay_time")));
            } else {
                holder.mTvTime.setText("");
            }
        }
        ImageLoad.displayImage(mContext, object.optString("icon"), holder.mIvImage, ImageLoad.Type.PayCenter);

        //分组标题
        if (object.optBoolean("TitleFirst")) {
            holder.mRlTitle.setVisibility(View.VISIBLE);
            if (position == 0) {
                holder.viewSpace.setVisibility(View.GONE);
            } else {
                holder.viewSpace.setVisibility(View.VISIBLE);
            }
        } else {
            holder.mRlTitle.setVisibility(View.GONE);
            holder.viewSpace.setVisibility(View.GONE);
        }

        //显示待处理还是学年分组
        switch (object.optString("displayType")) {
            case "waitingDue_type":
                holder.mTvTime.setVisibility(View.GONE);
                holder.mTvTitle.setText(mContext.getResources().getString(R.string.pay_my_pay_list_wait_handle));
                break;
            case "year_type":
                holder.mTvTime.setVisibility(View.VISIBLE);
                holder.mTvTitle.setText((object.optString("school_year") + mContext.getResources().getString(R.string.pay_my_pay_list_year)));
                break;
        }

        //状态是已交款还是待交款
        if (object.optInt("status") == 1) {
            holder.mTvStatus.setTextColor(mContext.getResources().getColor(R.color.gainsboro));
            holder.mTvStatus.setBackgroundResource(0);
            if (isRefund) {//是退款
                if (object.optInt("is_platform", 2) == 1) {
                    holder.mTvStatus.setText(R.string.pay_my_pay_list_status4);
                } else {
                    holder.mTvStatus.setText(R.string.pay_my_pay_list_status5);
                }
            } else {
                if(object.optInt("is_platform",2) ==1){
                    holder.mTvStatus.setText(R.string.pay_my_pay_list_status6);
                }else {
                    holder.mTvStatus.setText(R.string.pay_my_pay_list_status7);
                }
            }
        }else{
            // Any status other than 1 gets white text on a red rounded background.
            holder.mTvStatus.setBackgroundResource(R.drawable.shape_pay_red_corners);
            holder.mTvStatus.setTextColor(Color.parseColor("#ffffff"));
            if (isRefund) { //退款
                if (object.optInt("is_platform", 2) == 1) {
                    holder.mTvStatus.setText(R.string.pay_my_pay_list_status1);
                } else {
                    holder.mTvStatus.setText(R.string.pay_my_pay_list_status2);
                }
                //overdue为"0"时显示status8并置灰
                if(object.optString("overdue").equals("0")){
                    holder.mTvStatus.setText(R.string.pay_my_pay_list_status8);
                    holder.mTvStatus.setTextColor(mContext.getResources().getColor(R.color.gainsboro));
                    holder.mTvStatus.setBackgroundResource(0);
                }
            }else{
                if(object.optInt("is_platform",2) ==1){
                    holder.mTvStatus.setText(R.string.pay_my_pay_list_status9);
                }else {
                    holder.mTvStatus.setText(R.string.pay_my_pay_list_status3);
                }
            }
        }
        return convertView;
    }

    /**
     * Holds the child views of one inflated row so they are looked up only once.
     */
    static class ViewHolder {
        private ImageView mIv1;
        private View viewSpace;
        private TextView mTvTitle;
        private RelativeLayout mRlTitle;
        private ImageView mIvImage;
        private TextView mTvContentTitle;
        private TextView mTvTime;
        private TextView mTvMoney;
        private TextView mTvStatus;
        private View mLineBottom;
    }
}

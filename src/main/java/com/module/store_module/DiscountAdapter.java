/*
 * Lists one shop's discount choices on the checkout page and marks the chosen one with a tick.
 * getItem classifies each row by the keys in its JSON, and getView uses that type to pick the
 * label and the amount. discountPosition, set through setCurrentPosition or directly, decides
 * which row carries the tick. The shop JSON given at construction is returned by getObj.
 */
package com.module.store_module;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 结算页一个店铺可选的优惠：discountArray 的每项（满减、折扣、新客户）之后再加一项"不使用优惠"。
 * 默认选中第一项。
 */
public class DiscountAdapter extends ContentAdapter {

    public enum DiscountType {
        Discount, FullDiscount, NoDiscount, IsFirst
    }

    private JSONArray mDiscountArray;
    private Context mContext;
    private JSONObject mObj;
    /**
     * Row index of the ticked choice; the default 0 ticks the first row.
     */
    public int discountPosition = 0;

    public DiscountAdapter(JSONArray discountArray, Context context, JSONObject obj) {
        mDiscountArray = discountArray;
        mContext = context;
        mObj = obj;
    }

    public void setCurrentPosition(int position) {
        discountPosition = position;
    }

    public JSONObject getObj() {
        return mObj;
    }

    @Override
    public int getCount() {
        // One row more than the array holds, for the extra no-discount choice: with two entries,
        // positions 0 and 1 are discounts and position 2 is no discount.
        return mDiscountArray.length() + 1;
    }

    @Override
    public DiscountType getItem(int position) {
        // Past the array's end optJSONObject returns null, which is how the last row becomes
        // NoDiscount.
        JSONObject item = mDiscountArray.optJSONObject(position);
        if (item == null) {
            return DiscountType.NoDiscount;
        }
        // Keys are checked in this order, so an entry with both "fullDiscount" and "discount"
        // counts as a full discount, and one with neither counts as first-order.
        if (item.has("fullDiscount")) {
            return DiscountType.FullDiscount;
        }
        if (item.has("discount")) {
            return DiscountType.Discount;
        }
        return DiscountType.IsFirst;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.listcell_store_discount, null);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.textview_discount_name);
        TextView moneyView = (TextView) convertView.findViewById(R.id.textview_discount_money);
        JSONObject item = mDiscountArray.optJSONObject(position);
        switch (getItem(position)) {
            case FullDiscount:
                nameView.setText(R.string.store_discount_full);
                moneyView.setText("-" + mContext.getString(R.string.money_sigh) + item.optString("fullDiscount"));
                break;
            case Discount:
                // The label takes the rate from the shop object, while the amount comes from this
                // entry.
                nameView.setText(mContext.getString(R.string.store_discount_rate, mObj.optString("discount")));
                moneyView.setText("-" + mContext.getString(R.string.money_sigh) + item.optString("discount"));
                break;
            case IsFirst:
                nameView.setText(R.string.store_discount_first);
                moneyView.setText("-" + mContext.getString(R.string.money_sigh) + item.optString("isFirst"));
                break;
            default:
                nameView.setText(R.string.store_discount_none);
                moneyView.setText("");
                break;
        }
        ((ImageView) convertView.findViewById(R.id.imageview_discount_tick))
                .setImageResource(position == discountPosition ? R.drawable.list_red_option_tick : R.drawable.list_option_no);
        return convertView;
    }
}

/*
 * Shows one titled grid section of goods from a JSONArray, in one of four modes chosen by a flag
 * string: "easybuy", "secondaryMarket", "recommendType" or "CustomGoods". A caller picks the mode
 * by calling one of the four init methods. Each stores the flag and list, sets the title icon and
 * text, then tells the shared adapter to redraw. On every bind, getView reads the flag and
 * mDataList to fill a cell, set its click target and rebind the header "more" link to that mode's
 * list screen. Cell taps open detail screens with startActivityForResult and request code 121, so
 * the context must be an Activity.
 */
package com.elmevia.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.module.service_module.recruit.SecondHandandLostActivity;
import com.module.service_module.recruit.SecondHandandLostDetailsActivity;
import com.module.store_module.StoreCustomGoodsDetailActivity;
import com.module.store_module.StoreDetailActivity;
import com.module.store_module.StoreGoodsMoreDetailsActivity;
import com.module.store_module.group.GroupBuyDetailActivity;
import com.module.store_module.group.GroupBuyListActivity;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  乐购 二手市场 新品
 */
public class HSStreetEasybuyView extends LinearLayout {

    /**
     * Root inflated from custom_easybuying_layout; it holds the title, the grid and the "more"
     * link that getView keeps rebinding.
     */
    private View mViewGroup;
    private Context mContext;
    private ContentAdapter mContentAdapter;
    private JSONArray mDataList;
    private StaticGridView gridView;
    /**
     * Whole object passed to initRecommendTypeAndMoreType; its "name" and "id" feed the "more"
     * link in recommend-type mode.
     */
    private JSONObject recommendTypeObject;
    private TextView titleTV;
    /**
     * Mode key compared case-insensitively in getView and both click handlers; when it is empty,
     * cells get no content bound.
     */
    private String flag;
    /**
     * Sent as JSON text to StoreDetailActivity by the "more" link in recommend-type mode.
     */
    private JSONArray mMoreType;

    public HSStreetEasybuyView(Context context) {
        super(context);
        initCustomView(context);
    }

    public HSStreetEasybuyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCustomView(context);
    }

    private void initCustomView(final Context context) {
        mContext = context;
        // Inflated without a parent, so the layout root's own layout attributes are not applied
        // before addView.
        mViewGroup = LayoutInflater.from(context).inflate(R.layout.custom_easybuying_layout, null);
        addView(mViewGroup);

        titleTV =  mViewGroup.findViewById(R.id.titleTV);
        gridView = mViewGroup.findViewById(R.id.grideview);
        // The adapter is kept in mContentAdapter so each init method can call notifyDataSetChanged
        // after swapping mDataList.
        gridView.setAdapter(mContentAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                // A null list gives an empty grid, e.g. before any init call or when "goods" is
                // missing in recommend-type mode.
                return mDataList != null ? mDataList.length() : 0;
            }

            @Override
            public Object getItem(int position) {
                // Null for a null list; optJSONObject also gives null for an entry that is not an
                // object.
                return mDataList != null ? mDataList.optJSONObject(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final View view;
                // Only a newly inflated cell gets its image container sized; recycled cells keep
                // that height.
                if (convertView == null) {
                    view = View.inflate(mContext, R.layout.item_custom_easybuying, null);
                    View view1 = view.findViewById(R.id.container_img);
                    // Height is the screen width in pixels minus Utils.dipToPixels(mContext, 4),
                    // divided by 3 with integer division: a 1080 px screen and a 12 px result give
                    // 1068 / 3 = 356 px.
                    view1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            (mContext.getResources().getDisplayMetrics().widthPixels - Utils.dipToPixels(mContext, 4)) / 3));
                } else {
                    view = convertView;
                }
                // Every field is set again on each bind because convertView may still hold another
                // item's content.
                if (!Utils.isTextEmpty(flag)) {
                    if (flag.equalsIgnoreCase("easybuy")) { // 易购
                        JSONObject json = mDataList.optJSONObject(position);
                        ImageLoad.displayImage(mContext, json.optString("image"), (ImageView) view.findViewById(R.id.goodsImg), ImageLoad.Type.Normal);
                        ((TextView) view.findViewById(R.id.goodsTitle)).setText(json.optString("name"));
                        ((TextView) view.findViewById(R.id.goodsPrice)).setText(com.module.store_module.Utils.doubleFormatOne(mContext, json.optDouble("minPrice")) + "");
                        ((TextView) view.findViewById(R.id.buyerNums)).setText(String.format(mContext.getString(R.string.buyNums), json.optString("buyingNumber")));
                        // The header link is replaced on every cell bind, and all cells in one
                        // mode set the same target.
                        mViewGroup.findViewById(R.id.moreTV).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.startActivity(new Intent(mContext, GroupBuyListActivity.class));
                            }
                        });

                    } else if (flag.equalsIgnoreCase("secondaryMarket")) { // 二手市场
                        JSONObject json = mDataList.optJSONObject(position);
                        // Only the first image's "path" is shown; with no images, a recycled cell
                        // keeps its earlier picture.
                        if (json.has("images") && json.optJSONArray("images").length() > 0) {
                            ImageLoad.displayImage(mContext, json.optJSONArray("images").optJSONObject(0).optString("path"), (ImageView) view.findViewById(R.id.goodsImg), ImageLoad.Type.Normal);
                        }
                        ((TextView) view.findViewById(R.id.goodsTitle)).setText(json.optString("name"));
                        ((TextView) view.findViewById(R.id.goodsPrice)).setText(com.module.store_module.Utils.doubleFormatOne(mContext, json.optDouble("price")) + "");
                        ((TextView) view.findViewById(R.id.buyerNums)).setText(json.optString("pageView"));
                        // Second-hand cells show a view count with a browse icon in place of a
                        // buyer count.
                        Drawable drawable = getResources().getDrawable(R.drawable.icon_browse);
                        ((TextView) view.findViewById(R.id.buyerNums)).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        mViewGroup.findViewById(R.id.moreTV).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.startActivity(new Intent(mContext, SecondHandandLostActivity.class));
                            }
                        });

                    } else if (flag.equalsIgnoreCase("recommendType")) { // 推荐类型
                        JSONObject json = mDataList.optJSONObject(position);
                        if (json.has("image")) {
                            ImageLoad.displayImage(mContext, json.optString("image"), (ImageView) view.findViewById(R.id.goodsImg), ImageLoad.Type.Normal);
                        }
                        ((TextView) view.findViewById(R.id.goodsTitle)).setText(json.optString("name"));
                        ((TextView) view.findViewById(R.id.goodsPrice)).setText(com.module.store_module.Utils.doubleFormatOne(mContext, json.optDouble("price")) + "");
                        ((TextView) view.findViewById(R.id.buyerNums)).setText(String.format(mContext.getString(R.string.salesNums), json.optString("sales")));
                        // Status 7 and 8 hide the shadow overlay and 9 shows it; any other value,
                        // or a missing key, leaves the visibility the cell already had.
                        if (json.has("shop_status")) {
                            int tstatus = json.optInt("shop_status");
                            switch (tstatus) {
                                case 7:
                                    view.findViewById(R.id.goods_img_shadow).setVisibility(View.GONE);
                                    break;
                                case 8:
                                    view.findViewById(R.id.goods_img_shadow).setVisibility(View.GONE);
                                    break;
                                case 9:
                                    view.findViewById(R.id.goods_img_shadow).setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                        mViewGroup.findViewById(R.id.moreTV).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sends the section name and id, fixed extras RecommendType=true
                                // and storeGoods=1, and the more-type list as text, so
                                // recommendTypeObject and mMoreType must be set by
                                // initRecommendTypeAndMoreType first.
                                mContext.startActivity(new Intent(mContext, StoreDetailActivity.class).putExtra("parentName", recommendTypeObject.optString("name")).putExtra
                                        ("RecommendType", true).putExtra("storeGoods", 1).putExtra("parentType", recommendTypeObject.optString("id")).putExtra("Data", mMoreType.toString()));
                            }
                        });
                    } else if (flag.equalsIgnoreCase("CustomGoods")) {// 自定义商品
                        // Final so the "more" listener below can read this item's shopId.
                        final JSONObject jsonObject = mDataList.optJSONObject(position);
                        if (jsonObject.has("image")) {
                            ImageLoad.displayImage(mContext, jsonObject.optString("image"), (ImageView) view.findViewById(R.id.goodsImg), ImageLoad.Type.Normal);
                        }
                        ((TextView) view.findViewById(R.id.goodsTitle)).setText(jsonObject.optString("goodName"));
                        ((TextView) view.findViewById(R.id.goodsPrice)).setText(com.module.store_module.Utils.doubleFormatOne(mContext, jsonObject.optDouble("price")) + "");
                        ((TextView) view.findViewById(R.id.buyerNums)).setText(String.format(mContext.getString(R.string.salesNums), jsonObject.optString("sales")));
                        // Same shadow rule as recommend-type mode, but read from the "shopStatus"
                        // key.
                        if (jsonObject.has("shopStatus")) {
                            int tstatus = jsonObject.optInt("shopStatus");
                            switch (tstatus) {
                                case 7:
                                    view.findViewById(R.id.goods_img_shadow).setVisibility(View.GONE);
                                    break;
                                case 8:
                                    view.findViewById(R.id.goods_img_shadow).setVisibility(View.GONE);
                                    break;
                                case 9:
                                    view.findViewById(R.id.goods_img_shadow).setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                        mViewGroup.findViewById(R.id.moreTV).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The shopId comes from whichever cell was bound last, since each
                                // bind replaces this listener.
                                mContext.startActivity(new Intent(mContext, StoreCustomGoodsDetailActivity.class)
                                        .putExtra("shopId", jsonObject.optLong("shopId"))
                                        .putExtra("title", titleTV.getText().toString()));
                            }
                        });
                    }
                }
                // Each cell gets its own handler that opens the detail screen for the item at this
                // position, chosen by mode.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Items are read back through the grid's adapter, which is
                        // mContentAdapter, so getItem yields the JSONObject at position or null.
                        if (mDataList != null && mDataList.length() > 0 && flag.equalsIgnoreCase("easybuy")) {
                            if (gridView.getAdapter().getItem(position) != null) {
                                ((Activity) mContext).startActivityForResult(new Intent(mContext, GroupBuyDetailActivity.class).putExtra("id",
                                        ((JSONObject) gridView.getAdapter().getItem(position)).optLong("id")), 121);
                            }
                        } else if (mDataList != null && mDataList.length() > 0 && flag.equalsIgnoreCase("secondaryMarket")) {
                            ((Activity) mContext).startActivityForResult(new Intent(mContext, SecondHandandLostDetailsActivity.class).putExtra("goodsid",
                                    ((JSONObject) gridView.getAdapter().getItem(position)).optString("id")), 121);
                            // Half a second after the details open, the tapped cell's count is
                            // shown as pageView + 1, so 41 becomes "42"; mDataList is not changed,
                            // so a later rebind shows 41 again.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((TextView) v.findViewById(R.id.buyerNums)).setText(((JSONObject) gridView.getAdapter().getItem(position)).optInt("pageView") + 1 + "");
                                }
                            }, 500);
                        } else if (mDataList != null && mDataList.length() > 0 && flag.equalsIgnoreCase("recommendType")) {
                            if (gridView.getAdapter().getItem(position) != null) {
                                ((Activity) mContext).startActivityForResult(new Intent(mContext, StoreGoodsMoreDetailsActivity.class).putExtra("shopId",
                                        ((JSONObject) gridView.getAdapter().getItem(position)).optString("id")), 121);
                            }
                        } else if (mDataList != null && mDataList.length() > 0 && flag.equalsIgnoreCase("CustomGoods") && gridView.getAdapter().getItem(position) != null) {
                            ((Activity) mContext).startActivityForResult(new Intent(mContext, StoreGoodsMoreDetailsActivity.class).putExtra("shopId",
                                    ((JSONObject) gridView.getAdapter().getItem(position)).optString("goodId")), 121);
                        }

                    }
                });
                return view;
            }
        });


        // Grid-level item click treats the first three modes the same way as the cell handler;
        // custom goods are not handled here.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                if (mDataList != null && mDataList.length() > 0 && flag.equalsIgnoreCase("easybuy")) {
                    if (gridView.getAdapter().getItem(position) != null) {
                        ((Activity) mContext).startActivityForResult(new Intent(mContext, GroupBuyDetailActivity.class).putExtra("id",
                                ((JSONObject) gridView.getAdapter().getItem(position)).optLong("id")), 121);
                    }
                } else if (mDataList != null && mDataList.length() > 0 && flag.equalsIgnoreCase("secondaryMarket")) {
                    ((Activity) mContext).startActivityForResult(new Intent(mContext, SecondHandandLostDetailsActivity.class).putExtra("goodsid",
                            ((JSONObject) gridView.getAdapter().getItem(position)).optString("id")), 121);
                    // Here view is the tapped cell that the grid passes in, so only that cell's
                    // count text changes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView) view.findViewById(R.id.buyerNums)).setText(((JSONObject) gridView.getAdapter().getItem(position)).optInt("pageView") + 1 + "");
                        }
                    }, 500);
                } else if (mDataList != null && mDataList.length() > 0 && flag.equalsIgnoreCase("recommendType")) {
                    if (gridView.getAdapter().getItem(position) != null) {
                        ((Activity) mContext).startActivityForResult(new Intent(mContext, StoreGoodsMoreDetailsActivity.class).putExtra("shopId",
                                ((JSONObject) gridView.getAdapter().getItem(position)).optString("id")), 121);
                    }
                }

            }
        });
    }

    /**
     * A null or empty list is ignored, so the previous mode, data and title stay in place.
     */
    public void initEasyBuyData(String flag, JSONArray dataList) {
        if (dataList != null && dataList.length() > 0) {
            this.flag = flag;
            mDataList = dataList;
            Drawable drawable = getResources().getDrawable(R.drawable.life_icon_shopping);
            titleTV.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            titleTV.setText(mContext.getString(R.string.easy_buy));
            mContentAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Same as initEasyBuyData but with the market icon and title; empty input is likewise ignored.
     */
    public void initSecondaryMarketData(String flag, JSONArray dataList) {
        if (dataList != null && dataList.length() > 0) {
            this.flag = flag;
            mDataList = dataList;
            Drawable drawable = getResources().getDrawable(R.drawable.life_icon_market);
            titleTV.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            titleTV.setText(mContext.getString(R.string.secondary_market));
            mContentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unlike the two methods above, this one applies even when the list is empty or missing, but
     * json must be non-null. The grid shows json's "goods" array, and the title changes only when
     * json has a "name".
     */
    public void initRecommendTypeAndMoreType(String recommendType, JSONObject json, JSONArray moreType) {
        flag = recommendType;
        mDataList = json.optJSONArray("goods");
        recommendTypeObject = json;
        mMoreType = moreType;
        Drawable drawable = getResources().getDrawable(R.drawable.ico_hot);
        titleTV.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        if (json.has("name")) {
            titleTV.setText(json.optString("name"));
        }
        mContentAdapter.notifyDataSetChanged();
    }

    /**
     * Fixes the mode to "CustomGoods"; a null list empties the grid, and an empty title keeps the
     * previous one.
     */
    public void initCustomGoods(JSONArray jsonGoodsList, String title) {
        flag = "CustomGoods";
        mDataList = jsonGoodsList;
        Drawable drawable = getResources().getDrawable(R.drawable.ico_hot);
        titleTV.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        if (!TextUtils.isEmpty(title)) {
            titleTV.setText(title);
        }
        mContentAdapter.notifyDataSetChanged();
    }
}

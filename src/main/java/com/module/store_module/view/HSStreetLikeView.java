/*
 * A grid of recommended goods in which each cell shows an image, a name and a price, and tapping a
 * cell opens the goods detail screen. initView inflates the layout, builds an inline
 * ContentAdapter over mGoodsList and sets the click handling, all once. setGoodsList later
 * supplies a JSON array whose elements each wrap a goods object under the key goods, and refreshes
 * the grid.
 */
package com.module.store_module.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.module.store_module.StoreGoodsMoreDetailsActivity;
import com.zc.hsxy.R;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 猜你喜欢
 */
public class HSStreetLikeView extends FrameLayout {

    Context mContext;
    StaticGridView mGridView;
    ContentAdapter mGridAdapter;
    /**
     * Null until setGoodsList receives a non-empty array; both the adapter and the click handler
     * allow for null.
     */
    JSONArray mGoodsList;
    View mGroupView;

    public HSStreetLikeView(Context context) {
        super(context);
        initView(context);
    }

    public HSStreetLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mGroupView = ViewGroup.inflate(context, R.layout.group_newphase_hsstreet_like, null);
        // Inflated without a parent, then added with full width, content height and centred
        // gravity.
        FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(mGroupView, lp);
        mGridView = mGroupView.findViewById(R.id.gridview);
        mGridAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                // An empty or unset list gives zero cells.
                return (null != mGoodsList && mGoodsList.length() > 0) ? mGoodsList.length() : 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (null == convertView) {
                    convertView = ViewGroup.inflate(mContext, R.layout.itemcell_newphase_hsstreet_like, null);
                    // The image box height is half of the screen width less 30dp; e.g. a 1080px
                    // screen at 3x density gives (1080 − 90) / 2 = 495px. Only newly inflated
                    // cells are sized here, and recycled cells keep that size.
                    int gridImgWidth = (mContext.getResources().getDisplayMetrics().widthPixels - Utils.dipToPixels(mContext, 30f)) / 2;
                    View groupImg = convertView.findViewById(R.id.group_img);
                    groupImg.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, gridImgWidth));
                }
                JSONObject wrapper = mGoodsList.optJSONObject(position);
                // An element without a goods object leaves the cell's views as they are.
                if (null != wrapper && wrapper.has("goods")) {
                    JSONObject goods = wrapper.optJSONObject("goods");
                    // Price uses the price field when present and otherwise money, always with two
                    // decimals: 12.5 becomes ¥12.50.
                    if (null != goods) {
                        ImageLoad.displayImage(mContext, goods.optString("image"), (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
                        ((TextView) convertView.findViewById(R.id.tv_name)).setText(goods.optString("name"));
                        ((TextView) convertView.findViewById(R.id.tv_prices)).setText("¥" + (goods.has("price") ? new DecimalFormat("0.00").format(goods.optDouble("price")) : new DecimalFormat("0.00").format(goods.optDouble("money"))));
                    }
                }
                return convertView;
            }
        };
        mGridView.setAdapter(mGridAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click does nothing until a list is set, or when the element or its goods
                // object is missing.
                if (null != mGoodsList && mGoodsList.length() != 0) {
                    JSONObject wrapper = mGoodsList.optJSONObject(position);
                    if (null == wrapper) {
                        return;
                    }
                    JSONObject goods = wrapper.optJSONObject("goods");
                    if (null == goods) {
                        return;
                    }
                    Intent intent = new Intent(mContext, StoreGoodsMoreDetailsActivity.class);
                    // The goods id string is passed under the extra key shopId.
                    intent.putExtra("shopId", goods.optString("id"));
                    mContext.startActivity(intent);
                }
            }
        });
    }

    public void setGoodsList(JSONArray list) {
        // Null or empty input is ignored, so the grid keeps showing the previous list.
        if (null == list || list.length() == 0) {
            return;
        }
        mGoodsList = list;
        if (null != mGridAdapter) {
            mGridAdapter.notifyDataSetChanged();
        }
    }
}

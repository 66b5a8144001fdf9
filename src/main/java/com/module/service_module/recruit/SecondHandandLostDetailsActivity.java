/*
 * Shows one second-hand, lost or found posting and lets its poster edit it. onCreate reads the
 * posting id from the "goodsid" extra and calls loadData, and the response arrives in
 * taskFinished. taskFinished fills the views, stores the item JSON in mItem and shows the edit
 * button only to the poster. mItem is the state that both the edit button and dialPhoneNumbers
 * read, so neither does anything until the first response has arrived. After a successful edit the
 * screen reports RESULT_OK to its caller and reloads.
 */
package com.module.service_module.recruit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.common.widget.photoview.PhotoViewer;
import com.module.service_module.recruit.adapter.SecondHandEntity;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 二手物品、寻物启事、失物招领的详情；发布者本人可编辑
 */
public class SecondHandandLostDetailsActivity extends NavbarActivity {

    /**
     * Request code that onActivityResult matches to recognise a result from the edit screen.
     */
    private static final int EDIT_CODE = 0x1003;

    private String mGoodsId;
    /**
     * Last "item" object from the detail response; it stays null until the first load finishes.
     */
    private JSONObject mItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_hand_details);
        titleText(R.string.second_hand_details);
        mGoodsId = getIntent().getStringExtra("goodsid");
        getRightText().setText(R.string.text_edit);
        getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItem != null) {
                    Bundle bundle = new Bundle();
                    // The JSON is mapped onto SecondHandEntity.ItemsEntity with Gson, so the edit
                    // screen gets a Serializable object prefilled with this posting; the posting
                    // type is passed as a separate "type" extra.
                    bundle.putSerializable("second_handand_entity", JsonUtil.GsonToBean(mItem.toString(), SecondHandEntity.ItemsEntity.class));
                    startActivityForResult(new Intent(SecondHandandLostDetailsActivity.this, GoodsReleaseActivity.class)
                            .putExtra("type", mItem.optInt("type")).putExtras(bundle), EDIT_CODE);
                }
            }
        });
        loadData();
    }

    private void loadData() {
        showDialogCustom(DIALOG_CUSTOM);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", mGoodsId);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SecondHandandLostDetail, params, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDIT_CODE && resultCode == RESULT_OK) {
            // Passes the change on so the screen that opened this one can refresh, then reloads
            // this screen with the edited data.
            setResult(RESULT_OK);
            loadData();
        }
    }

    public void dialPhoneNumbers(View v) {
        if (mItem != null) {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mItem.optString("phone"))));
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isLocal) {
        super.taskFinished(taskType, result, isLocal);
        // The loading dialog is removed for any finished task, whatever the result.
        removeDialogCustom();
        if (taskType == TaskType.TaskOrMethod_SecondHandandLostDetail && result instanceof JSONObject && ((JSONObject) result).has("item")) {
            mItem = ((JSONObject) result).optJSONObject("item");
            int type = mItem.optInt("type");
            ((TextView) findViewById(R.id.goods_name)).setText(mItem.optString("name"));
            // Only type 1 postings show the price and trading mode block; every other type hides
            // it.
            if (type == 1) {
                findViewById(R.id.goods_release_style_price).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.goods_price)).setText("¥" + com.module.store_module.Utils.doubleFormatOne(this, mItem.optDouble("price")));
                String[] modes = getResources().getStringArray(R.array.goods_release_transaction_mode);
                int mode = mItem.optInt("tradingType");
                ((TextView) findViewById(R.id.goods_mode)).setText(mode >= 1 && mode <= modes.length ? modes[mode - 1] : "");
            } else {
                findViewById(R.id.goods_release_style_price).setVisibility(View.GONE);
            }
            ((TextView) findViewById(R.id.goods_detailed)).setText(mItem.optString("content"));
            ((TextView) findViewById(R.id.goods_contact)).setText(mItem.optString("linkMan"));
            ((TextView) findViewById(R.id.goods_contact_phone)).setText(mItem.optString("phone"));
            ((TextView) findViewById(R.id.buyerNums)).setText(mItem.optString("pageView"));
            ((TextView) findViewById(R.id.goodsTime)).setText(Utils.getAlmostTime(mItem.optLong("createDate")));
            // The edit button is shown only when the posting's userId string equals the current
            // user id from DataLoader.
            getRightText().setVisibility(mItem.optString("userId").equals(DataLoader.getInstance().getHeaderUsetId()) ? View.VISIBLE : View.GONE);
            showImages(mItem.optJSONArray("images"));
        }
    }

    private void showImages(final JSONArray images) {
        LinearLayout container = (LinearLayout) findViewById(R.id.images_container);
        // Cleared first so that reloading after an edit does not add the images a second time.
        container.removeAllViews();
        // Each image is the screen width minus 30dp and three quarters as high; on a 1080px screen
        // at 3x density that is 1080 - 90 = 990px wide and 990 * 3 / 4 = 742px high.
        int width = Utils.getScreenWidth(this) - Utils.dipToPixels(this, 30);
        for (int i = 0; images != null && i < images.length(); i++) {
            // Captured for each image, so tapping it opens the viewer at that image while the
            // whole array stays available for paging.
            final int position = i;
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 3 / 4);
            params.topMargin = Utils.dipToPixels(this, 10);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoad.displayImage(this, images.optJSONObject(i).optString("path"), imageView, ImageLoad.Type.Normal);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoViewer viewer = new PhotoViewer(SecondHandandLostDetailsActivity.this, position);
                    viewer.setPathArr(images);
                    viewer.showPhotoViewer(v);
                }
            });
            container.addView(imageView);
        }
    }
}

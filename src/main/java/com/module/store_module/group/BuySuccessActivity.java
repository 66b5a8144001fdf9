/*
 * Shows the result of a group-buying purchase: it asks the server for the order's verification
 * codes, lists them numbered from one, and renders the first code as a QR image. onCreate starts
 * the request and attaches a list adapter that reads mDataList, which stays null (an empty list)
 * until taskFinished stores the response's items array and refreshes the list. The QR code and the
 * check-order button are set up only when that array is non-empty. List taps and the button each
 * open a follow-up screen and close this one.
 */
package com.module.store_module.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.adapter.ContentAdapter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.module.store_module.view.ListViewForScrollView;
import com.zc.hsxy.R;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @namespace：com.module.store_module.group
 * @description：购买成功
 */
public class BuySuccessActivity extends NavbarActivity {

    private ListViewForScrollView listView;
    private JSONArray verifyList;
    private JSONObject successObj;
    private ContentAdapter verifyAdapter;
    /**
     * Entries of the response's items array, each read for verifyCode and orderId; null before the
     * response arrives.
     */
    private JSONArray mDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_success);
        titleText(R.string.buy_success);

        // The loading dialog is removed in taskFinished when this task's result comes back.
        showDialogCustom(DIALOG_CUSTOM);
        Map<String, Object> param = new HashMap<String, Object>();
        // Without an orderId extra the request is sent with id 0.
        param.put("id", getIntent().getLongExtra("orderId", 0));

        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingGetBuyingCode, param, this);

        initMyCarDollarsListView();
    }

    private void initMyCarDollarsListView() {
        listView = (ListViewForScrollView) findViewById(R.id.myewcode_listview);
        listView.setAdapter(verifyAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                // Returning 0 while mDataList is null lets the list be attached before the
                // response arrives.
                if (mDataList != null) {
                    return mDataList.length();
                }
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(BuySuccessActivity.this, R.layout.item_groupbuying_buysuccess, null);
                }
                TextView title = (TextView) convertView.findViewById(R.id.mycardollarsText);
                // Labels are numbered from one, so position 0 is shown as "1" in the formatted
                // string.
                title.setText(String.format(getResources().getString(R.string.mycardollars_text), String.valueOf(position + 1)));
                title = (TextView) convertView.findViewById(R.id.mycardollarsCode);
                // optString yields an empty string, instead of throwing, when an entry lacks
                // verifyCode.
                title.setText(mDataList.optJSONObject(position).optString("verifyCode"));
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (mDataList != null && mDataList.length() > 0) {
                    // Passes the tapped entry's orderId as a string extra and finishes this
                    // screen, so Back does not return to it.
                    startActivity(new Intent(BuySuccessActivity.this, ConsumerCarCodeActivity.class).putExtra("id", mDataList.optJSONObject(position).optString("orderId")));
                    finish();
                }
            }
        });
    }

    /**
     * 生成二维码图片并显示
     */
    public void createQRImage(String url) {
        try {
            // Null or empty input returns early and leaves the image view unchanged.
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }

            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // The side is 250 density-independent pixels converted to device pixels and truncated;
            // at density 2.0 it is 500, giving a 500 by 500 matrix and 250000 pixels.
            int dip = (int) (250 * getResources().getDisplayMetrics().density);
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            BitMatrix bitMatrix = qrCodeWriter.encode(url, BarcodeFormat.QR_CODE, dip, dip, hints);
            int[] pixels = new int[dip * dip];

            for (int y = 0; y < dip; y++) {
                for (int x = 0; x < dip; x++) {
                    // Pixels are stored row by row at index y * dip + x; set modules become opaque
                    // black, all others opaque white.
                    if (bitMatrix.get(x, y)) {
                        pixels[y * dip + x] = 0xff000000;
                    } else {
                        pixels[y * dip + x] = 0xffffffff;
                    }

                }
            }

            Bitmap bitmap = Bitmap.createBitmap(dip, dip, Bitmap.Config.ARGB_8888);
            // The stride equals dip because each row in pixels is exactly dip entries long.
            bitmap.setPixels(pixels, 0, dip, 0, 0, dip, dip);
            ImageView view = (ImageView) findViewById(R.id.erwei_code);
            view.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isLocal) {
        super.taskFinished(taskType, result, isLocal);
        switch (taskType) {
            case TaskOrMethod_GroupBuyingGetBuyingCode:
                // The dialog is dismissed for any result of this task, including one that is not a
                // JSONObject.
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    JSONObject obj = (JSONObject) result;
                    if (obj.has("items")) {
                        mDataList = obj.optJSONArray("items");
                        if (mDataList != null && mDataList.length() > 0) {

                            // verifyAdapter is assigned in initMyCarDollarsListView, which
                            // onCreate calls after starting the request, hence the null check.
                            if (verifyAdapter != null) {
                                verifyAdapter.notifyDataSetChanged();
                            }
                            //显示一个二维码
                            StringBuffer verifyCode = new StringBuffer("accessresource://gotopage?");
                            verifyCode.append("type=groupbuying&id=");
                            verifyCode.append(mDataList.optJSONObject(0).optString("verifyCode"));
                            createQRImage(verifyCode.toString());

                            // 查看订单
                            findViewById(R.id.checkOrderInfo).setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(BuySuccessActivity.this, CheckOrderInfoActivity.class);
                                    // Opens the first entry's order with orderId as a long extra,
                                    // unlike the string extra that list taps send.
                                    intent.putExtra("id", mDataList.optJSONObject(0).optLong("orderId"));
                                    startActivity(intent);
                                    finish();
                                }
                            });

                        }
                    }
                }
                break;

            default:
                break;
        }
    }
}

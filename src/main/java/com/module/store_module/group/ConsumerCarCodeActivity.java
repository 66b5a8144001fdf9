/*
 * Lists the verification codes of a group-buy purchase and draws the chosen one as a QR image.
 * onCreate requests the codes by the string "id" extra and attaches an adapter that reads the
 * shared mDataList. taskFinished stores the returned items, refreshes the list and shows the first
 * code. Tapping a row shows that row's code. showCode writes both the code text and the QR bitmap.
 */
package com.module.store_module.group;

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
 * @description：团购消费券码，二维码为选中的券码
 */
public class ConsumerCarCodeActivity extends NavbarActivity {

    private ContentAdapter mAdapter;
    /**
     * Null until the response arrives; getCount returns 0 meanwhile, so the list stays empty
     * instead of reading a missing array.
     */
    private JSONArray mDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumer_car_code);
        titleText(R.string.consumer_car_code);

        showDialogCustom(DIALOG_CUSTOM);
        Map<String, Object> param = new HashMap<String, Object>();
        // Read as a string extra, whereas CheckOrderInfoActivity reads its id as a long.
        param.put("id", getIntent().getStringExtra("id"));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingGetBuyingCode, param, this);

        ListViewForScrollView listView = (ListViewForScrollView) findViewById(R.id.myewcode_listview);
        listView.setAdapter(mAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                if (mDataList != null) {
                    return mDataList.length();
                }
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are inflated once and reused. Both texts are set on every bind so a reused
                // row never shows a stale code, and the label uses position + 1, so the first row
                // is numbered 1.
                if (convertView == null) {
                    convertView = View.inflate(ConsumerCarCodeActivity.this, R.layout.item_groupbuying_buysuccess, null);
                }
                ((TextView) convertView.findViewById(R.id.mycardollarsText)).setText(String.format(getResources().getString(R.string.mycardollars_text), String.valueOf(position + 1)));
                ((TextView) convertView.findViewById(R.id.mycardollarsCode)).setText(mDataList.optJSONObject(position).optString("verifyCode"));
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Replaces the shown code and QR image with the tapped row's code.
                showCode(mDataList.optJSONObject(position).optString("verifyCode"));
            }
        });
    }

    private void showCode(String verifyCode) {
        ((TextView) findViewById(R.id.tv_code)).setText(verifyCode);
        try {
            // The QR side length in pixels is 250 dp scaled by screen density, e.g. density 3.0
            // gives a 750 × 750 image.
            int dip = (int) (250 * getResources().getDisplayMetrics().density);
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // Asks the encoder to use UTF-8 so that non-ASCII characters in the payload encode
            // consistently.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // The payload is the code appended to a fixed link prefix, not the bare code.
            BitMatrix bitMatrix = new QRCodeWriter().encode("accessresource://gotopage?type=groupbuying&id=" + verifyCode, BarcodeFormat.QR_CODE, dip, dip, hints);
            int[] pixels = new int[dip * dip];
            for (int y = 0; y < dip; y++) {
                for (int x = 0; x < dip; x++) {
                    // Fills row-major, so pixel (x, y) goes to index y * dip + x. Set modules
                    // become opaque black and all others opaque white.
                    pixels[y * dip + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(dip, dip, Bitmap.Config.ARGB_8888);
            // The stride equals the width because the pixel array has no row padding.
            bitmap.setPixels(pixels, 0, dip, 0, 0, dip, dip);
            ((ImageView) findViewById(R.id.erwei_code)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            // On an encoding failure the code text is already updated, but the previous image
            // stays.
            e.printStackTrace();
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isLocal) {
        super.taskFinished(taskType, result, isLocal);
        switch (taskType) {
            case TaskOrMethod_GroupBuyingGetBuyingCode:
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    JSONObject obj = (JSONObject) result;
                    ((TextView) findViewById(R.id.tv_name)).setText(obj.optString("name"));
                    // optJSONArray gives null when items is missing or not an array, and getCount
                    // then reports 0.
                    mDataList = obj.optJSONArray("items");
                    mAdapter.notifyDataSetChanged();
                    if (mDataList != null && mDataList.length() > 0) {
                        // Shows the first code automatically so the QR area is filled without a
                        // tap.
                        showCode(mDataList.optJSONObject(0).optString("verifyCode"));
                    }
                }
                break;

            default:
                break;
        }
    }
}

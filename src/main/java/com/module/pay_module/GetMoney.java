/*
 * Shows one refund entry that arrives as a JSON string in the intent extra "json": title, amount,
 * icon, status, refund time and remark. If the extra is empty or fails to parse, onCreate returns
 * after setting the layout and the title, so the views keep their layout defaults.
 */
package com.module.pay_module;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退费详情：显示退费项的金额、状态与退款时间
 */
public class GetMoney extends NavbarActivity {

	private JSONObject listItemJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_get_money);
		titleText(R.string.pay_get_money_title);

		// The extra is parsed only when it is non-empty. A JSONException is printed and leaves
		// listItemJson null, which the next check turns into an early return.
		if (!Utils.isTextEmpty(getIntent().getStringExtra("json"))) {
			try {
				listItemJson = new JSONObject(getIntent().getStringExtra("json"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// From here every field is read with opt* defaults. A missing amount formats as 0.00, and
		// 12345.6 shows as 12,345.60 through the grouping pattern.
		if (listItemJson == null) {
			return;
		}
		((TextView) findViewById(R.id.pay_details_title)).setText(listItemJson.optString("title"));
		((TextView) findViewById(R.id.tv_price)).setText(new DecimalFormat("###,###,##0.00").format(listItemJson.optDouble("amount", 0)));
		ImageLoad.displayImage(context, listItemJson.optString("icon"), (ImageView) findViewById(R.id.pay_detail_image_view), ImageLoad.Type.PayCenter);
		// Only status 1 shows the refunded label and a time. Any other value, including a missing
		// status that reads as 0, shows the other label and leaves tv_time as laid out.
		if (listItemJson.optInt("status") == 1) {
			((TextView) findViewById(R.id.tv_status)).setText(R.string.pay_my_pay_list_status5);
			// refund_time is first tested as a string, so a missing key skips the time; when
			// present it is read again as a long for formatting.
			if (!Utils.isTextEmpty(listItemJson.optString("refund_time"))) {
				((TextView) findViewById(R.id.tv_time)).setText(Utils.getAlmostTime(listItemJson.optLong("refund_time")));
			}
		} else {
			((TextView) findViewById(R.id.tv_status)).setText(R.string.pay_my_pay_list_status2);
		}
		// An empty or missing remark falls back to the default remark text.
		if (!Utils.isTextEmpty(listItemJson.optString("remark"))) {
			((TextView) findViewById(R.id.tv_remark)).setText(listItemJson.optString("remark"));
		} else {
			((TextView) findViewById(R.id.tv_remark)).setText(R.string.pay_cost_details_remark_default);
		}
	}
}

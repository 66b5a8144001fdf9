/*
 * Shows a group-buying order form for one goods item and one chosen detail option, lets the user
 * change the quantity, and submits the order. onCreate parses two JSON strings from the launching
 * Intent into itemObject and detaillObj, and from them derives the unit price and the purchase
 * cap; initFindView then fills the form. The plus, minus and submit handlers all read the quantity
 * back from the text field, so typed input and button steps share one value. The submit handler
 * posts the order through DataLoader, and taskFinished sends the result to a payment screen or a
 * success screen.
 */
package com.module.store_module.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 提交订单
 */
public class SubmitOrderActivity extends NavbarActivity {
 
	private TextView buyNumberTV,summaryPriceTV;
	private TextView subcommitTV;

	/**
	 * Quantity on the form; starts at 1 and is rewritten from the field text by each handler.
	 */
	private int goodCounts = 1;
	/**
	 * Price of one unit, taken from the price field of detaillObj.
	 */
	private double unitPrice;
	/**
	 * Order total, recomputed as unitPrice times goodCounts when the count changes; e.g. 12.5 × 3
	 * = 37.5.
	 */
	private double accountPrice;
	/**
	 * Upper limit for the quantity, parsed from the maxBuyNumber string of itemObject and checked
	 * by addAccount and onNowPayMoney.
	 */
	private int maxBuyNumber;
	private JSONObject itemObject;
	private JSONObject detaillObj ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_order);
		titleText(R.string.commitorder);
		try {
			// Both extras must hold JSON object text; a JSONException is only printed, and any
			// field not reached keeps its default.
			itemObject = new JSONObject(getIntent().getStringExtra("itemObject"));
			detaillObj = new JSONObject(getIntent().getStringExtra("detaillObj"));
			String number = itemObject.optString("maxBuyNumber");
			maxBuyNumber = Integer.parseInt(number);
			unitPrice = detaillObj.optDouble("price");
			// With the initial count of 1, the starting total equals the unit price.
			accountPrice = this.unitPrice * this.goodCounts;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int what = msg.what;
			}
		});
		initFindView();
	}

	private void initFindView() {
		ImageView ivLogo = ((ImageView) findViewById(R.id.imageLogo));
		ImageLoad.displayImage(context, itemObject.optString("image"), ivLogo, ImageLoad.Type.Normal);
		((TextView) findViewById(R.id.shopOrderName)).setText(itemObject.optString("name"));
		((TextView) findViewById(R.id.rooms)).setText(detaillObj.optString("name"));
		((TextView) findViewById(R.id.peoples)).setText(detaillObj.optString("digest"));
		TextView priceTV = ((TextView) findViewById(R.id.price_tv));
		// Unit price is formatted with the pattern from pay_commodity_details_format and given a
		// currency prefix.
		priceTV.setText("¥ " + new DecimalFormat(getString(R.string.pay_commodity_details_format)).format(unitPrice));
		buyNumberTV = ((TextView) findViewById(R.id.editInput));
		buyNumberTV.setText("" + goodCounts);
		summaryPriceTV = (TextView)findViewById(R.id.countMoney);
		// The total is formatted the same way and placed into the price_avator template.
		summaryPriceTV.setText(String.format(getString(R.string.price_avator), new DecimalFormat(getString(R.string.pay_commodity_details_format)).format(accountPrice)));
		subcommitTV = (TextView) findViewById(R.id.subcommit);
	}

	/**	 * 提交订单 * @param view	 */
	public void onNowPayMoney(View view) {
		// The field is editable, so the typed value takes precedence over goodCounts; an empty
		// field counts as 1.
		String input = buyNumberTV.getText().toString().trim();
		goodCounts = TextUtils.isEmpty(input) ? 1 : Integer.valueOf(input);
		// Over the cap, the count is clamped and a toast names the limit; e.g. typing 8 with a cap
		// of 5 submits 5.
		if (goodCounts > maxBuyNumber) {
			goodCounts = maxBuyNumber;
			Toast.makeText(this, String.format(getString(R.string.most_more_number), "" + maxBuyNumber), Toast.LENGTH_SHORT).show();
		}
		accountPrice = unitPrice * goodCounts;
		buyNumberTV.setText("" + goodCounts);
		summaryPriceTV.setText(String.format(getString(R.string.price_avator), com.module.store_module.Utils.doubleFormatOne(this, accountPrice)));
		// Shows the progress dialog that taskFinished removes when the save request returns.
		showDialogCustom(DIALOG_CUSTOM);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("goodsId", itemObject.optInt("id"));
		params.put("count", goodCounts);
		params.put("money", accountPrice);
		params.put("detailId", detaillObj.optInt("id"));
		params.put("timeId", itemObject.optInt("timeId"));
		// The reply arrives later through taskFinished, with this activity as the callback.
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingSaveNewOrder, params, this);
	}

	@Override
	public void taskFinished(TaskType requestId, Object object, boolean isSuccess) {
		super.taskFinished(requestId, object, isSuccess);
		switch (requestId) {
		case TaskOrMethod_GroupBuyingSaveNewOrder:
			removeDialogCustom();
			// Only a JSONObject whose item has a paymentType leads to another screen; any other
			// reply just ends with the dialog removed.
			if (object instanceof JSONObject) {
				JSONObject returnObj = (JSONObject) object;
				if (returnObj.has("item")) {
					JSONObject item = returnObj.optJSONObject("item");
					if (item.has("paymentType")) {
						int type = item.optInt("paymentType");
						switch (type) {
						// Type 1 opens the payment screen that Utils.getPayIntent picks from
						// payTools, passing the order number, id, goods name, the server's money
						// value and pay_type 2.
						case 1:
							Intent payingIntent = Utils.getPayIntent(this, returnObj.optString("payTools"));
							payingIntent.putExtra("orderNum", item.optString("orderNum"));
							payingIntent.putExtra("id_groupbuying", item.optString("id"));
							payingIntent.putExtra("name", itemObject.optString("name") );
							payingIntent.putExtra("money", item.optDouble("money"));
							payingIntent.putExtra("pay_show", returnObj.optString("payTools"));
							payingIntent.putExtra("pay_type", 2);
							startActivity(payingIntent);
							finish();
							break;
						// Type 2 skips payment and opens BuySuccessActivity with the order id as a
						// long.
						case 2:
							startActivity(new Intent(this, BuySuccessActivity.class).putExtra("orderId", item.optLong("id")));
							finish();
							break;
						default:
							break;
						}
						// Runs for every paymentType, so even an unmatched type closes this screen
						// one second later.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 1000);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/** * 增加购买数量 * @param view */
	public void addAccount(View view) {
		// An empty field resets the quantity to 1 instead of incrementing it.
		if (TextUtils.isEmpty(buyNumberTV.getText().toString().trim())) {
			// 为空时
			goodCounts = 1;
			accountPrice = unitPrice * 1;
			buyNumberTV.setText("" + goodCounts);
			summaryPriceTV.setText(String.format(getString(R.string.price_avator),  com.module.store_module.Utils.doubleFormatOne(this, accountPrice)));
			return;
		}
		// 不为空时
		goodCounts = Integer.valueOf(buyNumberTV.getText().toString().trim());
		// The count rises only while it is below the cap; at the cap, e.g. 5 of 5, it stays the
		// same and a toast names the limit.
		if (goodCounts < maxBuyNumber) {
			goodCounts += 1;
			accountPrice = unitPrice * goodCounts;
		}else{
			Toast.makeText(this, String.format(getString(R.string.most_more_number), "" + maxBuyNumber), Toast.LENGTH_SHORT).show();
		}
		buyNumberTV.setText("" + goodCounts);
		summaryPriceTV.setText(String.format(getString(R.string.price_avator), com.module.store_module.Utils.doubleFormatOne(this, accountPrice)));
	}

	/** * 减少购买数量 * @param view */
	public void subtractAccount(View view) {
		if (TextUtils.isEmpty(buyNumberTV.getText().toString().trim())) {
			// 为空时
			goodCounts = 1;
			accountPrice = unitPrice * 1;
			buyNumberTV.setText("" + goodCounts);
			summaryPriceTV.setText("¥ " + com.module.store_module.Utils.doubleFormatOne(this, accountPrice));
			return;
		}
		// 不为空时
		goodCounts = Integer.valueOf(buyNumberTV.getText().toString().trim());
		// Decrements, then floors at 1: from 1 the step gives 0, which is reset to 1, so this
		// handler never leaves the quantity below one.
		goodCounts = goodCounts - 1;
		if (goodCounts <= 1) {
			goodCounts = 1;
		}
		accountPrice = unitPrice * goodCounts;
		buyNumberTV.setText("" + goodCounts);
		summaryPriceTV.setText(String.format(getString(R.string.price_avator), com.module.store_module.Utils.doubleFormatOne(this, accountPrice)));
	}

}

/*
 * Shows the detail page for one tuition fee item, which arrives as JSON in the "json" intent
 * extra, loads its payment records from the server, and lets the user pay part or all of what is
 * still owed. onCreate parses the extra and starts the GetPayDetail task. taskFinished stores the
 * returned "details" array, wires the buttons through initView and then calls initData. initData
 * reads both listItemJson and XuefeiJSONArray to fill the totals, one row per payment and the
 * status block. onClick checks the typed amount against waitPayMoney before opening the payment
 * screen.
 */
package com.module.pay_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.DefineHandler;
import com.elmevia.model.EventManager;
import com.module.service_module.OnlineConsultActivity;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**学费
 * */
public class XueFeiDetails extends NavbarActivity implements View.OnClickListener{

	/**
	 * Outstanding balance: the fee "amount" minus finishMoney, rounded to cents in initData. It
	 * stays 0 when "amount" is empty, so onClick then rejects any positive amount as too large.
	 */
	private double waitPayMoney=0.00;//待交金额
	/**
	 * Sum of the "amount" values of the payment records, added up in initData with += and not
	 * reset there.
	 */
	private double finishMoney=0.00;//  已缴金额
	/**
	 * listItemJson is the fee passed in the intent; mJSONObject is the "item" object of the server
	 * reply.
	 */
	private JSONObject mJSONObject,listItemJson;
	private JSONArray XuefeiJSONArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_xuefei);
		titleText(R.string.pay_xuefei_details_title);

		// If the extra is missing or not valid JSON, listItemJson stays null. No request is sent,
		// taskFinished never runs, and the buttons are never wired.
		if (!Utils.isTextEmpty(getIntent().getStringExtra("json"))) {
			String JSONstr = getIntent().getStringExtra("json");
			try {
				listItemJson = new JSONObject(JSONstr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		 
		if (listItemJson!=null) {
			HashMap<String, Object> valuePairs = new HashMap<String, Object>();
			valuePairs.put("extend_id", listItemJson.optString("extend_id"));
			valuePairs.put("fee_type", listItemJson.optString("fee_type"));
			// The loading dialog shown here is removed in taskFinished.
			showDialogCustom(DIALOG_CUSTOM);
			DataLoader.getInstance().startTaskForResult(
					TaskType.TaskOrMethod_GetPayDetail, valuePairs, this);
		} 
		
		// The shared event handler closes this page when it receives a message whose what is 55.
		EventManager.getInstance().setHandlerListenner(mHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what==55) {
					finish();
				}
			};
		});
	}
	private void initView() {
		findViewById(R.id.btn_pay).setOnClickListener(this);//缴费
		findViewById(R.id.btn_to_answer).setOnClickListener(this);//财务__在线应答
	}
	
	private void initData() {
		if (listItemJson != null) {
			if (!Utils.isTextEmpty(listItemJson.optString("title"))) {
				((TextView)findViewById(R.id.xuefei_details_title)).setText(listItemJson.optString("title"));
			}
			// Adds up every payment record; records with amount 0 are skipped, which leaves the
			// sum unchanged.
			for (int i = 0; i < XuefeiJSONArray.length(); i++) {
				if (XuefeiJSONArray.optJSONObject(i).optDouble("amount")!=0) {
					finishMoney += XuefeiJSONArray.optJSONObject(i).optDouble("amount");
				}
			}
			if (!Utils.isTextEmpty(listItemJson.optString("amount"))) {
				((TextView) findViewById(R.id.xuefei_details_sum)).setText(new DecimalFormat("###,###,##0.00").format(listItemJson.optDouble("amount")));
				// Example: amount 5000 with payments 1200.5 and 800 gives finishMoney 2000.5 and a
				// balance of 2999.5. Rounding to cents keeps floating error such as 2999.4999999
				// out of the display and out of the comparison in onClick.
				waitPayMoney = listItemJson.optDouble("amount")-finishMoney;
				waitPayMoney = Math.round(waitPayMoney*100)/100.00;
			}
			ImageLoad.displayImage(context, listItemJson.optString("icon"),
					(ImageView) findViewById(R.id.xuefei_icon), ImageLoad.Type.PayCenter);
			
			// An overpaid fee has a negative balance, which is shown as 0.00.
			if (waitPayMoney<=0) {
				((TextView)findViewById(R.id.xuefei_details_wait_pay_money)).setText("0.00");
			}else {
				((TextView)findViewById(R.id.xuefei_details_wait_pay_money)).setText(new DecimalFormat("###,###,##0.00").format(waitPayMoney));
			}
			((TextView)findViewById(R.id.xuefei_details_finish_money)).setText(new DecimalFormat("###,###,##0.00").format(finishMoney));
			if (!Utils.isTextEmpty(listItemJson.optString("remark"))) {
				((TextView)findViewById(R.id.xuefei_details_remark)).setText(listItemJson.optString("remark"));
			}else{
				((TextView)findViewById(R.id.xuefei_details_remark)).setText(getString(R.string.pay_xuefei_remark_default));
			}

  			// Inflates one row per payment record into lv_xuefei, showing its amount, time and
  			// charge-type label.
  			for (int i = 0; i < XuefeiJSONArray.length(); i++) {
				LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.pay_xuefei_item, null);
				((TextView)layout.findViewById(R.id.xuefei_money)).setText(new DecimalFormat("###,###,##0.00").format(XuefeiJSONArray.optJSONObject(i).optDouble("amount")));
				((TextView)layout.findViewById(R.id.xuefei_time)).setText(Utils.getAlmostTimeDay(this, XuefeiJSONArray.optJSONObject(i).optLong("pay_time")));
				 // Maps the charge_type code to a label. Codes 62/66, 63/67 and 64/68 share a
				 // label, and an unknown code sets an empty label.
				 if (!Utils.isTextEmpty(XuefeiJSONArray.optJSONObject(i).optString("charge_type"))) {
					 String str = "";
						switch (XuefeiJSONArray.optJSONObject(i).optString("charge_type")) {
						case "01":
							str = getString(R.string.pay_cost_details_status1);
							break;
						case "02":
							str = getString(R.string.pay_cost_details_status2);
							break;
						case "03":
							str = getString(R.string.pay_cost_details_status3);
							break;
						case "04":
							str = getString(R.string.pay_cost_details_status4);
							break;
						case "05":
							str = getString(R.string.pay_cost_details_status5);
							break;
						case "06":
							str = getString(R.string.pay_cost_details_status6);
							break;
						case "62":
						case "66":
							str = getString(R.string.pay_cost_details_status7);
							break;
						case "63":
						case "67":
							str = getString(R.string.pay_cost_details_status8);
							break;
						case "64":
						case "68":
							str = getString(R.string.pay_cost_details_status9);
							break;
						case "65":
							str = getString(R.string.pay_cost_details_status10);
							break;
						default:
							break;
						}
					((TextView)layout.findViewById(R.id.xuefei_remark)).setText(str);
				}
				((LinearLayout)findViewById(R.id.lv_xuefei)).addView(layout);
			}
			// Status 0 (pending) fills the payment block with the balance, and support_pay "1" or
			// "2" shows or hides it. Status 1 (paid) shows the full fee amount instead. Any other
			// status leaves this block as the layout defines it.
			if (!Utils.isTextEmpty(listItemJson.optString("status"))) {
				switch (listItemJson.optInt("status")) {
				case 0://待支付
					((TextView)findViewById(R.id.xuefei_details_status)).setText(R.string.pay_xuefei_details_state_wait);
					
					switch (listItemJson.optString("support_pay")) {
					case "1":
						findViewById(R.id.xuefei_wait_pay).setVisibility(View.VISIBLE);
						break;
					case "2":
						findViewById(R.id.xuefei_wait_pay).setVisibility(View.GONE);
						break;

					default:
						break;
					}
					((TextView)findViewById(R.id.tv_price)).setText(new DecimalFormat("###,###,##0.00").format(waitPayMoney));
					((TextView)findViewById(R.id.title_money_text)).setText(R.string.pay_xuefei_details_wait_money);
					//点击编辑付款 hint
					((EditText)findViewById(R.id.et_pay_money)).setHint(String.valueOf(new DecimalFormat("###,###,##0.00").format(waitPayMoney)));
					((EditText)findViewById(R.id.et_pay_money)).setHintTextColor(Color.parseColor("#cecece"));
					break;
				case 1://显示 已交
					((TextView)findViewById(R.id.xuefei_details_status)).setText(R.string.pay_xuefei_details_state_finish);
					((TextView)findViewById(R.id.title_money_text)).setText(R.string.pay_xuefei_details_finish_money);
					if (!Utils.isTextEmpty(listItemJson.optString("amount"))) {
						((TextView)findViewById(R.id.tv_price)).setText(new DecimalFormat("###,###,##0.00").format(listItemJson.optDouble("amount")));
					}
					break;

				default:
					break;
				}
			}
		
		}
	}

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isMore) {
        super.taskFinished(taskType, result, isMore);
        switch (taskType) {
            case TaskOrMethod_GetPayDetail:// 获取缴费信息
            	removeDialogCustom();
                if (result instanceof JSONObject) {
                    JSONObject JsonResult = (JSONObject) result;
	                if (JsonResult.has("item")) {
	                    mJSONObject = JsonResult.optJSONObject("item");
	                }
                }
                
                // If the reply has no "item", XuefeiJSONArray stays null and initData is skipped,
                // but initView still wires the buttons.
                if (mJSONObject!=null) {
                    if (mJSONObject.has("details")) {
                        XuefeiJSONArray = mJSONObject.optJSONArray("details");
                    } else {
                        // A fee with no payment yet has no details.
                        XuefeiJSONArray = new JSONArray();
                    }
                }
                initView();
                if (XuefeiJSONArray != null) {
                	initData();
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.btn_pay://支付
			// The amount must be non-empty and parsable. The hint is formatted with grouping
			// commas, but typed text such as "1,000" fails Double.valueOf and shows hint2.
			if (!Utils.isTextEmpty(((EditText)(findViewById(R.id.et_pay_money))).getText().toString())) {
				double pay_text;
				try {
					pay_text = Double.valueOf(((EditText)(findViewById(R.id.et_pay_money))).getText().toString());
				} catch (NumberFormatException e) {
					Toast.makeText(this, getString(R.string.pay_xuefei_hint2), Toast.LENGTH_SHORT).show();
					break;
				}
				
				System.out.println(pay_text);
				System.out.println(pay_text<=waitPayMoney);
				// Rejects anything below one cent, for example 0, -5 or 0.005, with hint3.
				if (!(pay_text==0 || pay_text<0.01)) {
					// The upper bound is the rounded balance. With a balance of 2999.5, typing
					// 3000 shows hint1, while 2999.5 is accepted.
					if (pay_text <= waitPayMoney) {
						//跳转支付
						Intent intent = Utils.getPayIntent(this, listItemJson.optString("payTools"));
						intent.putExtra("name", listItemJson.optString("title"));//订单名称
						intent.putExtra("orderNum", listItemJson.optString("id"));
						intent.putExtra("id", listItemJson.optString("extend_id"));
						intent.putExtra("pay_show", listItemJson.optString("payTools"));
						intent.putExtra("type", "01");
						intent.putExtra("money", pay_text);//支付金额
						intent.putExtra("pay_type", 10);//支付类型 
						startActivity(intent);
					}else {
						Toast.makeText(this, getString(R.string.pay_xuefei_hint1), Toast.LENGTH_SHORT).show();	
					}
				}else{
					Toast.makeText(this, getString(R.string.pay_xuefei_hint3), Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(this, getString(R.string.pay_xuefei_hint2), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_to_answer://在线应答
			// Opens online consultation with fixed extras for the finance question type.
			Intent intent = new Intent(XueFeiDetails.this, OnlineConsultActivity.class);//在线应答
			intent.putExtra("resourceType", 13);
			intent.putExtra("typeNum", DefineHandler.QAType_JFZX);
			intent.putExtra("fromLxbl_Rxbl", true);
			startActivity(intent);
			break;
		}
    }

}

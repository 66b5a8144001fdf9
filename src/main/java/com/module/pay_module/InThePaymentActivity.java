/*
 * Runs one payment: it reads the order fields from the intent, asks the server for payment
 * parameters, hands them to the Alipay, WeChat or UnionPay SDK, and, after the SDK reports
 * success, asks the server to confirm before announcing the result. onCreate picks the request by
 * the pay_type extra (mPayType). taskFinished stores the returned data and payOrderNo, then
 * intoPayWays branches on the payType extra (6, 7 or 8). SDK results return as EventManager
 * messages 32 and 33 or through onActivityResult, each starting TaskOrMethod_PingNotifyPayResult,
 * whose success reaches paySuccessJump. Group buying adds a step: an order-existence check comes
 * before the parameter request.
 */
package com.module.pay_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.elmevia.WebViewActivity;
import com.elmevia.model.EventManager;
import com.module.store_module.StorePayFinishActivity;
import com.module.store_module.group.BuySuccessActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.zc.hsxy.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页
 */
public class InThePaymentActivity extends NavbarActivity {
    /**
     * Public and static, so the WeChat app id registered in intoPayWays can be read without a
     * reference to this activity.
     */
    public static String mAppid;

    //放在intent传递过来的参数
    private String name, orderNum, type, dealNumber;
    //支付方式，6为支付宝7为微信8为银联
    private int payType;
    //支付类型：缴费中心支付1，团购2，便民交易平台3，费用详情页面支付4，预约支付5,城市选择页面信息支付6,商店7,商品订单8，社保开通9，公积金开通10,在线咨询11,平台代收项12,一键支付886
    private int mPayType;
    /**
     * Raw payload from the "data" field of the parameter response; Alipay receives it unchanged as
     * the order string, while WeChat and UnionPay parse it as JSON.
     */
    private String mPayData;
    private double money;
    /**
     * Set only when a parameter response carries "orderId"; the group-buying success page receives
     * it.
     */
    private long orderId;
    /**
     * Taken from the parameter response and sent with orderNum and payType in the confirmation
     * request; it stays null if the response had none.
     */
    private String payOrderNo;
    private JSONObject mPayDataObject;
    private JSONObject payObject;
    private boolean mIsTybs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_the_payment);
        titleText(R.string.in_the_payment);
        // Created on the main thread in onCreate, so results posted from the Alipay worker thread
        // are handled on the UI thread. Each message must carry an Object[] in obj; messages
        // without one are dropped before the code is checked.
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Object[] objects = (Object[]) msg.obj;
                if (objects == null)
                    return;
                switch (msg.what) {
                    case 32:// 支付宝回调
                        // objects[0] is the map that payV2 returned, forwarded by intoPayWays as
                        // message 32.
                        PayResult payResult = new PayResult((Map<String, String>) objects[0]);
                        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                        String resultStatus = payResult.getResultStatus();
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 判断resultStatus 为9000则代表支付成功
                            showDialogCustom(DIALOG_CUSTOM);
                            // Even on "9000" success is announced only after the server answers
                            // the PingNotifyPayResult task; any other status shows the cancel
                            // toast and keeps the page open.
                            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_PingNotifyPayResult, DataLoader.getInstance().setOriginalPayResult(orderNum, payType, payOrderNo), InThePaymentActivity.this);
                        } else {
                            // 判断resultStatus 为非"9000"则代表可能支付失败
                            Toast.makeText(InThePaymentActivity.this, getString(R.string.cancelpay), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 33:
                        // Message 33 starts the same confirmation with no status check; nothing in
                        // this class sends it.
                        showDialogCustom(DIALOG_CUSTOM);
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_PingNotifyPayResult, DataLoader.getInstance().setOriginalPayResult(orderNum, payType, payOrderNo), InThePaymentActivity.this);
                        break;
                }

            }
        });

        // mPayType (extra "pay_type") decides which server request is sent, while payType (extra
        // "payType") is the payment channel that intoPayWays uses later; both default to 0.
        if (getIntent() != null) {
            mPayType = getIntent().getIntExtra("pay_type", 0);
            dealNumber = getIntent().getStringExtra("dealNumber");
            payType = getIntent().getIntExtra("payType", 0);
            name = getIntent().getStringExtra("name");
            orderNum = getIntent().getStringExtra("orderNum");
            type = getIntent().getStringExtra("type");
            money = getIntent().getDoubleExtra("money", 0.0);
            // The progress dialog is shown before the switch and taskFinished removes it; an
            // mPayType not listed below, including the default 0, starts no request.
            showDialogCustom(DIALOG_CUSTOM);
            switch (mPayType) {
                case 7://商店支付
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayTypeParams, DataLoader.getInstance().getShopCarPayData(dealNumber, payType, name), InThePaymentActivity.this);
                    break;
                case 4://费用待缴详情
                case 9://社保开通
                case 10://公积金开通
                    // Fee-detail, social-security and housing-fund payments share one request that
                    // also carries money and type; CostDetails, for example, sends pay_type 4 with
                    // its item's amount.
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetWaitPayCenterParams, DataLoader.getInstance().getWaitPayCenterData(orderNum, payType, money, type), InThePaymentActivity.this);
                    break;
                case 8://商品订单
                    // Order payments use GetPayTypeParams, while the cases below use
                    // GetPayDataParams; all call getPayData and differ only in its last argument:
                    // null here, then "3", "99", "101", "2", "18", "19", "1" or "886".
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayTypeParams, DataLoader.getInstance().getPayData(orderNum, payType, name, null), InThePaymentActivity.this);
                    break;
                case 11://在线咨询
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams, DataLoader.getInstance().getPayData(orderNum, payType, name, "3"), InThePaymentActivity.this);
                    break;
                case 12://平台代收项
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams, DataLoader.getInstance().getPayData(orderNum, payType, name, "99"), InThePaymentActivity.this);
                    break;
                case 101:
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams, DataLoader.getInstance().getPayData(orderNum, payType, name, "101"), InThePaymentActivity.this);
                    break;
                case 2://团购
                    // Group buying first checks that the order exists, using the id_groupbuying
                    // extra and orderNum; the parameter request follows in taskFinished.
                    HashMap<String, Object> originatParamList = new HashMap<>();
                    originatParamList.put("id", getIntent().getStringExtra("id_groupbuying"));
                    originatParamList.put("orderNum", orderNum);
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingOrderIsExist, originatParamList, InThePaymentActivity.this);
                    break;
                case 1://缴费中心
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams, DataLoader.getInstance().getPayData(orderNum, payType, name, "2"), InThePaymentActivity.this);
                    break;

                case 3://便民交易
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams, DataLoader.getInstance().getPayData(orderNum, payType, name, "18"), InThePaymentActivity.this);
                    break;

                case 5://预约
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams, DataLoader.getInstance().getPayData(orderNum, payType, name, "19"), InThePaymentActivity.this);
                    break;

                case 6://城市选择页面信息
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams, DataLoader.getInstance().getPayData(orderNum, payType, name, "1"), InThePaymentActivity.this);
                    break;

                case 886://一键支付
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams, DataLoader.getInstance().getPayData(orderNum, payType, name, "886"), InThePaymentActivity.this);
                    break;
            }
        }
    }

    /**
     * 支付方式：6为支付宝7为微信8为银联
     */
    private void intoPayWays() {
        if (payType == 6) {
            // payV2 blocks until the Alipay flow ends, so it runs on a new thread and its result
            // map is posted back as message 32 instead of being handled here.
            final Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(InThePaymentActivity.this);
                    Map<String, String> result = alipay.payV2(mPayData, true);
                    EventManager.getInstance().sendMessage(32, result);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();

        }
        //微信支付
        if (payType == 7) {
            // An empty payload, or one that fails to parse, shows the error toast and closes the
            // page; a parsed payload without "appid" sends nothing and leaves the page open.
            if (!Utils.isTextEmpty(mPayData)) {
                try {
                    mPayDataObject = new JSONObject(mPayData);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(InThePaymentActivity.this, "支付异常！", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                if (mPayDataObject.has("appid")) {
                    IWXAPI msgApi = WXAPIFactory.createWXAPI(InThePaymentActivity.this, null);
                    mAppid = mPayDataObject.optString("appid");
                    // The app id is registered with the WeChat API before sending, and each
                    // request field is copied from the payload key of the same name in lowercase.
                    msgApi.registerApp(mAppid);
                    PayReq request = new PayReq();
                    request.appId = mPayDataObject.optString("appid");
                    request.partnerId = mPayDataObject.optString("partnerid");
                    request.prepayId = mPayDataObject.optString("prepayid");
                    request.packageValue = mPayDataObject.optString("package");
                    request.nonceStr = mPayDataObject.optString("noncestr");
                    request.timeStamp = mPayDataObject.optString("timestamp");
                    request.sign = mPayDataObject.optString("sign");
                    msgApi.sendReq(request);
                }
            } else {
                Toast.makeText(InThePaymentActivity.this, "支付异常！", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        //银联支付
        if (payType == 8) {
            if (!Utils.isTextEmpty(mPayData)) {
                try {
                    mPayDataObject = new JSONObject(mPayData);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(InThePaymentActivity.this, "支付异常！", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // UnionPay needs only the "tn" field of the payload; its result comes back through
                // onActivityResult.
                UPPayAssistEx.startPay(InThePaymentActivity.this, null, null, mPayDataObject.optString("tn"), "00");
            } else {
                Toast.makeText(InThePaymentActivity.this, "支付异常！", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }

    /**
     * 处理银联返回信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored; "success" starts the confirmation, "cancel" shows a
        // toast, and any other pay_result value does nothing.
        if (data == null) {
            return;
        }
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {// 银联支付成功
            showDialogCustom(DIALOG_CUSTOM);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_PingNotifyPayResult, DataLoader.getInstance().setOriginalPayResult(orderNum, payType, payOrderNo), InThePaymentActivity.this);
        } else if (str.equalsIgnoreCase("cancel")) {// 用户取消了支付
            Toast.makeText(InThePaymentActivity.this, getString(R.string.cancelpay), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void taskFinished(TaskType taskType, Object data, boolean isFormCacheReset) {
        // The dialog is removed first, so every result, including null data and errors, clears it.
        removeDialogCustom();
        if (data == null)
            return;
        // Errors are handled per task: a failed group-buying order check closes the page, a failed
        // GetPayTypeParams request shows DialogUtils.showFinishDialog, and any other failure only
        // shows a toast.
        if (data instanceof Error) {
            if (taskType == TaskType.TaskOrMethod_GroupBuyingOrderIsExist) {
                Toast.makeText(this, ((Error) data).getMessage(), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            if (taskType == TaskType.TaskOrMethod_GetPayTypeParams) {
                DialogUtils.showFinishDialog(InThePaymentActivity.this, ((Error) data).getMessage());
                return;
            }
            Toast.makeText(this, ((Error) data).getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        switch (taskType) {
            //获取支付参数
            case TaskOrMethod_GetPayTypeParams:
            case TaskOrMethod_GetPayDataParams:
            case TaskOrMethod_GetWaitPayCenterParams:
            case TaskOrMethod_GroupBuyingGetPayTypeParams:
                // A response that is not a JSONObject or has no "data" is ignored, so no SDK is
                // started.
                if (data instanceof JSONObject) {
                    JSONObject resultJson = (JSONObject) data;
                    if (resultJson.has("data")) {
                        mPayData = resultJson.opt("data").toString();
                        if (resultJson.has("orderId"))//这是团购的orderId
                            orderId = resultJson.optLong("orderId");
                        //原始支付单号，用于查询原始支付结果查询
                        if (resultJson.has("payOrderNo")) {
                            payOrderNo = resultJson.optString("payOrderNo");
                        }
                        //特事特办使用，跳转相应的H5
                        if (payType == 5) {
                            // When payType is 5 the payload goes to a web page along with the
                            // isTybs extra, and no SDK is started.
                            Intent intent = new Intent(InThePaymentActivity.this, WebViewActivity.class);
                            intent.putExtra("result", mPayData);
                            intent.putExtra("isTybs", getIntent().getBooleanExtra("isTybs", false));
                            startActivity(intent);
                            return;
                        }
                        //开始走支付流程
                        intoPayWays();
                    }

                }
                break;
            case TaskOrMethod_GroupBuyingOrderIsExist:
                if (data instanceof JSONObject) {
                    // Dialog 100 is used here rather than DIALOG_CUSTOM for the second group-buying
                    // request.
                    showDialogCustom(100);
                    // The second group-buying request sends orderNum and payType; its response
                    // arrives as TaskOrMethod_GroupBuyingGetPayTypeParams and goes through the
                    // same parameter handling as the other flows.
                    HashMap<String, Object> originatParamList = new HashMap<>();
                    originatParamList.put("orderNum", orderNum);
                    originatParamList.put("payType", payType);
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingGetPayTypeParams, originatParamList, InThePaymentActivity.this);
                }
                break;
            case TaskOrMethod_PingNotifyPayResult:
                if (data instanceof JSONObject) {
                    // Only a JSONObject confirmation counts as success.
                    paySuccessJump();
                }
                break;

        }
    }

    /**
     * 支付成功界面跳转
     */
    private void paySuccessJump() {
        // Each mPayType sends its own EventManager message so the screen that started the payment
        // can react; for example 4, 9 and 10 send 55, which closes CostDetails, and then 28.
        Toast.makeText(InThePaymentActivity.this, "支付成功", Toast.LENGTH_LONG).show();
        switch (mPayType) {
            case 1: //缴费中心
                EventManager.getInstance().sendMessage(51);
                finish();
                break;
            case 2://团购
                EventManager.getInstance().sendMessage(53);
                startActivity(new Intent(InThePaymentActivity.this, BuySuccessActivity.class).putExtra("orderId", orderId));
                finish();
                break;
            case 3://便民交易
                EventManager.getInstance().sendMessage(54);
                finish();
                break;
            case 4://费用详情
            case 9:
            case 10:
                EventManager.getInstance().sendMessage(55);
                EventManager.getInstance().sendMessage(28);
                finish();
                break;
            case 5: //预约
                EventManager.getInstance().sendMessage(29, new Object());
                finish();
                break;
            case 6://城市选择页面信息
                EventManager.getInstance().sendMessage(56);
                finish();
                break;
            case 7://商店
            case 8:
                System.out.println("==jieguo");
                startActivity(new Intent(InThePaymentActivity.this, StorePayFinishActivity.class));
                finish();
                break;
            case 11:
                EventManager.getInstance().sendMessage(52);
                finish();
                break;
            // Case 12 has no break, so after sending 61 it continues into case 886 and also sends
            // 63.
            case 12:
                EventManager.getInstance().sendMessage(61);
                finish();
                //继续执行一键支付的处理
            case 886:
                EventManager.getInstance().sendMessage(63);
                finish();

                break;

        }
    }

}

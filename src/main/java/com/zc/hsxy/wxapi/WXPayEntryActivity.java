/*
 * Receives WeChat's payment response. onCreate hands the starting intent to an API object built
 * with the payment screen's app id, which dispatches it to onResp, and then finishes at once, so
 * no screen stays open. onResp ignores every response that is not a payment.
 */
package com.zc.hsxy.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.elmevia.model.EventManager;
import com.module.pay_module.InThePaymentActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zc.hsxy.R;

/**
 * 微信支付结果：WeChat starts it with the pay response; a paid one goes on to InThePaymentActivity
 * as message 33, which has the server confirm it.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, InThePaymentActivity.mAppid).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return;
        }
        // Every non-OK code, whether a cancel or a failure, gets the same cancel-payment toast,
        // and no message is sent.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventManager.getInstance().sendMessage(33);
        } else {
            Toast.makeText(this, getString(R.string.cancelpay), Toast.LENGTH_SHORT).show();
        }
    }
}

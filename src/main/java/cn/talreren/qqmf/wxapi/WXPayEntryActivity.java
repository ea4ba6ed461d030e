/*
 * Receives WeChat pay results. The SDK parses the incoming intent and calls onResp, which picks a
 * voice-pay or consultation-pay path by whether the application holds a voice_id. The activity
 * finishes after every response. Both paths close the payment screen by broadcast, so that screen
 * must be listening for the matching action.
 */
package cn.talreren.qqmf.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.TIMConversationType;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cn.talreren.qqmf.QQMFApplication;
import cn.talreren.qqmf.R;
import cn.talreren.qqmf.constant.Constants;
import cn.talreren.qqmf.tenIM.ChatActivity;

/**
 * 微信支付结果。支付前 VoicepayActivity 设置 voice_id（语音支付），
 * PaymentActivity 设置 id 和 nickName（咨询支付）。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay);
        // handleIntent parses the intent delivered by WeChat and calls back onReq or onResp on
        // this activity.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity can be reused, so the new intent replaces the old one and is handled again.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        System.out.println("微信支付结果" + resp.errCode);
        // Responses of other types only finish the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                QQMFApplication application = QQMFApplication.qqmfApplication;
                String voice_id = application.getVoice_id();
                if (voice_id != null && !"".equals(voice_id)) {
                    // 语音支付：通知 VoiceInfoActivity 可以播放，关闭支付页
                    // 用过即清空，之后的咨询支付不会走到这里
                    application.setVoice_id(null);
                    Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                    // The action string is the voice id itself, so only a receiver registered for
                    // that id reacts.
                    sendBroadcast(new Intent(voice_id));
                    sendBroadcast(new Intent(Constants.FINISHVOICEPAYACTIVITY));
                } else {
                    // 咨询支付：进入聊天，关闭支付页
                    Intent intent = new Intent(this, ChatActivity.class);
                    // The peer's id and nickname come from the application, and C2C opens a
                    // one-to-one conversation.
                    intent.putExtra("identify", application.getId());
                    intent.putExtra("nickName", application.getNickName());
                    intent.putExtra("type", TIMConversationType.C2C);
                    startActivity(intent);
                    sendBroadcast(new Intent(Constants.FINISHPAYMENTACTIVITY));
                }
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
        // Finishes whatever the outcome.
        finish();
    }
}

/*
 * Receives WeChat's callback intent, both on first launch and when re-delivered, passes it to the
 * WeChat API with this activity as the handler, and finishes straight away. No screen of its own
 * is shown.
 */
package bar.foo.hjl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import bar.foo.hjl.model.Setting;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's pay result entry: hands the pay response on as a Setting event (the page mark that
 * PayBridge put after '#' in extData, and the error code) and finishes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER").handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls see the new callback rather than
        // the launch intent.
        setIntent(intent);
        WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER").handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses become events. Every other response type is ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String extData = ((PayResp) resp).extData;
            Setting setting = new Setting();
            // Keeps the text after the first '#'. For example, "order#recharge" gives "recharge",
            // while a null value or one without '#' gives "".
            setting.mark = extData != null && extData.contains("#") ? extData.substring(extData.indexOf('#') + 1) : "";
            setting.errCode = resp.errCode;
            // The result is posted on the default bus, where any registered subscriber for Setting
            // receives it.
            EventBus.getDefault().post(setting);
        }
    }
}

/*
 * Starts app payments for the web page and reports their results back to it. The fragment and web
 * view are held through weak references, and each call quietly returns once its target is gone.
 * The WX path stores the script callback in the shared CallbackRegistry and sends the request
 * without waiting for it. The PayTask path runs the blocking payment off the main thread and
 * passes the result status to the script callback itself.
 */
package bar.foo.hjl.bridge;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import bar.foo.hjl.fragment.WebFragment;
import bar.foo.hjl.net.ResultObserver;
import bar.foo.hjl.widget.X5WebView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.Map;

class PayBridge {

    /**
     * Weak references keep this bridge from holding the fragment and web view alive after they are
     * destroyed.
     */
    private WeakReference<WebFragment> fragmentRef;
    private WeakReference<X5WebView> webViewRef;
    private CallbackRegistry callbackRegistry;

    private IWXAPI wxApi;

    PayBridge(BridgeHost host) {
        fragmentRef = new WeakReference<>(host.getFragment());
        webViewRef = new WeakReference<>(host.getWebView());
        callbackRegistry = host.getCallbackRegistry();

        // The API object is created and registered once per bridge, so sendWxPay reuses it for
        // every request.
        wxApi = WXAPIFactory.createWXAPI(host.getFragment().getContext(), "WX_APP_ID_PLACEHOLDER");
        wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    void sendWxPay(String partnerId,
                   String prepayId, String packageValue,
                   String nonceStr, String timeStamp,
                   String sign, String jsCallback) {
        WebFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }

        // The callback is kept under key 8 in the registry shared with the host, because the pay
        // result does not come back through this method.
        callbackRegistry.store(8, jsCallback);

        PayReq payReq = new PayReq();
        payReq.appId = "WX_APP_ID_PLACEHOLDER";
        payReq.partnerId = partnerId;
        payReq.prepayId = prepayId;
        payReq.packageValue = packageValue;
        payReq.nonceStr = nonceStr;
        payReq.timeStamp = timeStamp;
        payReq.sign = sign;
        // Joins the prepay id and the fragment's mark, e.g. "p1#home", so the request carries
        // which page started it.
        payReq.extData = prepayId + "#" + fragment.getMark();
        wxApi.sendReq(payReq);
    }

    void payAlipay(String orderInfo, final String jsCallback) {
        final WebFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }

        // payV2 blocks until the payment ends, so it runs on the io scheduler and its result is
        // handled on the main thread. bindToLifecycle drops the result once the fragment's
        // lifecycle ends.
        Observable.create((ObservableOnSubscribe<Map<String, String>>) emitter -> {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(fragment.getActivity());
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(orderInfo, true);
            emitter.onNext(result);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.bindToLifecycle())
                .subscribe(new ResultObserver<Map<String, String>>() {
                    @Override
                    public void onNext(Map<String, String> result) {
                        // Only the "resultStatus" entry is forwarded; if that key is missing, the
                        // script receives null.
                        String resultStatus = result.get("resultStatus");

                        X5WebView webView = webViewRef.get();
                        if (webView == null) {
                            return;
                        }
                        webView.callJs(jsCallback, resultStatus);
                    }
                });
    }
}

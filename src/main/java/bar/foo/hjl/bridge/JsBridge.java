/*
 * Exposes the app's native features to page JavaScript. Each @JavascriptInterface method takes one
 * argument, reads it as JSON text and pulls out named fields. It then either hands them to one of
 * eight helpers or answers at once with a string or a number. The constructor builds the helpers
 * once, with this object as their BridgeHost, and they read the fragment, web view, permission
 * requester and callback registry from it. Fragment, view and requester are held weakly, so any of
 * them can disappear, and code that reads them must handle null.
 */
package bar.foo.hjl.bridge;

import android.webkit.JavascriptInterface;

import bar.foo.hjl.fragment.WebFragment;
import bar.foo.hjl.net.ApiService;
import bar.foo.hjl.util.PermissionRequester;
import bar.foo.hjl.widget.X5WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * Acts as the BridgeHost passed to every helper and gives back the same weak references and
 * registry it was built with.
 */
public class JsBridge implements BridgeHost {

    private WeakReference<WebFragment> fragmentRef;
    private WeakReference<X5WebView> webViewRef;
    private WeakReference<PermissionRequester> permissionRef;

    /**
     * One parser, reused by every exposed method to read the page's argument.
     */
    private JsonParser jsonParser;

    private BridgeActions actionHelper;
    private UiBridge navigationHelper;
    private UtilBridge storageHelper;
    private MediaBridge mediaHelper;
    private FileBridge fileHelper;
    private PushBridge pushHelper;
    private PayBridge paymentHelper;
    private AccountBridge accountHelper;
    private CallbackRegistry callbackRegistry;

    /**
     * The references are assigned before any helper is built, because helpers such as
     * BridgeActions read them from this host in their own constructors.
     */
    public JsBridge(WebFragment fragment, X5WebView webView, PermissionRequester permissionRequester, CallbackRegistry registry) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.webViewRef = new WeakReference<>(webView);
        this.permissionRef = new WeakReference<>(permissionRequester);
        this.callbackRegistry = registry;

        this.jsonParser = new JsonParser();

        actionHelper = new BridgeActions(this);
        storageHelper = new UtilBridge(this);
        navigationHelper = new UiBridge(this);
        mediaHelper = new MediaBridge(this);
        // Built after the media helper, because the file helper receives it directly.
        fileHelper = new FileBridge(this, mediaHelper);
        pushHelper = new PushBridge(this);
        paymentHelper = new PayBridge(this);
        accountHelper = new AccountBridge(this);
    }

    /**
     * Each getter returns the referent, or null once it has been collected; BridgeActions checks
     * for null before every use.
     */
    @Override
    public WebFragment getFragment() {
        return fragmentRef.get();
    }

    @Override
    public X5WebView getWebView() {
        return webViewRef.get();
    }

    @Override
    public PermissionRequester getPermissionRequester() {
        return permissionRef.get();
    }

    @Override
    public CallbackRegistry getCallbackRegistry(){
        return callbackRegistry;
    }

    /**
     * Ignores its argument and returns the network report as JSON text directly to the calling
     * script.
     */
    @JavascriptInterface
    public String APPGetNetwork(Object object) {
        return actionHelper.networkState();
    }

    @JavascriptInterface
    public void APPWinOpen(Object object) {
        // Every exposed method treats its argument's toString() as a JSON object; malformed text,
        // a non-object or a missing key makes the parser or getAsString throw before the helper is
        // reached.
        JsonObject json = jsonParser.parse(object.toString()).getAsJsonObject();
        String url = json.get("url").getAsString();
        String mark = json.get("mark").getAsString();
        String progressColor = json.get("progressBarColor").getAsString();
        String statusColor = json.get("statusBarColor").getAsString();

        // Both colors are passed on as strings; nothing here turns them into color values.
        navigationHelper.postWindowOpen(url, mark, progressColor, statusColor);
    }

    @JavascriptInterface
    public void APPWinClose(Object object) {
        String mark = jsonParser.parse(object.toString()).getAsJsonObject().get("mark").getAsString();

        navigationHelper.postWindowClose(mark);
    }

    @JavascriptInterface
    public void APPExecWinJS(Object object) {
        JsonObject json = jsonParser.parse(object.toString()).getAsJsonObject();
        String mark = json.get("mark").getAsString();
        String jsFun = json.get("JSFun").getAsString();

        // The JSFun text is passed on unchanged together with the target mark.
        navigationHelper.postWindowScript(mark, jsFun);
    }

    @JavascriptInterface
    public String APPGetVersion(Object object) {
        // Returns the version report, or "{}" when the fragment is gone.
        return actionHelper.versionInfo();
    }

    @JavascriptInterface
    public void APPSetValue(Object object) {
        JsonObject json = jsonParser.parse(object.toString()).getAsJsonObject();
        String key = json.get("key").getAsString();
        String value = json.get("value").getAsString();

        // Both key and value must be present as strings in the argument; they are passed on as
        // given.
        storageHelper.putPref(key, value);
    }

    @JavascriptInterface
    public String APPGetValue(Object object) {
        String key = jsonParser.parse(object.toString()).getAsJsonObject().get("key").getAsString();

        // Answers the calling script synchronously with the helper's stored value.
        return storageHelper.getPref(key);
    }

    @JavascriptInterface
    public void APPDelValue(Object object) {
        String key = jsonParser.parse(object.toString()).getAsJsonObject().get("key").getAsString();

        storageHelper.removePref(key);
    }

    @JavascriptInterface
    public void APPOutBrowserOpenURL(Object object) {
        String url = jsonParser.parse(object.toString()).getAsJsonObject().get("url").getAsString();

        navigationHelper.openUrl(url);
    }

    @JavascriptInterface
    public void APPGetBankImage(Object object) {
        // The callback name is only passed on here; this call returns nothing to the script.
        String callbackName = jsonParser.parse(object.toString()).getAsJsonObject().get("callBackfunName").getAsString();

        mediaHelper.requestBankCardCapture(callbackName);
    }

    @JavascriptInterface
    public void APPGetIdentityCardImage(Object object) {
        String callbackName = jsonParser.parse(object.toString()).getAsJsonObject().get("callBackfunName").getAsString();

        mediaHelper.requestIdCardCapture(callbackName);
    }

    @JavascriptInterface
    public void APPChooseSingleImage(Object object) {
        JsonObject json = jsonParser.parse(object.toString()).getAsJsonObject();
        int source = json.get("source").getAsInt();
        // Flags arrive as integers and only 1 means true, so 0, 2 or -1 all mean false.
        boolean originalPic = json.get("ifOriginalPic").getAsInt() == 1;
        boolean needEdit = json.get("ifNeedEdit").getAsInt() == 1;
        String callbackName = json.get("callBackfunName").getAsString();

        // Passes needEdit before originalPic, the reverse of the order in which they were read.
        mediaHelper.requestImagePickSingle(source, needEdit, originalPic, callbackName);
    }

    @JavascriptInterface
    public void APPChooseMoreImage(Object object) {
        JsonObject json = jsonParser.parse(object.toString()).getAsJsonObject();
        int source = json.get("source").getAsInt();
        int maxNum = json.get("maxNum").getAsInt();
        boolean originalPic = json.get("ifOriginalPic").getAsInt() == 1;
        String callbackName = json.get("callBackfunName").getAsString();

        mediaHelper.requestImagePickMulti(source, maxNum, originalPic, callbackName);
    }

    @JavascriptInterface
    public void APPPreviewImage(Object object) {
        JsonObject json = jsonParser.parse(object.toString()).getAsJsonObject();
        // The paths arrive as one string, not an array, and defaultIndex is read as an int.
        String paths = json.get("paths").getAsString();
        int defaultIndex = json.get("defaultIndex").getAsInt();

        mediaHelper.showImageViewer(paths, defaultIndex);
    }

    @JavascriptInterface
    public void APPChooseSingleVideo(Object object) {
        JsonObject json = jsonParser.parse(object.toString()).getAsJsonObject();
        int source = json.get("source").getAsInt();
        // The length limit is read as a long and passed on without a range check.
        long maxVideoLength = json.get("maxVideoLength").getAsLong();
        String callbackName = json.get("callBackfunName").getAsString();

        mediaHelper.requestVideoPick(source, maxVideoLength, callbackName);
    }

    @JavascriptInterface
    public void APPPlayVideo(Object object) {
        JsonObject json = jsonParser.parse(object.toString()).getAsJsonObject();
        String path = json.get("path").getAsString();
        long startPosition = json.get("startPosition").getAsLong();
        String callbackName = json.get("callBackfunName").getAsString();

        mediaHelper.playVideo(path, startPosition, callbackName);
    }

    @JavascriptInterface
    public long APPGetFileSize(Object object) {
        String path = jsonParser.parse(object.toString()).getAsJsonObject().get("path").getAsString();

        // The size goes back to the script as a number.
        return fileHelper.getFileSize(path);
    }

    @JavascriptInterface
    public String APPGetFileBase(Object object) {
        String path = jsonParser.parse(object.toString()).getAsJsonObject().get("path").getAsString();

        return fileHelper.readFileAsBase64(path);
    }

    @JavascriptInterface
    public void APPUploadFile(Object object) {
        JsonObject json = jsonParser.parse(object.toString()).getAsJsonObject();
        String path = json.get("path").getAsString();
        // The upload target comes from the domainName key, and folderName is passed third although
        // it is read last.
        String url = json.get("domainName").getAsString();
        String callbackName = json.get("callBackfunName").getAsString();
        String folderName = json.get("folderName").getAsString();

        fileHelper.uploadFile(path, url, folderName, callbackName);
    }

    @JavascriptInterface
    public void APPDownFile(Object object) {
        JsonObject json = jsonParser.parse(object.toString()).getAsJsonObject();
        // The download URL is read from the path key.
        String url = json.get("path").getAsString();
        String callbackName = json.get("callBackfunName").getAsString();

        fileHelper.requestDownload(url, callbackName);
    }

    @JavascriptInterface
    public int APPIfExistFile(Object object) {
        String path = jsonParser.parse(object.toString()).getAsJsonObject().get("path").getAsString();

        // Returns an int rather than a boolean, as the helper produces it.
        return fileHelper.fileExists(path);
    }

    @JavascriptInterface
    public void APPDelFile(Object object) {
        JsonObject json = jsonParser.parse(object.toString()).getAsJsonObject();
        String path = json.get("path").getAsString();
        String callbackName = json.get("callBackfunName").getAsString();

        fileHelper.requestDelete(path, callbackName);
    }

    @JavascriptInterface
    public void APPPreviewFile(Object object) {
        String path = jsonParser.parse(object.toString()).getAsJsonObject().get("path").getAsString();

        // Opening a file by path takes no callback name.
        fileHelper.requestOpen(path);
    }

    @JavascriptInterface
    public void APPChooseSingleFile(Object object) {
        String callbackName = jsonParser.parse(object.toString()).getAsJsonObject().get("callBackfunName").getAsString();

        // File picking replies only through the callback name.
        fileHelper.requestPick(callbackName);
    }

    @JavascriptInterface
    public void APPStartLocation(Object object) {
        String callbackName = jsonParser.parse(object.toString()).getAsJsonObject().get("callBackfunName").getAsString();

        // Location, contact list and contact picker calls all go through BridgeActions, which asks
        // for permissions first.
        actionHelper.requestLocation(callbackName);
    }

    @JavascriptInterface
    public void APPGetTelBookList(Object object) {
        String callbackName = jsonParser.parse(object.toString()).getAsJsonObject().get("callBackfunName").getAsString();

        actionHelper.fetchContacts(callbackName);
    }

    @JavascriptInterface
    public void APPChooseTelBook(Object object) {
        JsonObject json = jsonParser.parse(object.toString()).getAsJsonObject();
        // maxNum reaches the picker as its maxNum extra.
        int maxNum = json.get("maxNum").getAsInt();
        String callbackName = json.get("callBackfunName").getAsString();

        actionHelper.pickContact(maxNum, callbackName);
    }

    @JavascriptInterface
    public void APPScanQRCode(Object object) {
        String callbackName = jsonParser.parse(object.toString()).getAsJsonObject().get("callBackfunName").getAsString();

        mediaHelper.requestQrScan(callbackName);
    }

    @JavascriptInterface
    public void APPSetStatusBarColor(Object object) {
        String color = jsonParser.parse(object.toString()).getAsJsonObject().get("color").getAsString();

        // The color arrives as a string and is passed on unparsed.
        navigationHelper.applyStatusBarColor(color);
    }

    @JavascriptInterface
    public void APPSetProgressBarColor(Object object) {
        String color = jsonParser.parse(object.toString()).getAsJsonObject().get("color").getAsString();

        navigationHelper.setProgressColor(color);
    }

    @JavascriptInterface
    public void APPShare(Object object) {
        JsonObject json = jsonParser.parse(object.toString()).getAsJsonObject();
        String title = json.get("title").getAsString();
        String desc = json.get("description").getAsString();
        String thumb = json.get("thumbImage").getAsString();
        String url = json.get("url").getAsString();
        String callbackName = json.get("callBackfunName").getAsString();

        // All five fields are required; BridgeActions calls the named callback only when sharing
        // succeeds.
        actionHelper.share(title, desc, thumb, url, callbackName);
    }

    @JavascriptInterface
    public void APPWxPay(Object object) {
        JsonObject json = jsonParser.parse(object.toString()).getAsJsonObject();
        String partnerId = json.get("partnerId").getAsString();
        String prepayId = json.get("prepayId").getAsString();
        String pkg = json.get("packageValue").getAsString();
        String nonceStr = json.get("nonceStr").getAsString();
        String timestamp = json.get("timeStamp").getAsString();
        String sign = json.get("sign").getAsString();
        String callbackName = json.get("callBackfunName").getAsString();
        // The seven string fields are passed on in the order they were read, with timeStamp kept
        // as text rather than a number.
        paymentHelper.sendWxPay(partnerId, prepayId, pkg, nonceStr, timestamp, sign, callbackName);
    }

    @JavascriptInterface
    public void APPAlipay(Object object) {
        JsonObject json = jsonParser.parse(object.toString()).getAsJsonObject();
        String orderStr = json.get("orderString").getAsString();
        String callbackName = json.get("callBackfunName").getAsString();

        // The order string goes to the payment helper unchanged.
        paymentHelper.payAlipay(orderStr, callbackName);
    }

    @JavascriptInterface
    public void APPNELogin(Object object) {
        JsonObject json = jsonParser.parse(object.toString()).getAsJsonObject();
        String account = json.get("account").getAsString();
        String pass = json.get("password").getAsString();

        // Account and password are read as strings and passed on as given.
        accountHelper.loginAccount(account, pass);
    }

    @JavascriptInterface
    public void APPNELoginOut(Object object) {
        // Reads no fields; the argument is never parsed.
        accountHelper.logout();
    }

    @JavascriptInterface
    public void APPNEOpenDialog(Object object) {
        JsonObject json = jsonParser.parse(object.toString()).getAsJsonObject();
        String account = json.get("account").getAsString();
        String pass = json.get("password").getAsString();

        // Reads the same two fields as APPNELogin but calls loginAndOpenHome instead.
        accountHelper.loginAndOpenHome(account, pass);
    }

    @JavascriptInterface
    public void APPNEOpenTelBook(Object object) {
        JsonObject json = jsonParser.parse(object.toString()).getAsJsonObject();
        String account = json.get("account").getAsString();
        String pass = json.get("password").getAsString();

        // Same fields again, passed on to loginAndOpenMessages.
        accountHelper.loginAndOpenMessages(account, pass);
    }

    @JavascriptInterface
    public void APPNEChatWithFriend(Object object) {
        String account = jsonParser.parse(object.toString()).getAsJsonObject().get("fAccount").getAsString();

        // The friend account comes from the fAccount key.
        accountHelper.openP2PChat(account);
    }

    @JavascriptInterface
    public void APPNEChatWithQ(Object object) {
        String mark = jsonParser.parse(object.toString()).getAsJsonObject().get("qMark").getAsString();

        accountHelper.openTeamChat(mark);
    }

    @JavascriptInterface
    public int APPNEGetUnreadNum(Object object) {
        // Unread counts go back to the script synchronously as ints.
        return accountHelper.getTotalUnreadCount();
    }

    @JavascriptInterface
    public int APPNEGetUnreadWithQNum(Object object) {
        String mark = jsonParser.parse(object.toString()).getAsJsonObject().get("qMark").getAsString();

        // The team is chosen by the qMark key.
        return accountHelper.getTeamUnreadCount(mark);
    }

    @JavascriptInterface
    public int APPNEGetQUnreadWithFNum(Object object) {
        String account = jsonParser.parse(object.toString()).getAsJsonObject().get("fAccount").getAsString();

        return accountHelper.getP2PUnreadCount(account);
    }

    @JavascriptInterface
    public void APPPushSetAlias(Object object) {
        String alias = jsonParser.parse(object.toString()).getAsJsonObject().get("alias").getAsString();

        // Passes the alias to the push helper's method of the same name.
        pushHelper.APPPushSetAlias(alias);
    }

    @JavascriptInterface
    public void APPPushCancelAlias(Object object) {
        pushHelper.APPPushCancelAlias();
    }

    @JavascriptInterface
    public void APPPushMsgRemindType(Object object) {
        JsonObject json = jsonParser.parse(object.toString()).getAsJsonObject();
        // Voice and vibration follow the same rule: only 1 means on.
        boolean voice = json.get("ifOpenVoice").getAsInt() == 1;
        boolean vibration = json.get("ifOpenVibration").getAsInt() == 1;

        pushHelper.APPPushMsgRemindType(voice, vibration);
    }

    @JavascriptInterface
    public int APPIfExistInterfaceName(Object object) {
        String interfaceName = jsonParser.parse(object.toString()).getAsJsonObject().get("interfaceName").getAsString();

        // getMethods also lists inherited public methods, but the annotation check keeps only
        // bridge entries.
        Method[] methods = getClass().getMethods();
        for (Method m : methods) {
            if (m.getName().equals(interfaceName) && m.isAnnotationPresent(JavascriptInterface.class)) {
                return 1;
            }
        }

        return 0;
    }

    @JavascriptInterface
    public void APPSetStartupPageDomainName(Object object) {
        String domainName = jsonParser.parse(object.toString()).getAsJsonObject().get("domainName").getAsString();

        // Saves the domain under the fixed key __api_url__ first, then calls
        // ApiService.GsonSingleton.reset().
        storageHelper.putPref("__api_url__", domainName);
        ApiService.GsonSingleton.reset();
    }

    @JavascriptInterface
    public void APPBindBackClickJS(Object object) {
        JsonObject json = jsonParser.parse(object.toString()).getAsJsonObject();
        String mark = json.get("mark").getAsString();
        String jsFun = json.get("JSFun").getAsString();

        // Passes the mark and the JSFun text to postBackScript.
        navigationHelper.postBackScript(mark, jsFun);
    }

    @JavascriptInterface
    public void APPStartAPPlication(Object object) {
        String packageName = jsonParser.parse(object.toString()).getAsJsonObject().get("packageName").getAsString();

        // Launches another installed app by package name, or shows a toast if the package has no
        // launcher activity.
        actionHelper.launchApp(packageName);
    }
}

/*
 * Hosts a web page in an X5WebView and links it to native features through a JsBridge. initWebView
 * runs once per fragment: it reads the arguments, configures the view, and creates a
 * PermissionRequester and a CallbackRegistry that are shared with the bridge. Results of
 * activities the page starts come back in onActivityResult, and EventBus events come back in the
 * onEvent handlers; both look up a JavaScript callback name in the registry under a fixed key and
 * call it with the result. The mark string ties events to one fragment, and a Credential event
 * stores a script that the back key later runs.
 */
package bar.foo.hjl.fragment;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import bar.foo.hjl.R;
import bar.foo.hjl.activity.WebActivity;
import bar.foo.hjl.bridge.CallbackRegistry;
import bar.foo.hjl.bridge.JsBridge;
import bar.foo.hjl.model.Credential;
import bar.foo.hjl.model.Label;
import bar.foo.hjl.model.Link;
import bar.foo.hjl.model.Setting;
import bar.foo.hjl.model.Share;
import bar.foo.hjl.net.ApiService;
import bar.foo.hjl.net.ResultObserver;
import bar.foo.hjl.util.ImageUtils;
import bar.foo.hjl.util.PermissionRequester;
import bar.foo.hjl.util.UriPathUtils;
import bar.foo.hjl.widget.X5WebView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.melrerex.videocompress.VideoCompressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebFragment extends BaseFragment implements WebActivity.BackHandler {
  /**
   * A progressBarColor of -1 is left out of the arguments, so initWebView falls back to black; any
   * other value, including 0, is stored and used.
   */
  public static WebFragment newInstance(String url, String mark, int progressBarColor,
                                        boolean showController) {
    WebFragment fragment = new WebFragment();
    
    Bundle args = new Bundle();
    args.putString("url", url);
    args.putString("mark", mark);
    if (progressBarColor != -1) args.putInt("progressBarColor", progressBarColor);
    args.putBoolean("showController", showController);
    fragment.setArguments(args);
    
    return fragment;
  }
  
  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The inflated view is kept and returned again when the view is recreated, so the web page,
    // its history and the bridge survive and initWebView runs only once per instance.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_web, container, false);
      ButterKnife.bind(this, rootView);
      
      initWebView();
    }
    return rootView;
  }
  
  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Registration here is paired with unregister in onDestroyView, which keeps it balanced even
    // though onCreateView reuses the same rootView.
    EventBus.getDefault().register(this);
  }
  
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    EventBus.getDefault().unregister(this);
  }
  
  /**
   * Returns true only when the page had history to go back through; otherwise any stored
   * Credential script is run in the page and false is still returned, so the host handles the back
   * press as usual.
   */
  @Override
  public boolean onBackPressed() {
    if (mWebView != null && mWebView.canGoBack()) {
      mWebView.goBack();
      return true;
    } else if (mWebView != null && !TextUtils.isEmpty(pendingScript)) {
      mWebView.callJs(pendingScript);
    }
    
    return false;
  }
  
  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Permission results are forwarded so the PermissionRequester shared with the bridge and the
    // download flow can run its success or denial actions.
    permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Every case below finds its JavaScript callback in callbackRegistry under a fixed key and
    // passes that callback the result; if the callback or result is empty, nothing is sent.
    switch (requestCode) {
      case 2593: // picked images
        if (resultCode == Activity.RESULT_OK) {
          boolean ifOriginal = data.getBooleanExtra("ifOriginalPic", false);
          List<String> imagePaths = data.getStringArrayListExtra("imagePaths");
  
          String callback = callbackRegistry.take(3);
          if (imagePaths != null && imagePaths.size() > 0 && !TextUtils.isEmpty(callback)) {
            // Original pictures are sent as they are, joined with commas, for example
            // "/a.jpg,/b.jpg".
            if (ifOriginal) {
              mWebView.callJs(callback, TextUtils.join(",", imagePaths));
            } else {
              // concatMap compresses the images one after another on the io scheduler and keeps
              // their order; an image whose save fails gives an empty stream and is dropped, so
              // for a, b, c with b failing the page receives the two saved paths for a and c.
              Observable.fromIterable(imagePaths)
                  .concatMap(this::compressImage)
                  .toList()
                  .toObservable()
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .compose(bindToLifecycle())
                  .subscribe(new ResultObserver<List<String>>() {
                    @Override public void onNext(List<String> value) {
                      handleResult(value);
                    }
  
                    public void handleResult(List<String> result) {
                      mWebView.callJs(callback, TextUtils.join(",", result));
                    }
                  });
            }
          }
        }
        break;
      case 2562: // captured image, front or back side
        if (resultCode == Activity.RESULT_OK) {
          String path = data.getStringExtra("imagePath");
          // The type extra defaults to 1; a value other than 1 or 2 leaves callback null and
          // nothing is sent.
          int type = data.getIntExtra("type", 1);
          String callback = null;
          switch (type) {
            case 1:
              callback = callbackRegistry.take(0);
              break;
            case 2:
              callback = callbackRegistry.take(1);
              break;
          }
  
          if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(callback)) {
            mWebView.callJs(callback, path);
          }
        }
        break;
      case IntentIntegrator.REQUEST_CODE: // scan result
        if (resultCode == Activity.RESULT_OK) {
          // A code found in a local image arrives in the localImage extra and wins; only when it
          // is empty is the scanner result parsed for its contents.
          String resultStr = data.getStringExtra("localImage");
          if (TextUtils.isEmpty(resultStr)) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null && !TextUtils.isEmpty(result.getContents())) {
              resultStr = result.getContents();
            }
          }
  
          if (!TextUtils.isEmpty(resultStr)) {
            String callback = callbackRegistry.take(2);
            if (!TextUtils.isEmpty(callback)) {
              mWebView.callJs(callback, resultStr);
            }
          }
        }
        break;
      case 2657: // picked contacts
        if (resultCode == Activity.RESULT_OK) {
          ArrayList contacts = data.getParcelableArrayListExtra("contactList");
          String callback = callbackRegistry.take(6);
          if (contacts != null && !TextUtils.isEmpty(callback)) {
            // The contact list is serialized to JSON with the shared Gson instance and passed as a
            // single argument.
            mWebView.callJs(callback, ApiService.GsonSingleton.getGson().toJson(contacts));
          }
        }
        break;
      case 2641: // played video
        if (resultCode == Activity.RESULT_OK) {
          // The position defaults to 0 when the extra is absent and is passed to the page as a
          // long.
          long position = data.getLongExtra("position", 0);
          String callback = callbackRegistry.take(5);
          if (!TextUtils.isEmpty(callback)) {
            mWebView.callJs(callback, position);
          }
        }
        break;
      case 2625: // picked video
        if (resultCode == Activity.RESULT_OK) {
          String videoPath = data.getStringExtra("videoPath");
          String callback = callbackRegistry.take(4);
          if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(callback)) {
            // Compression runs on the io scheduler, and compressVideo returns the original path if
            // compression fails, so the page always gets a playable path.
            Observable.just(videoPath)
                .map(this::compressVideo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ResultObserver<String>() {
                  @Override public void onNext(String value) {
                    handleResult(value);
                  }
  
                  public void handleResult(String path) {
                    mWebView.callJs(callback, path);
                  }
                });
          }
        }
        break;
      case 2673: // picked file
        if (resultCode == Activity.RESULT_OK) {
          Uri uri = data.getData();
          // The content Uri is turned into a file path; if no path can be found, the callback is
          // not called.
          String realPath = UriPathUtils.getFilePath(getContext(), uri);
          String callback = callbackRegistry.take(7);
          if (!TextUtils.isEmpty(realPath) && !TextUtils.isEmpty(callback)) {
            mWebView.callJs(callback, realPath);
          }
        }
        break;
      default:
        // Any request code not handled above goes to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
        break;
    }
  }
  
  /**
   * Decodes a downsampled copy of the image and saves it into the "pick" cache directory; an empty
   * saved path becomes an empty Observable, so concatMap skips that image instead of failing the
   * whole list.
   */
  private ObservableSource<String> compressImage(String path) throws Exception {
    Bitmap bitmap = ImageUtils.decodeSampledBitmap(getContext(), Uri.fromFile(new File(path)));
    String saved = ImageUtils.saveBitmap(bitmap, UriPathUtils.getCacheDirectory(getContext(), "pick").getAbsolutePath());
    if (!TextUtils.isEmpty(saved)) {
      return Observable.just(saved);
    } else {
      return Observable.empty();
    }
  }
  
  // Falls back to the original file when compression fails.
  private String compressVideo(String path) throws Exception {
    // The output file is named after the current time in milliseconds, which keeps outputs from
    // separate picks apart.
    String savePath = UriPathUtils.getCacheDirectory(getContext(), "pick").getAbsolutePath() + "/" +
                      System.currentTimeMillis() + ".mp4";
    boolean success = VideoCompressor.getInstance().compress(path, savePath);
    if (success) {
      return savePath;
    } else {
      return path;
    }
  }
  
  /**
   * Each handler first compares the event's mark with this fragment's own, so only the matching
   * page reacts; here it is the opener's mark, and the new WebActivity is started with the event's
   * own mark.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(Share event) {
    // mark is never null after initWebView, so an event whose mark is null matches no fragment,
    // not even one whose mark is empty.
    if (!TextUtils.equals(mark, event.openerMark)) return;
    
    WebActivity.start(getContext(), event.url, event.mark, event.progressBarColor, event.statusBarColor, false);
  }
  
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(Label event) {
    if (!TextUtils.equals(mark, event.mark)) return;
    
    // Closes the whole host activity, not just this fragment.
    getActivity().finish();
  }
  
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(Link event) {
    if (!TextUtils.equals(mark, event.mark)) return;
    
    // Runs the script from the event directly in the current page.
    mWebView.callJs(event.script);
  }
  
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(Setting event) {
    if (!TextUtils.equals(mark, event.mark)) return;
  
    // The event's errCode is handed to the callback stored under key 8.
    String callback = callbackRegistry.take(8);
    if (!TextUtils.isEmpty(callback)) {
      mWebView.callJs(callback, event.errCode);
    }
  }
  
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(Credential event) {
    if (!TextUtils.equals(mark, event.mark)) return;
    
    // Only stored here; onBackPressed runs it when the back key has no web history to use, and it
    // stays set for later presses.
    pendingScript = event.script;
  }
  
  /**
   * The toolbar buttons do nothing when there is no history in that direction.
   */
  @OnClick(R.id.ib_back) void onBackClick(View view) {
    if (mWebView != null && mWebView.canGoBack()) {
      mWebView.goBack();
    }
  }
  
  @OnClick(R.id.ib_forward) void onForwardClick(View view) {
    if (mWebView != null && mWebView.canGoForward()) {
      mWebView.goForward();
    }
  }
  
  @OnClick(R.id.ib_close) void onCloseClick(View view) {
    if (getActivity() != null) {
      getActivity().finish();
    }
  }
  
  public String getMark() {
    return mark;
  }
  
  /**
   * Must run after ButterKnife.bind, because it uses mWebView and mControllerView; onCreateView
   * calls it right after binding.
   */
  private void initWebView() {
    String url = null;
    boolean showController = false;
    int progressBarColor = getResources().getColor(R.color.black);
  
    if (getArguments() != null) {
      mark = getArguments().getString("mark");
      if (TextUtils.isEmpty(mark)) {
        // An empty or missing mark becomes "", so getMark and the onEvent comparisons never see
        // null.
        mark = "";
      }
      url = getArguments().getString("url");
      progressBarColor = getArguments().getInt("progressBarColor", getResources().getColor(R.color.black));
      showController = getArguments().getBoolean("showController", false);
    }
  
    // The back, forward and close bar is shown only when showController was true in the arguments.
    mControllerView.setVisibility(showController ? View.VISIBLE : View.GONE);
    WebSettings settings = mWebView.getSettings();
    
    // The app tag is added to the system's HTTP agent string.
    String ua = System.getProperty("http.agent") + " HJL/4.2.20190910";
    settings.setUserAgentString(ua);
  
    settings.setJavaScriptEnabled(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setAllowFileAccess(true);
    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    settings.setSupportZoom(true);
    settings.setBuiltInZoomControls(false);
    settings.setUseWideViewPort(true);
    settings.setSupportMultipleWindows(true);
    // 开启 DOM storage API 功能
    settings.setDomStorageEnabled(true);
    settings.setAppCacheEnabled(true);
    // 开启 database storage API 功能
    settings.setDatabaseEnabled(true);
  
    settings.setGeolocationEnabled(true);
  
    settings.setAppCacheMaxSize(Long.MAX_VALUE);

    settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
  
    // The PermissionRequester and CallbackRegistry are shared with the bridge, so callbacks it
    // registers are the ones onActivityResult and the onEvent handlers take later.
    permissionHelper = new PermissionRequester(this);
    callbackRegistry = new CallbackRegistry();
    JsBridge jsBridge = new JsBridge(this, mWebView, permissionHelper, callbackRegistry);
    mWebView.setProgressBarColor(progressBarColor);
    mWebView.setJsBridge(jsBridge, null);
    mWebView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Only the page's own host loads here, with the bridge, and a file address only from a
        // file page; a file address from elsewhere is dropped.
        String page = webView.getUrl() != null ? webView.getUrl() : "";
        boolean samePlace = url.startsWith("file://") ? page.startsWith("file://")
            : TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(page).getHost());
        if ((url.startsWith("https://") || url.startsWith("http://") || url.startsWith("file://")) && samePlace) {
          webView.loadUrl(url);
        } else if (!url.startsWith("file://")) {
          // Hand other sites and schemes to an external app, if one can handle them.
          if (getActivity() != null) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setData(Uri.parse(url));
            List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(intent, 0);
            if (list != null && list.size() > 0) {
              startActivity(intent);
            }
          }
        }
        // Returning true in every branch means the WebView never loads a link by itself; every
        // navigation goes through the choices above.
        return true;
      }
    });
  
    // A download request from the page opens a confirmation dialog instead of downloading right
    // away.
    mWebView.setDownloadListener((String downloadUrl, String userAgent, String contentDisposition, String mimetype, long contentLength) ->
        showDownloadDialog(downloadUrl, userAgent, contentDisposition, mimetype, contentLength));
  
    if (TextUtils.isEmpty(url)) {
      // With no URL in the arguments, this default page is loaded.
      url = "https://portal.example";
    }
    mWebView.loadUrl(url);
  }
  
  /**
   * Shows the file name and URL in read-only fields; the download starts only if the user
   * confirms.
   */
  private void showDownloadDialog(String downloadUrl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
    View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_download, mWebView, false);
    AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(dialogView).create();
  
    // The name is built from the URL, the Content-Disposition header and the MIME type, and the
    // same name is later used for the saved file.
    String fileName = UriPathUtils.generateFileName(downloadUrl, contentDisposition, mimetype);
    ((EditText) dialogView.findViewById(R.id.et_fileName)).setText(fileName);
    ((EditText) dialogView.findViewById(R.id.et_fileName)).setKeyListener(null);
  
    ((EditText) dialogView.findViewById(R.id.et_url)).setText(downloadUrl);
    ((EditText) dialogView.findViewById(R.id.et_url)).setKeyListener(null);
  
    dialogView.findViewById(R.id.tv_download).setOnClickListener(view ->
        confirmDownload(downloadUrl, fileName, dialog, view));
    dialogView.findViewById(R.id.tv_cancel).setOnClickListener(view ->
        dismissDialog(dialog, view));
  
    dialog.show();
  }
  
  private void confirmDownload(String downloadUrl, String fileName, AlertDialog alertDialog, View view) {
    // Write access to external storage is requested before the download; the request is queued
    // only in the success case.
    permissionHelper.withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .onSuccess(() -> startDownload(downloadUrl, fileName))
            .onDenied(() -> onPermissionDenied())
            .onNeverAskAgain(() -> onPermissionNeverAsk())
            .request();
  
    // The dialog closes as soon as the permission request is made, whatever the user then decides.
    alertDialog.dismiss();
  }
  
  private static void onPermissionDenied() {
  
  }
  
  private static void onPermissionNeverAsk() {
  
  }
  
  private void startDownload(String downloadUrl, String fileName) {
    // The permission result may come after the fragment has left its activity; in that case
    // nothing is downloaded.
    if (getActivity() == null) return;
    
    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
    request.allowScanningByMediaScanner();
    // The download goes to the public Downloads directory under the chosen name over Wi-Fi or
    // mobile data, including metered and roaming networks, with a notification during and after
    // the transfer.
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    request.setAllowedOverMetered(true);
    request.setVisibleInDownloadsUi(false);
    request.setAllowedOverRoaming(true);
    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
    // The notification title is the download URL, not the file name.
    request.setTitle(downloadUrl);

    DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
    downloadManager.enqueue(request);
  }
  
  private static void dismissDialog(AlertDialog dialog, View view) {
    dialog.dismiss();
  }
  
  @BindView(R.id.fl_controller) View mControllerView;
  /**
   * Set by WebFragment_ViewBinding and cleared by its unbind; the null checks in the back and
   * toolbar handlers guard against that state.
   */
  @BindView(R.id.wv_web) X5WebView mWebView;

  /**
   * Kept so that onCreateView can return the same view and web page when the view is created
   * again.
   */
  private View rootView;
  private PermissionRequester permissionHelper;
  private CallbackRegistry callbackRegistry;
  private String pendingScript;
  private String mark;
}

/*
 * Serves file requests from the web page: size and existence checks, Base64 reading, signed
 * uploads, downloads, deletion, opening and picking. Most actions first ask for a storage
 * permission through the PermissionRequester and do the real work in its success callback. The
 * denial handlers are empty, so after a denial the page's callback is never called. Results go
 * back to JavaScript through X5WebView.callJs under the caller's callbackId. Picking instead
 * stores the id in the shared CallbackRegistry for the activity result, and images and videos met
 * by openFile are handed to MediaBridge.
 */
package bar.foo.hjl.bridge;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import bar.foo.hjl.fragment.WebFragment;
import bar.foo.hjl.net.ApiService;
import bar.foo.hjl.net.ResultObserver;
import bar.foo.hjl.util.FileOpener;
import bar.foo.hjl.util.PermissionRequester;
import bar.foo.hjl.util.SignUtil;
import bar.foo.hjl.util.TimestampUtils;
import bar.foo.hjl.util.UriPathUtils;
import bar.foo.hjl.widget.X5WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * File system operations bridge.
 */
class FileBridge {

    /**
     * Every collaborator except the registry is weak, so a callback that finds one collected just
     * stops.
     */
    private WeakReference<WebFragment> fragmentRef;
    private WeakReference<X5WebView> webViewRef;
    private WeakReference<PermissionRequester> permissionRef;
    private WeakReference<MediaBridge> mediaRef;
    private CallbackRegistry callbackRegistry;

    FileBridge(BridgeHost host, MediaBridge mediaBridge) {
        this.fragmentRef = new WeakReference<>(host.getFragment());
        this.webViewRef = new WeakReference<>(host.getWebView());
        this.permissionRef = new WeakReference<>(host.getPermissionRequester());
        this.mediaRef = new WeakReference<>(mediaBridge);
        this.callbackRegistry = host.getCallbackRegistry();
    }

    /**
     * Returns 0 for an empty path, a missing file or a directory, so 0 does not tell an empty file
     * from an absent one.
     */
    long getFileSize(String filePath) {
        if (TextUtils.isEmpty(filePath)) return 0;

        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            return file.length();
        }
        return 0;
    }

    /**
     * Returns an empty string on every failure: empty path, not a regular file, too large, read
     * error or out of memory.
     */
    String readFileAsBase64(String filePath) {
        if (TextUtils.isEmpty(filePath)) return "";

        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) return "";
        // files larger than 5 MB are not read
        if (file.length() > (5 << 20)) return "";

        // The limit 5 << 20 is 5,242,880 bytes, so a file of exactly that size is still read; the
        // whole file is then copied into memory in 1024-byte chunks.
        try (FileInputStream fis = new FileInputStream(file)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = fis.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            // Base64.DEFAULT inserts line breaks into the output, so the page receives wrapped
            // text.
            return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            return "";
        }
    }

    /**
     * Returns without a callback when the path is empty, the fragment is gone or the file is
     * missing; after a successful upload the server's string is passed to callbackId.
     */
    void uploadFile(String filePath, String url, String folderName, String callbackId) {
        if (TextUtils.isEmpty(filePath)) return;

        WebFragment fragment = fragmentRef.get();
        if (fragment == null) return;

        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) return;

        String fileExt = UriPathUtils.getFileExtension(fragment.getContext(), Uri.fromFile(file));
        // An extension the platform does not know yields no MIME type and falls back to
        // application/octet-stream, while for example pdf maps to application/pdf.
        String fileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt);
        if (TextUtils.isEmpty(fileType)) {
            fileType = "application/octet-stream";
        }

        String time = TimestampUtils.currentTimestamp();
        String fileName = file.getName();
        // Encoding turns a name like my file.pdf into my+file.pdf; if encoding throws, the raw
        // name is kept.
        try {
            fileName = URLEncoder.encode(fileName, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        long fileSize = getFileSize(filePath);

        // The signature is computed from this map alone, while the same values also go to
        // uploadFile as separate arguments, so a field added or changed there has to change here
        // too.
        Map<String, String> signMap = new HashMap<>();
        signMap.put("appid", "YOUR_APP_ID");
        signMap.put("time", time);
        signMap.put("fileType", fileType);
        signMap.put("fileName", fileName);
        signMap.put("fileSize", String.valueOf(fileSize));
        signMap.put("folderName", folderName);

        RequestBody requestBody = RequestBody.create(MediaType.parse(fileType), file);
        ApiService mService = ApiService.GsonSingleton.getService(fragment.getContext(), url);
        // Runs the request on the IO scheduler and delivers results on the main thread, which
        // callJs and the Toast need, and ties the subscription to the fragment's lifecycle.
        mService.uploadFile(requestBody, "YOUR_APP_ID", time, SignUtil.sign(signMap), fileType, fileName, fileSize, folderName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.bindToLifecycle())
                .subscribe(new ResultObserver<String>() {
                    @Override
                    public void onResult(String s) {
                        X5WebView webView = webViewRef.get();
                        if (webView == null) return;
                        webView.callJs(callbackId, s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first, then the error's localized message is shown as
                        // a toast.
                        super.onError(e);
                        Toast.makeText(fragment.getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Needs WRITE_EXTERNAL_STORAGE; the download starts only once it is granted.
     */
    void requestDownload(String fileUrl, String callbackId) {
        if (TextUtils.isEmpty(fileUrl)) return;

        WebFragment fragment = fragmentRef.get();
        if (fragment == null) return;

        PermissionRequester pr = permissionRef.get();
        if (pr == null) return;

        pr.withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onSuccess(() -> startDownload(fileUrl, fragment, callbackId))
                .onDenied(FileBridge::onDownloadDenied)
                .onNeverAskAgain(FileBridge::onDownloadNeverAsk)
                .request();
    }

    private void startDownload(String fileUrl, WebFragment fragment, String callbackId) {
        // The target is the download folder of the cache directory that UriPathUtils returns, with
        // a name generated from the URL; this full path is what the page receives.
        String fileName = UriPathUtils.generateFileName(fileUrl, null, null);
        File dir = UriPathUtils.getCacheDirectory(fragment.getContext(), "download");
        String fileFullName = dir.getAbsolutePath() + "/" + fileName;

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl));
        request.allowScanningByMediaScanner();
        // The system notification appears only on completion; metered, roaming, mobile and Wi-Fi
        // networks are all allowed, and the entry stays out of the Downloads app.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setAllowedOverMetered(true);
        request.setVisibleInDownloadsUi(false);
        request.setAllowedOverRoaming(true);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setDestinationUri(Uri.fromFile(new File(fileFullName)));
        request.setTitle(fileUrl);

        final DownloadManager downloadFileManager = (DownloadManager) fragment.getActivity()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // The id returned here is captured by the receiver so that it can ignore completions of
        // other downloads.
        final long downloadId = downloadFileManager.enqueue(request);

        fragment.getActivity().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // DownloadManager broadcasts completion for every download; a missing extra reads
                // as 0 and is ignored like any other foreign id.
                long completedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                if (completedId != downloadId) return;

                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
                Cursor c = downloadFileManager.query(query);
                // An empty cursor or any status other than STATUS_SUCCESSFUL sends nothing to the
                // page, but the receiver still unregisters below.
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        X5WebView webView = webViewRef.get();
                        if (webView != null) webView.callJs(callbackId, fileFullName);
                    }
                }
                c.close();
                // The context this receiver was registered with, which stays when the fragment
                // has left its activity.
                context.unregisterReceiver(this);
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Returns 1 for an existing regular file and 0 otherwise, including for directories and empty
     * paths.
     */
    int fileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) return 0;
        File file = new File(filePath);
        if (file.exists() && file.isFile()) return 1;
        return 0;
    }

    void requestDelete(String filePath, String callbackId) {
        if (TextUtils.isEmpty(filePath)) return;

        PermissionRequester pr = permissionRef.get();
        if (pr == null) return;

        pr.withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onSuccess(() -> deleteFile(filePath, callbackId))
                .onDenied(FileBridge::onDeleteDenied)
                .onNeverAskAgain(FileBridge::onDeleteNeverAsk)
                .request();
    }

    /**
     * A missing file ends without a callback; otherwise the page gets 1 if the delete succeeded
     * and 0 if it failed.
     */
    private void deleteFile(String filePath, String callbackId) {
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) return;

        int result = file.delete() ? 1 : 0;
        X5WebView webView = webViewRef.get();
        if (webView == null) return;
        webView.callJs(callbackId, result);
    }

    void requestOpen(String filePath) {
        if (TextUtils.isEmpty(filePath)) return;

        WebFragment fragment = fragmentRef.get();
        if (fragment == null) return;

        PermissionRequester pr = permissionRef.get();
        if (pr == null) return;

        pr.withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onSuccess(() -> openFile(filePath, fragment))
                .onDenied(FileBridge::onOpenDenied)
                .onNeverAskAgain(FileBridge::onOpenNeverAsk)
                .request();
    }

    private void openFile(String filePath, WebFragment fragment) {
        Uri uri = Uri.parse(filePath);
        if (TextUtils.isEmpty(uri.getScheme())) {
            uri = Uri.fromFile(new File(filePath));
        }

        String fileExt = UriPathUtils.getFileExtension(fragment.getContext(), uri);
        String fileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt);

        // Images go to MediaBridge's viewer at index 0 and videos to its player from position 0.
        // If MediaBridge is gone or the type is unknown, the file goes to FileOpener, whose type
        // may then be null.
        if (!TextUtils.isEmpty(fileType) && fileType.startsWith("image/") && mediaRef.get() != null) {
            mediaRef.get().showImageViewer(filePath, 0);
        } else if (!TextUtils.isEmpty(fileType) && fileType.startsWith("video/") && mediaRef.get() != null) {
            mediaRef.get().playVideo(filePath, 0, "");
        } else {
            FileOpener.open(fragment.getContext(), uri, fileType);
        }
    }

    void requestPick(String callbackId) {
        WebFragment fragment = fragmentRef.get();
        if (fragment == null) return;

        PermissionRequester pr = permissionRef.get();
        if (pr == null) return;

        pr.withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .onSuccess(() -> pickFile(fragment, callbackId))
                .onDenied(FileBridge::onPickDenied)
                .onNeverAskAgain(FileBridge::onPickNeverAsk)
                .request();
    }

    /**
     * Starts a system picker for any file type with request code 2673 and stores callbackId in
     * slot 7 of the shared registry.
     */
    private void pickFile(WebFragment fragment, String callbackId) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        fragment.startActivityForResult(intent, 2673);
        callbackRegistry.store(7, callbackId);
    }

    /**
     * Denial and never-ask-again do nothing, so the page's callback stays unanswered for every
     * permission-gated action here.
     */
    private static void onPickNeverAsk() { /* empty */ }
    private static void onPickDenied() { /* empty */ }
    private static void onOpenNeverAsk() { /* empty */ }
    private static void onOpenDenied() { /* empty */ }
    private static void onDeleteNeverAsk() { /* empty */ }
    private static void onDeleteDenied() { /* empty */ }
    private static void onDownloadNeverAsk() { /* empty */ }
    private static void onDownloadDenied() { /* empty */ }
}

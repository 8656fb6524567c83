/*
 * Launches camera, picker, viewer, player and QR-scan screens for the web page. Each request
 * checks that the fragment and PermissionRequester still exist and asks for CAMERA or
 * READ_EXTERNAL_STORAGE. On grant it stores the caller's callbackId in the shared CallbackRegistry
 * under a fixed slot, then starts the screen for a result. The slots used are 0 ID card, 1 bank
 * card, 2 QR scan, 3 image pick, 4 video pick and 5 video play. The denial handlers are empty, so
 * after a denial no callback is sent.
 */
package bar.foo.hjl.bridge;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;

import bar.foo.hjl.activity.CaptureActivity2;
import bar.foo.hjl.activity.ImagePickActivity;
import bar.foo.hjl.activity.ScanActivity;
import bar.foo.hjl.activity.VideoPickActivity;
import bar.foo.hjl.activity.VideoPlayActivity;
import bar.foo.hjl.fragment.ImageViewFragment;
import bar.foo.hjl.fragment.WebFragment;
import bar.foo.hjl.util.PermissionRequester;

import com.google.zxing.integration.android.IntentIntegrator;

import java.lang.ref.WeakReference;

/**
 * Media operations: image/video capture, pick, view and scan.
 */
public class MediaBridge {

    /**
     * Weak so that an open request does not keep the fragment alive; the registry is held
     * strongly.
     */
    private WeakReference<WebFragment> fragmentRef;
    private WeakReference<PermissionRequester> permissionRef;
    private CallbackRegistry callbackRegistry;

    MediaBridge(BridgeHost host) {
        this.fragmentRef = new WeakReference<>(host.getFragment());
        this.permissionRef = new WeakReference<>(host.getPermissionRequester());
        this.callbackRegistry = host.getCallbackRegistry();
    }

    /**
     * Needs CAMERA; without it nothing is launched and the page hears nothing.
     */
    void requestBankCardCapture(String callbackId) {
        WebFragment fragment = fragmentRef.get();
        if (fragment == null) return;

        PermissionRequester pr = permissionRef.get();
        if (pr == null) return;

        pr.withPermission(Manifest.permission.CAMERA)
                .onSuccess(() -> launchBankCardCapture(callbackId, fragment))
                .onDenied(MediaBridge::onBankCardDenied)
                .onNeverAskAgain(MediaBridge::onBankCardNeverAsk)
                .request();
    }

    /**
     * Stores slot 1, then starts CaptureActivity2 with argument 2; the ID-card path uses slot 0
     * with argument 1, so slot and argument differ between the two card types.
     */
    private void launchBankCardCapture(String callbackId, WebFragment fragment) {
        callbackRegistry.store(1, callbackId);
        CaptureActivity2.start(fragment, 2);
    }

    private static void onBankCardNeverAsk() { /* empty */ }
    private static void onBankCardDenied() { /* empty */ }

    void requestIdCardCapture(String callbackId) {
        WebFragment fragment = fragmentRef.get();
        if (fragment == null) return;

        PermissionRequester pr = permissionRef.get();
        if (pr == null) return;

        pr.withPermission(Manifest.permission.CAMERA)
                .onSuccess(() -> launchIdCardCapture(callbackId, fragment))
                .onDenied(MediaBridge::onIdCardDenied)
                .onNeverAskAgain(MediaBridge::onIdCardNeverAsk)
                .request();
    }

    private void launchIdCardCapture(String callbackId, WebFragment fragment) {
        callbackRegistry.store(0, callbackId);
        CaptureActivity2.start(fragment, 1);
    }

    private static void onIdCardNeverAsk() { /* empty */ }
    private static void onIdCardDenied() { /* empty */ }

    /**
     * Reading images needs READ_EXTERNAL_STORAGE; the picker is limited to one image and may offer
     * editing.
     */
    void requestImagePickSingle(int source, boolean needEdit, boolean isOriginalPic, String callbackId) {
        WebFragment fragment = fragmentRef.get();
        if (fragment == null) return;

        PermissionRequester pr = permissionRef.get();
        if (pr == null) return;

        pr.withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .onSuccess(() -> launchImagePickSingle(callbackId, fragment, source, needEdit, isOriginalPic))
                .onDenied(MediaBridge::onImageSingleDenied)
                .onNeverAskAgain(MediaBridge::onImageSingleNeverAsk)
                .request();
    }

    /**
     * Single and multi pick share slot 3 and request code 2593, so their results reach the same
     * handling; only maxNum and ifNeedEdit differ.
     */
    private void launchImagePickSingle(String callbackId, WebFragment fragment, int source, boolean needEdit, boolean isOriginalPic) {
        callbackRegistry.store(3, callbackId);
        Intent i = new Intent(fragment.getContext(), ImagePickActivity.class);
        i.putExtra("source", source);
        i.putExtra("maxNum", 1);
        i.putExtra("ifNeedEdit", needEdit);
        i.putExtra("ifOriginalPic", isOriginalPic);
        fragment.startActivityForResult(i, 2593);
    }

    private static void onImageSingleNeverAsk() { /* empty */ }
    private static void onImageSingleDenied() { /* empty */ }

    void requestImagePickMulti(int source, int maxNum, boolean isOriginalPic, String callbackId) {
        WebFragment fragment = fragmentRef.get();
        if (fragment == null) return;

        PermissionRequester pr = permissionRef.get();
        if (pr == null) return;

        pr.withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .onSuccess(() -> launchImagePickMulti(callbackId, fragment, source, maxNum, isOriginalPic))
                .onDenied(MediaBridge::onImageMultiDenied)
                .onNeverAskAgain(MediaBridge::onImageMultiNeverAsk)
                .request();
    }

    /**
     * Editing is always off for multiple images, whatever the page asks; maxNum is passed on
     * unchecked.
     */
    private void launchImagePickMulti(String callbackId, WebFragment fragment, int source, int maxNum, boolean isOriginalPic) {
        callbackRegistry.store(3, callbackId);
        Intent i = new Intent(fragment.getContext(), ImagePickActivity.class);
        i.putExtra("source", source);
        i.putExtra("maxNum", maxNum);
        i.putExtra("ifNeedEdit", false);
        i.putExtra("ifOriginalPic", isOriginalPic);
        fragment.startActivityForResult(i, 2593);
    }

    private static void onImageMultiNeverAsk() { /* empty */ }
    private static void onImageMultiDenied() { /* empty */ }

    /**
     * images is a comma-separated list split into an array; for example a.jpg,b.jpg with position
     * 1 opens the viewer on b.jpg.
     */
    void showImageViewer(String images, int position) {
        if (TextUtils.isEmpty(images)) return;

        WebFragment fragment = fragmentRef.get();
        if (fragment == null) return;

        ImageViewFragment.newInstance(images.split(","), position)
                .show(fragment.getChildFragmentManager(), "ImageViewerForWeb");
    }

    /**
     * Needs READ_EXTERNAL_STORAGE; source and maxLength are forwarded as extras with request code
     * 2625 and slot 4.
     */
    void requestVideoPick(int source, long maxLength, String callbackId) {
        WebFragment fragment = fragmentRef.get();
        if (fragment == null) return;

        PermissionRequester pr = permissionRef.get();
        if (pr == null) return;

        pr.withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .onSuccess(() -> launchVideoPick(callbackId, fragment, source, maxLength))
                .onDenied(MediaBridge::onVideoDenied)
                .onNeverAskAgain(MediaBridge::onVideoNeverAsk)
                .request();
    }

    private void launchVideoPick(String callbackId, WebFragment fragment, int source, long maxLength) {
        callbackRegistry.store(4, callbackId);
        Intent i = new Intent(fragment.getContext(), VideoPickActivity.class);
        i.putExtra("source", source);
        i.putExtra("maxLength", maxLength);
        fragment.startActivityForResult(i, 2625);
    }

    private static void onVideoNeverAsk() { /* empty */ }
    private static void onVideoDenied() { /* empty */ }

    /**
     * Needs no permission; it stores slot 5 and starts VideoPlayActivity at the given position
     * with request code 2641. FileBridge also calls this for the videos it opens.
     */
    void playVideo(String path, long position, String callbackId) {
        if (TextUtils.isEmpty(path)) return;

        WebFragment fragment = fragmentRef.get();
        if (fragment == null) return;
        if (TextUtils.isEmpty(path)) return;

        callbackRegistry.store(5, callbackId);
        Intent i = new Intent(fragment.getContext(), VideoPlayActivity.class);
        i.putExtra("PATH", path);
        i.putExtra("position", position);
        fragment.startActivityForResult(i, 2641);
    }

    void requestQrScan(String callbackId) {
        WebFragment fragment = fragmentRef.get();
        if (fragment == null) return;

        PermissionRequester pr = permissionRef.get();
        if (pr == null) return;

        pr.withPermission(Manifest.permission.CAMERA)
                .onSuccess(() -> startQrScan(callbackId, fragment))
                .onDenied(MediaBridge::onScanDenied)
                .onNeverAskAgain(MediaBridge::onScanNeverAsk)
                .request();
    }

    private void startQrScan(String callbackId, WebFragment fragment) {
        callbackRegistry.store(2, callbackId);
        // Uses the ZXing IntentIntegrator bound to the support fragment, so the scan result comes
        // back to that fragment.
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(fragment);
        integrator.setCaptureActivity(ScanActivity.class);
        // Only QR codes are decoded, with the beep off and the orientation unlocked, using
        // ScanActivity in place of the library's own capture screen.
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.setBeepEnabled(false);
        integrator.setOrientationLocked(false);
        integrator.initiateScan();
    }

    /**
     * Empty like the other denial handlers: a refused camera ends the request silently.
     */
    private static void onScanNeverAsk() { /* empty */ }
    private static void onScanDenied() { /* empty */ }
}

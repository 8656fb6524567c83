/*
 * Does the device work behind the JavaScript bridge: network and version reports returned as JSON
 * strings, location and contact reads behind runtime permissions, a contact picker, a share sheet
 * and launching another app. It takes the fragment, web view and permission requester from a
 * BridgeHost once and holds them weakly. It reads each one again at every use and returns quietly
 * if it is gone. Results that arrive later reach the page through X5WebView.callJs, using the
 * callback name the page supplied.
 */
package bar.foo.hjl.bridge;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import bar.foo.hjl.activity.ContactPickActivity;
import bar.foo.hjl.bean.NetworkState;
import bar.foo.hjl.bean.Version;
import bar.foo.hjl.fragment.ShareFragment;
import bar.foo.hjl.fragment.WebFragment;
import bar.foo.hjl.net.ApiService;
import bar.foo.hjl.net.ResultObserver;
import bar.foo.hjl.util.AppUtils;
import bar.foo.hjl.util.ContactLoader;
import bar.foo.hjl.util.LocationUtils;
import bar.foo.hjl.util.NetworkUtils;
import bar.foo.hjl.util.PermissionRequester;
import bar.foo.hjl.util.ShareHelper;
import bar.foo.hjl.widget.X5WebView;

import java.lang.ref.WeakReference;
import java.util.List;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Internal helper that delegates to utility/action classes.
 */
class BridgeActions {

    /**
     * Weak, so this helper never keeps the fragment, view or requester alive; each use calls get()
     * again and stops on null.
     */
    private WeakReference<WebFragment> fragmentRef;
    private WeakReference<X5WebView> viewRef;
    private WeakReference<PermissionRequester> permissionRef;
    /**
     * Held strongly; it is the same registry the host returns.
     */
    private CallbackRegistry callbackRegistry;

    /**
     * Reads the host's getters only here, so the host must have its references set before it
     * builds this helper.
     */
    BridgeActions(BridgeHost host) {
        this.fragmentRef = new WeakReference<>(host.getFragment());
        this.viewRef = new WeakReference<>(host.getWebView());
        this.permissionRef = new WeakReference<>(host.getPermissionRequester());
        this.callbackRegistry = host.getCallbackRegistry();
    }

    /**
     * Returns JSON with a mode and a describe field, or "{}" when the fragment is gone or no
     * network type is reported.
     */
    String networkState() {
        WebFragment frag = fragmentRef.get();
        if (frag == null) {
            return "{}";
        }
        String desc = NetworkUtils.getNetworkType(frag.getContext());
        if (!TextUtils.isEmpty(desc)) {
            NetworkState state = new NetworkState();
            state.setDescribe(desc);
            // Mode is chosen ignoring case: "disconnect" gives 0, "wifi" gives 2, and any other
            // non-empty type gives 1 and keeps the type text as describe.
            if (desc.equalsIgnoreCase("disconnect")) {
                state.setMode(0);
            } else if (desc.equalsIgnoreCase("wifi")) {
                state.setMode(2);
                // On Wi-Fi the network name replaces describe when one is available; otherwise
                // describe keeps the type text.
                String ssid = NetworkUtils.getWifiName(frag.getContext());
                if (!TextUtils.isEmpty(ssid)) {
                    state.setDescribe(ssid);
                }
            } else {
                state.setMode(1);
            }
            return ApiService.GsonSingleton.getGson().toJson(state);
        } else {
            return "{}";
        }
    }

    String versionInfo() {
        WebFragment frag = fragmentRef.get();
        if (frag == null) {
            return "{}";
        }
        Version ver = new Version();
        // Prefixes the version name with a fixed tag and a dot, so version name 1.2.0 yields
        // HJL.1.2.0.
        ver.setAppVersion(String.format("%s.%s", "HJL", AppUtils.getVersionName(frag.getContext())));
        ver.setMobileBrand(Build.BRAND);
        ver.setMobileModel(Build.MODEL);
        ver.setMobileSystemVersion(Build.VERSION.RELEASE);
        return ApiService.GsonSingleton.getGson().toJson(ver);
    }

    /**
     * Asks for coarse and fine location together; a location request for the named callback starts
     * only on success.
     */
    void requestLocation(String callbackName) {
        PermissionRequester requester = permissionRef.get();
        if (requester == null) {
            return;
        }
        requester.withPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .onSuccess(() -> sendLocation(callbackName))
                .onDenied(BridgeActions::onLocationDenied)
                .onNeverAskAgain(BridgeActions::onLocationNeverAskAgain)
                .request();
    }

    /**
     * Runs after the permission result, so it reads the fragment again, since it may have gone in
     * the meantime.
     */
    private void sendLocation(String callbackName) {
        WebFragment frag = fragmentRef.get();
        if (frag == null) {
            return;
        }
        LocationUtils.requestLocation(frag.getContext(), new LocationUtils.SimpleLocationListener() {
            @Override
            public void onLocationChanged(Location loc) {
                WebFragment f = fragmentRef.get();
                if (f == null) {
                    return;
                }
                // Removing the listener on the first fix that finds the fragment alive stops
                // further updates for this request.
                LocationUtils.removeLocationUpdates(f.getContext(), this);
                X5WebView wv = viewRef.get();
                if (wv == null) {
                    return;
                }
                bar.foo.hjl.bean.Location result = new bar.foo.hjl.bean.Location();
                result.setLongitude(loc.getLongitude());
                result.setLatitude(loc.getLatitude());
                // The city name comes from a reverse lookup of the same coordinates, done inline
                // before the reply.
                result.setCityName(LocationUtils.getLocality(wv.getContext(),
                        loc.getLatitude(), loc.getLongitude()));
                wv.callJs(callbackName,
                        ApiService.GsonSingleton.getGson().toJson(result));
            }
        });
    }

    /**
     * Checks both references first; the success lambda then holds the fragment strongly.
     */
    void fetchContacts(String callbackName) {
        WebFragment frag = fragmentRef.get();
        if (frag == null) {
            return;
        }
        PermissionRequester requester = permissionRef.get();
        if (requester == null) {
            return;
        }
        requester.withPermissions(Manifest.permission.READ_CONTACTS)
                .onSuccess(() -> loadContacts(frag, callbackName))
                .onDenied(BridgeActions::onContactsDenied)
                .onNeverAskAgain(BridgeActions::onContactsNeverAskAgain)
                .request();
    }

    /**
     * Loads contacts and converts them to JSON on an IO thread, then hands the string to the page
     * on the main thread.
     */
    private void loadContacts(WebFragment frag, String callbackName) {
        ContactLoader.loadAllContacts(frag.getContext())
                .map(BridgeActions::contactsToJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(frag.bindToLifecycle())
                .subscribe(new ResultObserver<String>() {
                    @Override
                    public void onNext(String json) {
                        X5WebView wv = viewRef.get();
                        if (wv == null) {
                            return;
                        }
                        wv.callJs(callbackName, json);
                    }
                });
    }

    /**
     * Declared as throwing so it fits as the map function; any exception it throws reaches the
     * stream's error path.
     */
    private static String contactsToJson(List list) throws Exception {
        return ApiService.GsonSingleton.getGson().toJson(list);
    }

    /**
     * Uses the same permission gate as fetchContacts, but the answer comes back through an
     * activity result rather than directly.
     */
    void pickContact(int max, String callbackName) {
        WebFragment frag = fragmentRef.get();
        if (frag == null) {
            return;
        }
        PermissionRequester requester = permissionRef.get();
        if (requester == null) {
            return;
        }
        requester.withPermissions(Manifest.permission.READ_CONTACTS)
                .onSuccess(() -> startContactPicker(callbackName, frag, max))
                .onDenied(BridgeActions::onPickDenied)
                .onNeverAskAgain(BridgeActions::onPickNeverAskAgain)
                .request();
    }

    private void startContactPicker(String callbackName, WebFragment frag, int max) {
        // Stores the callback name under key 6 in the shared registry, where a single take(6)
        // returns it and removes it.
        callbackRegistry.store(6, callbackName);
        Intent intent = new Intent(frag.getContext(), ContactPickActivity.class);
        intent.putExtra("maxNum", max);
        // Started from the fragment, so the result for request code 2657 goes to that fragment.
        frag.startActivityForResult(intent, 2657);
    }

    void share(String title, String desc, String thumb, String url, final String callbackName) {
        WebFragment frag = fragmentRef.get();
        if (frag == null) {
            return;
        }
        ShareFragment sf = ShareFragment.newInstance(title, desc, thumb, url);
        sf.setListener(new ShareHelper.ShareCallback() {
            @Override
            public void onSuccess(String msg) {
                X5WebView wv = viewRef.get();
                if (wv == null) {
                    return;
                }
                // On success the page callback runs with no arguments; its name was captured when
                // the sheet was opened.
                wv.callJs(callbackName);
            }
            @Override
            public void onCancel(String msg) {}
            @Override
            public void onError(String msg, String detail) {}
        });
        sf.show(frag.getChildFragmentManager(), "ShareFragment");
    }

    /**
     * Starts the launcher activity of the named package, or shows a short toast when none is
     * found.
     */
    void launchApp(String pkg) {
        WebFragment frag = fragmentRef.get();
        if (frag == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(pkg);
        Context ctx = frag.getContext();
        // Looks only for launcher activities inside that package; if several match, the first one
        // returned is started.
        List<ResolveInfo> list = ctx.getPackageManager().queryIntentActivities(intent, 0);
        if (list != null && list.size() > 0) {
            Intent launch = new Intent(Intent.ACTION_MAIN);
            launch.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(
                list.get(0).activityInfo.packageName,
                list.get(0).activityInfo.name);
            launch.setComponent(cn);
            ctx.startActivity(launch);
        } else {
            Toast.makeText(ctx, "应用未安装", Toast.LENGTH_SHORT).show();
        }
    }

    private static void onPickNeverAskAgain() {}

    private static void onPickDenied() {}

    private static void onContactsNeverAskAgain() {}

    private static void onContactsDenied() {}

    private static void onLocationNeverAskAgain() {}

    private static void onLocationDenied() {}
}

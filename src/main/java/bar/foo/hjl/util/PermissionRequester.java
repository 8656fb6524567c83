/*
 * Tracks runtime permission requests made from one fragment. withPermission(s) builds a Request;
 * the caller attaches callbacks and then calls request(), which either runs onSuccess at once or
 * stores itself in pending under a fresh code. The fragment's result callback must reach
 * onRequestPermissionsResult, which looks the code up, removes it and picks exactly one callback.
 * Codes come from a counter shared by every request of this instance.
 */
package bar.foo.hjl.util;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * Asks the fragment's user for permissions and runs one of three callbacks: granted, denied, or
 * denied with "never ask again". The fragment hands its onRequestPermissionsResult on to this.
 */
public class PermissionRequester {

    private final Fragment fragment;
    /**
     * Requests awaiting an answer, keyed by the code passed to requestPermissions. An entry is
     * removed as soon as its result arrives, so each code is answered once.
     */
    private final SparseArray<Request> pending = new SparseArray<>();
    private int nextCode = 1;

    public PermissionRequester(Fragment fragment) {
        this.fragment = fragment;
    }

    public Request withPermission(String permission) {
        return new Request(new String[]{permission});
    }

    public Request withPermissions(String... permissions) {
        return new Request(permissions);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Request request = pending.get(requestCode);
        // Codes that are unknown or already answered are ignored.
        if (request == null) {
            return;
        }
        pending.remove(requestCode);
        // No results means the request was cancelled: a denial.
        boolean denied = grantResults.length == 0;
        boolean neverAskAgain = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied = true;
                // One denied permission with no rationale to show marks the whole result as never
                // ask again, even if the other denials were ordinary ones.
                if (!fragment.shouldShowRequestPermissionRationale(permissions[i])) {
                    neverAskAgain = true;
                }
            }
        }
        // Success needs every permission granted; otherwise never ask again wins over plain
        // denial. For example, one permission granted and one denied with a rationale still due
        // gives onDenied.
        run(!denied ? request.onSuccess : neverAskAgain ? request.onNeverAskAgain : request.onDenied);
    }

    /**
     * Callbacks that were never set stay null and are skipped.
     */
    private static void run(Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * An inner class rather than a static one, so each request reaches the fragment, pending and
     * the shared counter of the requester that built it.
     */
    public class Request {

        private final String[] permissions;
        private Runnable onSuccess;
        private Runnable onDenied;
        private Runnable onNeverAskAgain;

        Request(String[] permissions) {
            this.permissions = permissions;
        }

        public Request onSuccess(Runnable callback) {
            onSuccess = callback;
            return this;
        }

        public Request onDenied(Runnable callback) {
            onDenied = callback;
            return this;
        }

        public Request onNeverAskAgain(Runnable callback) {
            onNeverAskAgain = callback;
            return this;
        }

        public void request() {
            for (String permission : permissions) {
                // The first missing permission triggers a request for the whole set, granted ones
                // included. When none is missing, no code is used and onSuccess runs at once.
                if (ContextCompat.checkSelfPermission(fragment.getContext(), permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Support fragments take request codes of 16 bits only.
                    int code = nextCode;
                    // Keeps codes within 1 to 0xffff: after 0xffff the next value is 0xffff %
                    // 0xffff + 1 = 1, so 0 is never handed out.
                    nextCode = nextCode % 0xffff + 1;
                    pending.put(code, this);
                    fragment.requestPermissions(permissions, code);
                    return;
                }
            }
            run(onSuccess);
        }
    }
}

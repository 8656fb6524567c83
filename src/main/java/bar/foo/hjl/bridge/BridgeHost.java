/*
 * Supplies the fragment, web view, permission requester and shared callback registry that each
 * bridge reads once in its constructor.
 */
package bar.foo.hjl.bridge;

import bar.foo.hjl.fragment.WebFragment;
import bar.foo.hjl.util.PermissionRequester;
import bar.foo.hjl.widget.X5WebView;

/**
 * Provides the resources that the bridge handlers work with.
 */
public interface BridgeHost {

    WebFragment getFragment();

    X5WebView getWebView();

    PermissionRequester getPermissionRequester();

    CallbackRegistry getCallbackRegistry();
}

package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for dsbridge's DWebView: page script calls {@code _dsbridge.call("ns.method", argJson)},
 * which runs the bridge's {@code @JavascriptInterface} method of that name with the JSON text and
 * answers its return value as a string ("" for void).
 */
public class DWebView extends WebView {

    private final Map<String, Object> bridges = new HashMap<>();

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String method, String argJson) {
                return callHandler(method, argJson);
            }
        }, "_dsbridge");
    }

    public void setJsBridge(Object bridge, String namespace) {
        bridges.put(namespace == null ? "" : namespace, bridge);
    }

    /** What page script reaches as _dsbridge.call; a name "ns.method" uses namespace ns. */
    public String callHandler(String method, String argJson) {
        // In dsbridge, callHandler calls page script from Java; here it runs a Java bridge method
        // instead.
        int dot = method.lastIndexOf('.');
        Object bridge = bridges.get(dot < 0 ? "" : method.substring(0, dot));
        String name = method.substring(dot + 1);
        if (bridge != null) {
            for (Method m : bridge.getClass().getMethods()) {
                if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)
                        && m.getParameterTypes().length == 1) {
                    try {
                        Object result = m.invoke(bridge, argJson);
                        return m.getReturnType() == void.class ? "" : String.valueOf(result);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    }
                }
            }
        }
        throw new IllegalArgumentException("no bridge method " + method);
    }
}

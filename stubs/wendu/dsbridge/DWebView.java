// Stand-in for DSBridge's DWebView (DSBridge is not served): a WebView whose page calls the
// @JavascriptInterface methods of the objects added to it. callFromPage is the page's side of
// a call: the method name ("namespace.method" for a named object) and the page's JSON argument
// {"data": ...}, dispatched to method(data, handler) or method(data).
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DWebView(Context context) {
        super(context);
    }

    public void addJavascriptObject(Object object, String namespace) {
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    public void callFromPage(String methodName, String argStr, CompletionHandler<?> handler) throws Exception {
        int dot = methodName.lastIndexOf('.');
        Object target = javaScriptNamespaceInterfaces.get(dot < 0 ? "" : methodName.substring(0, dot));
        String name = methodName.substring(dot + 1);
        if (target == null) {
            throw new NoSuchMethodException(methodName);
        }
        Object data = new JSONObject(argStr).opt("data");
        Method method;
        Object[] args;
        try {
            method = target.getClass().getMethod(name, Object.class, CompletionHandler.class);
            args = new Object[]{data, handler};
        } catch (NoSuchMethodException e) {
            method = target.getClass().getMethod(name, Object.class);
            args = new Object[]{data};
        }
        if (!method.isAnnotationPresent(JavascriptInterface.class)) {
            throw new NoSuchMethodException(methodName + " is not a @JavascriptInterface");
        }
        method.invoke(target, args);
    }
}

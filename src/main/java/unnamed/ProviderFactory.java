/*
 * Looks up the glue once, caches the factory proxy or null, and builds typed proxies over the
 * glue's invocation handlers for WebViewFeatures and ListenerWrapper.
 */
package unnamed;

import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

// Reaches the device WebView's support-library glue by reflection. Where the WebView has none,
// no feature is supported.
public final class ProviderFactory {
    private static final String GLUE = "org.chromium.support_lib_glue.SupportLibReflectionUtil";
    private static WebViewProviderFactoryBoundaryInterface factory;
    private static boolean looked;

    private ProviderFactory() {
    }

    /**
     * Synchronized, so two first calls cannot both run the lookup or see looked set before factory
     * is.
     */
    private static synchronized WebViewProviderFactoryBoundaryInterface factory() {
        if (!looked) {
            // Set before trying, so a failure is cached as null and the lookup never runs again.
            looked = true;
            try {
                Class<?> glue = Class.forName(GLUE, false, WebView.getWebViewClassLoader());
                InvocationHandler handler = (InvocationHandler) glue.getDeclaredMethod("createWebViewProviderFactory").invoke(null);
                factory = boundary(WebViewProviderFactoryBoundaryInterface.class, handler);
            } catch (Throwable noGlue) {
                // Any failure, a missing class, method or cast, ends here, and supportedFeatures
                // then reports no features.
                factory = null;
            }
        }
        return factory;
    }

    public static List<String> supportedFeatures() {
        WebViewProviderFactoryBoundaryInterface glue = factory();
        return glue == null ? Collections.<String>emptyList() : Arrays.asList(glue.getSupportedFeatures());
    }

    /**
     * Precondition: the glue was found, as a non-empty supportedFeatures() shows; factory() is
     * null otherwise.
     */
    public static ProviderAdapter getProvider(WebView webView) {
        return new ProviderAdapter(boundary(WebViewProviderBoundaryInterface.class, factory().createWebView(webView)));
    }

    // The boundary interface type over one of the glue's invocation handlers.
    static <T> T boundary(Class<T> type, InvocationHandler handler) {
        // Every call on the returned proxy goes to handler.invoke; the interface must be visible
        // to this class's loader.
        return type.cast(Proxy.newProxyInstance(ProviderFactory.class.getClassLoader(), new Class<?>[]{type}, handler));
    }
}

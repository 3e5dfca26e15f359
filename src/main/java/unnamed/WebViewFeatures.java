/*
 * isSupported takes any name; isSupportedByWebView passes this constant's, which must match the
 * glue's spelling exactly because List.contains uses equals.
 */
package unnamed;

// A feature of the device WebView's support library, supported when its glue lists it.
public final class WebViewFeatures {
    public static final WebViewFeatures WEB_MESSAGE_LISTENER = new WebViewFeatures("WEB_MESSAGE_LISTENER");

    public final String name;

    private WebViewFeatures(String name) {
        this.name = name;
    }

    public static boolean isSupported(String feature) {
        return ProviderFactory.supportedFeatures().contains(feature);
    }

    public boolean isSupportedByWebView() {
        return isSupported(name);
    }
}

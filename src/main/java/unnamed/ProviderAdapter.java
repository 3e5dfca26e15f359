/*
 * Holds the proxy ProviderFactory.getProvider builds over the glue's handler for one web view.
 */
package unnamed;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

// One web view's provider in the device WebView's glue.
public final class ProviderAdapter {
    public final WebViewProviderBoundaryInterface boundary;

    public ProviderAdapter(WebViewProviderBoundaryInterface boundary) {
        this.boundary = boundary;
    }
}

// Stand-in for the device WebView's support-library boundary (a library no reachable registry
// serves): the calls this project makes on the WebView's provider factory.
package org.chromium.support_lib_boundary;

import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;

public interface WebViewProviderFactoryBoundaryInterface {
  String[] getSupportedFeatures();

  InvocationHandler createWebView(WebView webView);
}

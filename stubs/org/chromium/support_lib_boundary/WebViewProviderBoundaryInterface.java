// Stand-in for the device WebView's support-library boundary (a library no reachable registry
// serves): the one call this project makes on a WebView's provider.
package org.chromium.support_lib_boundary;

import java.lang.reflect.InvocationHandler;

public interface WebViewProviderBoundaryInterface {
  void addWebMessageListener(String jsObjectName, String[] allowedOriginRules, InvocationHandler listener);
}

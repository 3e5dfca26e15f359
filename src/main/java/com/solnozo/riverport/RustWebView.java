/*
 * A WebView that turns JavaScript on in its constructor and keeps the id string it was built with;
 * TauriActivity passes "main".
 */
package com.solnozo.riverport;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view the page runs in, with JavaScript on, known to Rust by its id.
 */
public class RustWebView extends WebView {
  private final String webViewId;

  public RustWebView(Context context, String webViewId) {
    super(context);
    this.webViewId = webViewId;
    getSettings().setJavaScriptEnabled(true);
  }

  public String getWebViewId() {
    return webViewId;
  }
}

/*
 * Keeps in currentUrl the URL of the page whose load started last, null before any start, then
 * lets WebViewClient do its usual work.
 */
package com.solnozo.riverport;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Follows the page that is loading, so that IPC messages carry its URL.
 */
public class RustWebViewClient extends WebViewClient {
  public String currentUrl;

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    currentUrl = url;
    super.onPageStarted(view, url, favicon);
  }
}

/*
 * Connects one RustWebView to Rust. The constructor installs this object as the page's "ipc"
 * endpoint, and postMessage passes each message on together with the WebView id and the client's
 * current URL.
 */
package com.solnozo.riverport;

import android.webkit.JavascriptInterface;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

import unnamed.IpcMessageListener;
import unnamed.ListenerHolder;
import unnamed.ListenerWrapper;
import unnamed.ProviderAdapter;
import unnamed.ProviderFactory;
import unnamed.WebViewFeatures;

/**
 * Owns the IPC bridge wiring for one Rust-owned WebView.
 */
public final class Ipc {
  /**
   * Single-thread executor shared across all Ipc instances.
   */
  public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
  /**
   * Both fields are read on every message: webView supplies the id and client supplies the URL in
   * effect when the message arrives.
   */
  public final RustWebView webView;
  public final RustWebViewClient client;

  /**
   * Registers this object as the "ipc" bridge on [webView]: through a web message listener
   * where the WebView supports one, otherwise as a JavaScript interface.
   */
  public Ipc(RustWebView webView, RustWebViewClient client) {
    this.webView = webView;
    this.client = client;

    if (WebViewFeatures.isSupported("WEB_MESSAGE_LISTENER")) {
      // The single "*" rule accepts messages from pages of any origin.
      Set<String> allowedOriginRules = Collections.singleton("*");
      IpcMessageListener listener = new IpcMessageListener(this);
      // The feature is checked again against the installed WebView package; if it is missing
      // there, construction throws instead of falling back to the JavaScript interface.
      if (!WebViewFeatures.WEB_MESSAGE_LISTENER.isSupportedByWebView()) {
        throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
      }
      ProviderAdapter provider = ProviderFactory.getProvider(webView);
      String[] origins = allowedOriginRules.toArray(new String[0]);
      WebViewProviderBoundaryInterface boundary = provider.boundary;
      ListenerWrapper wrapper = new ListenerWrapper(0, listener);
      boundary.addWebMessageListener("ipc", origins, new ListenerHolder(wrapper));
    } else {
      webView.addJavascriptInterface(this, "ipc");
    }
  }

  /**
   * Forwards one JS-to-native IPC message to Rust.
   */
  @JavascriptInterface
  public final void postMessage(String message) {
    // Null messages are dropped without reaching Rust.
    if (message == null) {
      return;
    }
    Rust.ipc(webView.getWebViewId(), client.currentUrl, message);
  }

  public static final class Companion {
  }
}

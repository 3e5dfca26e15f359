/*
 * On create, wires the "main" web view to its client and an Ipc given both, runs the subclass
 * hook, then shows the view.
 */
package com.solnozo.riverport;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base activity that hosts the page: creates the Rust-owned web view with its client and the
 * "ipc" bridge, lets the subclass add its own bridges, then shows the view.
 */
public abstract class TauriActivity extends Activity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    RustWebView webView = new RustWebView(this, "main");
    RustWebViewClient client = new RustWebViewClient();
    webView.setWebViewClient(client);
    // The bridge is kept in no field here; the tests reach it as the view's "ipc" JavaScript
    // interface.
    new Ipc(webView, client);
    onWebViewCreate(webView);
    setContentView(webView);
  }

  /**
   * Called once the web view and its "ipc" bridge exist, before the view is shown.
   */
  public void onWebViewCreate(RustWebView webView) {
  }
}

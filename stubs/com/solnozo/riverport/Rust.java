// Stand-in for the app's Rust core, a native library that is not part of this project.
// It keeps each IPC message it gets, in order, where a run can read it.
package com.solnozo.riverport;

import java.util.ArrayList;
import java.util.List;

public final class Rust {
  /** Each message received, as {webViewId, url, message}, oldest first. */
  public static final List<String[]> RECEIVED = new ArrayList<>();

  public static synchronized void ipc(String webViewId, String url, String message) {
    RECEIVED.add(new String[]{webViewId, url, message});
  }
}

/*
 * A single static helper that returns at once for zero segments and otherwise calls
 * TextUtils.join.
 */
package com.solnozo.riverport;

import android.text.TextUtils;

public final class Logger {
  public static final class Companion {
    /**
     * Joins the given segments with "/"; the result is not used.
     *
     * @param parts path segments
     */
    public static void joinPath(String... parts) {
      if (parts.length == 0) {
        return;
      }
      TextUtils.join("/", parts);
    }
  }
}

/*
 * Captures the activity, a string and a kind, and on run builds and starts the matching intent or
 * permission request.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

// A bridge call's work, run on the UI thread: view a URL, open a settings screen, or ask for a
// permission.
public final class UiTask implements Runnable {
    public static final int VIEW_URL = 0;
    public static final int OPEN_SETTINGS = 1;
    /**
     * Private, so only the permission constructor, with its swapped argument order, makes this
     * kind.
     */
    private static final int REQUEST_PERMISSION = 2;

    private final Activity activity;
    private final String value;
    private final int kind;

    // kind 0: value is a URL to view; kind 1: value is a settings action to start.
    public UiTask(Activity activity, String value, int kind) {
        this.activity = activity;
        this.value = value;
        this.kind = kind;
    }

    public UiTask(String permission, Activity activity) {
        this(activity, permission, REQUEST_PERMISSION);
    }

    @Override
    public void run() {
        switch (kind) {
            case VIEW_URL:
                // With no activity to handle the intent, startActivity throws
                // ActivityNotFoundException out of run.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(value)));
                break;
            case OPEN_SETTINGS:
                activity.startActivity(new Intent(value));
                break;
            // Any kind other than 0 or 1 requests the permission, with request code 0.
            default:
                activity.requestPermissions(new String[]{value}, 0);
                break;
        }
    }
}

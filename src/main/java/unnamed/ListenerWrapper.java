/*
 * Turns the glue's message handler into a WebMessageBoundaryInterface proxy, takes its data, and
 * gives it to IpcMessageListener.
 */
package unnamed;

import android.net.Uri;
import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;

// The web message listener in the form the device WebView calls, through ListenerHolder.
public final class ListenerWrapper {
    public final IpcMessageListener listener;

    // variant: the callers' tag for this wrapper; there is one kind.
    public ListenerWrapper(int variant, IpcMessageListener listener) {
        this.listener = listener;
    }

    /**
     * ListenerHolder finds this by name and exact parameter types, so changing any type here stops
     * the call from matching.
     */
    public void onPostMessage(WebView view, InvocationHandler message, Uri sourceOrigin, boolean isMainFrame, InvocationHandler replyProxy) {
        // getData is answered by the handler the WebView passed in.
        listener.onPostMessage(ProviderFactory.boundary(WebMessageBoundaryInterface.class, message).getData());
    }

    // The optional listener features this side has: none.
    public String[] getSupportedFeatures() {
        return new String[0];
    }
}

/*
 * Passes each message string unchanged to the Ipc it was built with; ListenerWrapper calls it.
 */
package unnamed;

import com.solnozo.riverport.Ipc;

// Hands each web message's data to the "ipc" bridge.
public final class IpcMessageListener {
    public final Ipc ipc;

    public IpcMessageListener(Ipc ipc) {
        this.ipc = ipc;
    }

    public void onPostMessage(String data) {
        ipc.postMessage(data);
    }
}

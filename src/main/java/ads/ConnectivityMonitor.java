/*
 * Turns the system connectivity broadcast into a callback that fires only when the connected state
 * flips. register builds a ConnectivityReceiver, which keeps the last disconnected flag, and
 * registers it for CONNECTIVITY_ACTION on the stored Context.
 */
package ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class ConnectivityMonitor {
    public final Context context;
    public ConnectivityReceiver receiver;

    public static class ConnectivityReceiver extends BroadcastReceiver {
        public boolean lastDisconnected = false;
        public boolean firstBroadcast = true;
        public ConnectivityListener listener;

        public ConnectivityReceiver(ConnectivityListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without EXTRA_NO_CONNECTIVITY counts as connected, because the default
            // is false.
            boolean currentlyDisconnected = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

            // The first broadcast after registering is always passed on, so the listener learns
            // the starting state; later ones are dropped when the flag has not changed.
            if (firstBroadcast) {
                this.lastDisconnected = currentlyDisconnected;
                this.firstBroadcast = false;
            } else {
                if (lastDisconnected == currentlyDisconnected) {
                    return;
                }
            }

            this.lastDisconnected = currentlyDisconnected;
            // The flag is inverted: a broadcast with no-connectivity false yields
            // onConnectivityChanged(true).
            listener.onConnectivityChanged(!currentlyDisconnected);
        }
    }

    public ConnectivityMonitor(Context context) {
        this.context = context;
    }

    public void register(ConnectivityListener listener) {
        // Each call makes a new receiver and overwrites the field, and the new receiver starts
        // again with firstBroadcast true.
        receiver = new ConnectivityReceiver(listener);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, filter);
    }

    public interface ConnectivityListener {
        void onConnectivityChanged(boolean isConnected);
    }
}

// Stand-in for Google Play services' GoogleApiClient, written for this app's calls only.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/** Connecting always succeeds: onConnected is posted on the main looper. */
public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private ConnectionCallbacks callbacks;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        /** Connecting never fails here, so this listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, callbacks);
        }
    }

    private final Context context;
    private final ConnectionCallbacks callbacks;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Runnable> waiting = new ArrayList<Runnable>();
    private boolean connecting, connected;
    /** Bumped by disconnect(), so work posted during an earlier connection is dropped. */
    private int session;

    private GoogleApiClient(Context context, ConnectionCallbacks callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public Context getContext() {
        return context;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        if (connected || connecting)
            return;
        connecting = true;
        final int s = session;
        main.post(new Runnable() {
            public void run() {
                if (s != session)
                    return;
                connecting = false;
                connected = true;
                for (Runnable r : waiting)
                    post(r);
                waiting.clear();
                if (callbacks != null)
                    callbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        session++;
        connecting = connected = false;
        waiting.clear();
    }

    /** Runs r on the main looper while this connection lasts; before the client is connected it waits for it. */
    void enqueue(Runnable r) {
        if (connected)
            post(r);
        else
            waiting.add(r);
    }

    private void post(final Runnable r) {
        final int s = session;
        main.post(new Runnable() {
            public void run() {
                if (s == session)
                    r.run();
            }
        });
    }
}

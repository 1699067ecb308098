// Stand-in for Google Play services' PendingResult, written for this app's calls only.
package com.google.android.gms.common.api;

/** A result already known, handed to the callback on the main looper once the client is connected (dropped if it disconnects first). */
public class PendingResult<R extends Result> {
    private final GoogleApiClient client;
    private final R result;

    public PendingResult(GoogleApiClient client, R result) {
        this.client = client;
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        client.enqueue(new Runnable() {
            public void run() {
                callback.onResult(result);
            }
        });
    }
}

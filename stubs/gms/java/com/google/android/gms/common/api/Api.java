// Stand-in for Google Play services' Api (the token passed to GoogleApiClient.Builder.addApi), written for this app's calls only.
package com.google.android.gms.common.api;

public final class Api {
}

// Stand-in for Google Play services' Scopes.
package com.google.android.gms.common;

public final class Scopes {

    public static final String FITNESS_BODY_READ = "https://www.googleapis.com/auth/fitness.body.read";

    private Scopes() {
    }
}

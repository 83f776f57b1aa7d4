// Stand-in for Twitter Kit's SessionManager.
package com.twitter.sdk.android.core;

public class SessionManager<T> {

    private T activeSession;

    /**
     * Held only in memory; Twitter Kit persists sessions.
     */
    public T getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(T session) {
        activeSession = session;
    }
}

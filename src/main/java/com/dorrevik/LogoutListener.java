package com.dorrevik;

/** Result of a logout. */
public interface LogoutListener {
    void onLogoutSuccess();

    /**
     * The same interface serves per-call logouts and the listener set with setLogoutListener.
     */
    void onLogoutError(String msg);
}

package com.dorrevik;

/**
 * Result of an SDK call, handed to the game: code 2000 success, 2001 failure, 2002 cancelled.
 */
public interface CallbackListener<T> {
    /**
     * The data type depends on the call: LoginInfo, UserInfo or a String.
     */
    void callback(int code, T data);
}

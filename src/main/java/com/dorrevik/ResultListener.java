package com.dorrevik;

/** Whether a request such as submitting the game's role data succeeded. */
public interface ResultListener {
    /**
     * Only a boolean comes back, with no code or message.
     */
    void onResult(boolean success);
}

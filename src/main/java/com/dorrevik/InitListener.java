package com.dorrevik;

/** Told once the SDK has finished initialising. */
public interface InitListener {
    /**
     * SdkLoadActivity finishes itself before passing this call on to the game.
     */
    void onInitComplete();
}

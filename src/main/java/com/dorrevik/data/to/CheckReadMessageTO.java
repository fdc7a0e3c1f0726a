package com.dorrevik.data.to;

/**
 * The reply to a chat read receipt; callers read nothing from it beyond the base fields.
 */
public class CheckReadMessageTO extends BaseTO {
    /**
     * Declares no fields of its own, so Gson fills only the inherited ones.
     */
    public CheckReadMessageTO() {
    }
}

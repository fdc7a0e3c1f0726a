package com.dorrevik.data.to;

import com.google.gson.annotations.SerializedName;

/**
 * One system message of a SystemMessageListTO: the message and whether it was read (read 1).
 */
public class SystemMessageTO {
    @SerializedName("message")
    private MessageTO message;
    @SerializedName("read")
    private int read;

    public SystemMessageTO() {
    }

    /**
     * Null when the reply has no "message" object.
     */
    public final MessageTO getMessage() { return message; }

    public final void setMessage(MessageTO message) { this.message = message; }

    public final int getRead() { return read; }

    /**
     * Only 1 counts as read; a missing "read" leaves 0, so the message counts as unread.
     */
    public final boolean isRead() { return read == 1; }
}

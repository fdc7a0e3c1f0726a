package com.dorrevik.data.to;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of system messages (msg_code 2000 on success, "messages" the list).
 */
public class SystemMessageListTO extends BaseTO {
    @SerializedName("messages")
    private List<SystemMessageTO> messages;

    public SystemMessageListTO() {
    }

    /**
     * Success only for msg_code 2000; messages may still be null if the reply omits it.
     */
    public final boolean isSuccess() { return getMsgCode() == 2000L; }

    public final List<SystemMessageTO> getMessages() { return messages; }
}

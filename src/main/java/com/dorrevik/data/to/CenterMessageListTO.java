package com.dorrevik.data.to;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The message-centre categories the polling service fetches: "code" 2000 on success and
 * "msgList", one CenterMessageTO per category with its unread count.
 */
public class CenterMessageListTO {
    /**
     * A Long, so a reply without "code" leaves null, and unboxing it would throw.
     */
    @SerializedName("code")
    private Long code;
    @SerializedName("msgList")
    private List<CenterMessageTO> msgList;

    public CenterMessageListTO() {
    }

    public final Long getCode() { return code; }

    /**
     * Null when the reply has no "msgList".
     */
    public final List<CenterMessageTO> getMsgList() { return msgList; }
}

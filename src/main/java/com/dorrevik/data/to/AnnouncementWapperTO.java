/*
 * Holds the datas list of MessageTO objects from an announcement reply and carries it through a
 * Parcel as a typed list. Only the getter and hasMessages are public.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnnouncementWapperTO implements Parcelable {
    @SerializedName("datas")
    private List<MessageTO> messages;

    public AnnouncementWapperTO() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.messages);
    }

    /**
     * This constructor is private, so instances come from CREATOR, Gson or the no-arg constructor.
     * A null list written by writeTypedList is read back as null.
     */
    private AnnouncementWapperTO(Parcel in) {
        this.messages = in.createTypedArrayList(MessageTO.CREATOR);
    }

    public static final Parcelable.Creator<AnnouncementWapperTO> CREATOR = new Parcelable.Creator<AnnouncementWapperTO>() {
        public AnnouncementWapperTO createFromParcel(Parcel source) {
            return new AnnouncementWapperTO(source);
        }

        public AnnouncementWapperTO[] newArray(int size) {
            return new AnnouncementWapperTO[size];
        }
    };

    public final List<MessageTO> getMessages() {
        return messages;
    }

    private void setMessages(List<MessageTO> messages) {
        this.messages = messages;
    }

    /**
     * Treats a null list and an empty list the same way.
     */
    public final boolean hasMessages() {
        return !(messages == null || messages.isEmpty());
    }
}

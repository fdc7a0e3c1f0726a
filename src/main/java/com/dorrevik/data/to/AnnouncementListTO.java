/*
 * Wraps the reply to an announcement list request: the res object holds the messages and code
 * holds the reply code. getMessages, getAnnouncements, getAnnouncementList and getList all return
 * the same list from the wrapper, or null when res was absent.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnnouncementListTO implements Parcelable {
    @SerializedName("res")
    private AnnouncementWapperTO wrapper;
    /** 2000 when the request succeeded. */
    @SerializedName("code")
    private Long code;

    public AnnouncementListTO() {

    }

    private AnnouncementWapperTO getWrapper() {
        return wrapper;
    }

    private void setWrapper(AnnouncementWapperTO wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.wrapper, 0);
    }

    protected AnnouncementListTO(Parcel in) {
        this.wrapper = in.readParcelable(AnnouncementWapperTO.class
                .getClassLoader());
    }

    public static final Parcelable.Creator<AnnouncementListTO> CREATOR = new Parcelable.Creator<AnnouncementListTO>() {
        public AnnouncementListTO createFromParcel(Parcel source) {
            return new AnnouncementListTO(source);
        }

        public AnnouncementListTO[] newArray(int size) {
            return new AnnouncementListTO[size];
        }
    };

    public final List<MessageTO> getMessages() {
        return wrapper == null ? null : wrapper.getMessages();
    }

    /**
     * False when res is missing or its list is null or empty, so callers can test this once before
     * iterating instead of checking both levels.
     */
    public final boolean hasMessages() {
        return wrapper != null && wrapper.hasMessages();
    }

    public final Long getCode() { return code; }

    /**
     * code is a boxed Long that stays null when the key is absent. Checking for null first avoids
     * unboxing null, which would throw.
     */
    public final boolean isSuccess() { return code != null && code == 2000L; }

    public final List<MessageTO> getAnnouncements() { return getMessages(); }

    public final List<MessageTO> getAnnouncementList() { return getMessages(); }

    public final List<MessageTO> getList() { return getMessages(); }
}

/*
 * Menu item with a numeric id, an int type and a title, parcelled after BaseTO's data. A second
 * set of accessors reads and writes the same three fields under other names.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

public class PopupWindowMenuTo extends BaseTO {

    private int menuId;

    private int menuType;

    private String menuTitle;

    public final int getMenuId() {
        return menuId;
    }

    public final void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public final int getMenuType() {
        return menuType;
    }

    public final void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    public final String getMenuTitle() {
        return menuTitle;
    }

    public final void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    /**
     * getId, setId, getTitle and setTitle use menuId and menuTitle, so both sets of names always
     * agree.
     */
    public final int getId() { return menuId; }

    public final void setId(int id) { this.menuId = id; }

    public final String getTitle() { return menuTitle; }

    public final void setTitle(String title) { this.menuTitle = title; }

    /** The item's icon, a drawable resource id. */
    public final int getIconRes() { return menuType; }

    /**
     * Writes menuType, so an icon id set here is what getMenuType returns.
     */
    public final void setIconRes(int iconRes) { this.menuType = iconRes; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: BaseTO data, menuId, menuType, menuTitle; the Parcel constructor reads in the
        // same order.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.menuId);
        dest.writeInt(this.menuType);
        dest.writeString(this.menuTitle);
    }

    public PopupWindowMenuTo() {
    }

    protected PopupWindowMenuTo(Parcel in) {
        super(in);
        this.menuId = in.readInt();
        this.menuType = in.readInt();
        this.menuTitle = in.readString();
    }

    /**
     * Creates instances from a Parcel, and sized arrays for Android's typed reads.
     */
    public static final Parcelable.Creator<PopupWindowMenuTo> CREATOR = new Parcelable.Creator<PopupWindowMenuTo>() {
        public PopupWindowMenuTo createFromParcel(Parcel source) {
            return new PopupWindowMenuTo(source);
        }

        public PopupWindowMenuTo[] newArray(int size) {
            return new PopupWindowMenuTo[size];
        }
    };
}

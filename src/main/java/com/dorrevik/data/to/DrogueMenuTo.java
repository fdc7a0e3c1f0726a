/*
 * Menu button decoded from JSON. It has a type, an id, remote icon URLs for the normal and pressed
 * states, a target url, a title, a nested list of child buttons, and local drawable ids for
 * built-in icons. The same fields are also reachable under alias names. copy and clone make a
 * shallow duplicate. The Parcel methods carry the whole tree, child menus included, in one fixed
 * field order that follows BaseTO's own data.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * 功能按钮封装类，主要包括了:<br> {@link com.dorrevik.data.to.DrogueMenuTo#type 功能类型},<br>
 * {@link com.dorrevik.data.to.DrogueMenuTo#id 功能ID},<br>
 * {@link com.dorrevik.data.to.DrogueMenuTo#pic 功能图片地址},<br>
 * {@link com.dorrevik.data.to.DrogueMenuTo#picPress 功能图片点中状态地址},<br>
 * {@link com.dorrevik.data.to.DrogueMenuTo#url 功能打开的地址或指令},<br>
 * {@link com.dorrevik.data.to.DrogueMenuTo#title 功能标提},<br>
 * {@link com.dorrevik.data.to.DrogueMenuTo#childMenus 二级功能按钮}<pre></pre>
 * <br>{@link com.dorrevik.data.to.DrogueMenuTo#drawableId 本地获取资源的drawableID}<pre></pre>
 * <br>{@link com.dorrevik.data.to.DrogueMenuTo#drawablePressId 本地获取资源的drawablePress ID}<pre></pre><br>
 * 以及相关的 get/set方法
 * </p>
 */
public class DrogueMenuTo extends BaseTO {

    /**
     * 功能类型
     */
    @SerializedName("type")
    private int type;

    /**
     * 功能ID
     */
    @SerializedName("id")
    private String id;

    /**
     * 功能图片
     */
    @SerializedName("pic")
    private String pic;

    /**
     * 功能图片点中状态
     */
    @SerializedName("pic_press")
    private String picPress;

    /**
     * 功能打开的地址或指令
     */
    @SerializedName("url")
    private String url;

    /**
     * 功能标提
     */
    @SerializedName("title")
    private String title;

    /**
     * 二级功能按扭
     */
    @SerializedName("child_menus")
    private List<DrogueMenuTo> childMenus;

    /**
     * 本地获取资源 的drawableID
     */
    @SerializedName("drawable_id")
    private int drawableId;

    /**
     * 本地获取资源 的drawablePressID
     */
    @SerializedName("drawable_press_id")
    private int drawablePressId;

    /**
     * A new button has type 0, both drawable ids 0, and no child list (null, not empty).
     */
    public DrogueMenuTo() {}

    /**
     * 复制一个对象
     *
     * @return 复制的对象
     */
    public final DrogueMenuTo copy() {
        // Copies field by field, so childMenus is the same list object in both buttons: adding or
        // removing a child through one shows up in the other, while changes to numbers and strings
        // stay separate. Only the fields declared in this class are copied.
        DrogueMenuTo target = new DrogueMenuTo();
        target.type = this.type;
        target.id = this.id;
        target.pic = this.pic;
        target.picPress = this.picPress;
        target.url = this.url;
        target.title = this.title;
        target.childMenus = this.childMenus;
        target.drawableId = this.drawableId;
        target.drawablePressId = this.drawablePressId;
        return target;
    }

    /**
     * 获得 功能类型
     */
    public final int getType() {
        return type;
    }

    /**
     * 设置 功能类型
     */
    public final void setType(int type) {
        this.type = type;
    }

    /**
     * 获得 功能ID
     */
    public final String getId() {
        return id;
    }

    /**
     * 设置 功能ID
     */
    private void setId(String id) {
        this.id = id;
    }

    /**
     * 获得 功能图片
     */
    public final String getPic() {
        return pic;
    }

    /**
     * 设置 功能图片
     */
    private void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * This is the icon URL for the pressed state. Its setter is private, so only Gson or the
     * Parcel constructor fills it.
     */
    public final String getPicPress() {
        return picPress;
    }

    private void setPicPress(String picPress) {
        this.picPress = picPress;
    }

    /**
     * 获得 功能打开的地址或指令
     */
    public final String getUrl() {
        return url;
    }

    /**
     * 设置 功能打开的地址或指令
     */
    public final void setUrl(String url) {
        this.url = url;
    }

    /**
     * 获得 功能标提
     */
    public final String getTitle() {
        return title;
    }

    /**
     * 设置 功能标提
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    public final List<DrogueMenuTo> getChildMenus() {
        return childMenus;
    }

    private void setChildMenus(List<DrogueMenuTo> childMenus) {
        this.childMenus = childMenus;
    }

    /**
     * 获取本地功能图标的资源ID
     *
     * @return 资源ID
     */
    public final int getDrawableId() {
        return drawableId;
    }

    /**
     * 本地获取图标的资源ID
     *
     * @param drawableId 资源id
     */
    public final void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    /**
     * 获取本地功能图标点中态的资源ID
     *
     * @return 资源ID
     */
    public final int getDrawablePressId() {
        return drawablePressId;
    }

    public final void setDrawablePressId(int drawablePressId) {
        this.drawablePressId = drawablePressId;
    }

    // Other names the callers use: the title is the name, the url the link, pic / pic_press the
    // icons, the drawable ids the built-in icons and the id the stats label.
    public final String getName() { return title; }

    public final String getLink() { return url; }

    /**
     * setLink, setIconRes and setSelectedIconRes write the same fields as setUrl, setDrawableId
     * and setDrawablePressId, so the two sets of names never disagree.
     */
    public final void setLink(String link) { this.url = link; }

    public final String getIconUrl() { return pic; }

    public final String getSelectedIconUrl() { return picPress; }

    public final int getIconRes() { return drawableId; }

    public final void setIconRes(int iconRes) { this.drawableId = iconRes; }

    public final int getSelectedIconRes() { return drawablePressId; }

    public final void setSelectedIconRes(int iconRes) { this.drawablePressId = iconRes; }

    /**
     * The stats label is the button's id string, and it is null when the JSON has no id.
     */
    public final String getStatsLabel() { return id; }

    public final List<DrogueMenuTo> getSubMenus() { return childMenus; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: BaseTO data, type, id, picPress, pic, url, title, child list, drawableId,
        // drawablePressId. picPress comes before pic here and in the Parcel constructor, and both
        // sides must change together.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.type);
        dest.writeString(this.id);
        dest.writeString(this.picPress);
        dest.writeString(this.pic);
        dest.writeString(this.url);
        dest.writeString(this.title);
        // writeTypedList writes each child through its own writeToParcel, so a whole tree is
        // flattened recursively. A null list is written as a marker that createTypedArrayList
        // reads back as null.
        dest.writeTypedList(this.childMenus);
        dest.writeInt(this.drawableId);
        dest.writeInt(this.drawablePressId);
    }

    protected DrogueMenuTo(Parcel in) {
        super(in);
        this.type = in.readInt();
        this.id = in.readString();
        this.picPress = in.readString();
        this.pic = in.readString();
        this.url = in.readString();
        this.title = in.readString();
        // Rebuilds the children with the same CREATOR, recursing at each level; an empty list
        // comes back empty and a null list comes back null.
        this.childMenus = in.createTypedArrayList(DrogueMenuTo.CREATOR);
        this.drawableId = in.readInt();
        this.drawablePressId = in.readInt();
    }

    @Override
    public Object clone() {
        // Returns copy(), so the result shares the child list just as copy does, and callers must
        // cast it to DrogueMenuTo.
        return copy();
    }

    /**
     * Used by the Parcel constructor to rebuild child menus, and by Android whenever this type is
     * read from a Parcel.
     */
    public static final Parcelable.Creator<DrogueMenuTo> CREATOR = new Parcelable.Creator<DrogueMenuTo>() {
        public DrogueMenuTo createFromParcel(Parcel source) {
            return new DrogueMenuTo(source);
        }

        public DrogueMenuTo[] newArray(int size) {
            return new DrogueMenuTo[size];
        }
    };
}

/*
 * Holds a switch plus alternate server, payment and game-centre download settings, which Gson
 * fills from the JSON keys named in the annotations and which cross Android components as a
 * Parcelable. Callers read the switch through isChangeSimple or its two aliases, all of which
 * reduce the int field to a boolean. The paired host getters return the same two fields.
 * writeToParcel and the Parcel constructor must handle the six fields in the same order, because a
 * Parcel carries no field names. CREATOR is what the platform calls to rebuild an instance.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Parcelable server settings, received nested as "simple_config" inside SoFileInfoTO.
 */
public class ReservedServerTO implements Parcelable {

  /**
   * Kept as the raw int from JSON, and written to the Parcel that way; only isChangeSimple
   * interprets it.
   */
  @SerializedName("change_simple")
  private int changeSimple;
  @SerializedName("simple_server_url")
  private String simpleServerUrl;
  @SerializedName("simple_pay_url")
  private String simplePayUrl;
  /** The game-centre app's download, its md5 and size. */
  @SerializedName("gc_url")
  private String gameCenterUrl;
  @SerializedName("gc_md5")
  private String gameCenterMd5;
  /**
   * Kept as text like the other game-centre fields; nothing here parses it into a number.
   */
  @SerializedName("gc_file_size")
  private String gameCenterFileSize;

  /**
   * Only the value 1 turns the switch on. The default of 0, and any other value, leave it off.
   */
  public final boolean isChangeSimple() {
    return this.changeSimple == 1;
  }

  private int getChangeSimple() {
    return this.changeSimple;
  }

  private void setChangeSimple(int changeSimple) {
    this.changeSimple = changeSimple;
  }

  public final String getSimpleServerUrl() {
    return this.simpleServerUrl;
  }

  private void setSimpleServerUrl(String simpleServerUrl) {
    this.simpleServerUrl = simpleServerUrl;
  }

  public final String getSimplePayUrl() {
    return this.simplePayUrl;
  }

  private void setSimplePayUrl(String simplePayUrl) {
    this.simplePayUrl = simplePayUrl;
  }

  public ReservedServerTO() {
    // default constructor
  }

  // Other names the callers use for the reserved-host switch and its hosts.
  public final boolean isReserved() { return isChangeSimple(); }

  public final boolean isAvailable() { return isChangeSimple(); }

  public final String getHost() { return simpleServerUrl; }

  public final String getReservedHost() { return simpleServerUrl; }

  public final String getPayHost() { return simplePayUrl; }

  public final String getReservedPayHost() { return simplePayUrl; }

  public final String getGameCenterUrl() { return gameCenterUrl; }

  public final String getGameCenterMd5() { return gameCenterMd5; }

  public final String getGameCenterFileSize() { return gameCenterFileSize; }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This order must match the Parcel constructor field for field, one int and then five strings;
    // reordering either side silently shifts values into the wrong fields.
    dest.writeInt(this.changeSimple);
    dest.writeString(this.simpleServerUrl);
    dest.writeString(this.simplePayUrl);
    dest.writeString(this.gameCenterUrl);
    dest.writeString(this.gameCenterMd5);
    dest.writeString(this.gameCenterFileSize);
  }

  protected ReservedServerTO(Parcel in) {
    this.changeSimple = in.readInt();
    this.simpleServerUrl = in.readString();
    this.simplePayUrl = in.readString();
    this.gameCenterUrl = in.readString();
    this.gameCenterMd5 = in.readString();
    this.gameCenterFileSize = in.readString();
  }

  /**
   * The platform finds this field by its exact public static name, and newArray serves array
   * unparcelling.
   */
  public static final Parcelable.Creator<ReservedServerTO> CREATOR = new Parcelable.Creator<ReservedServerTO>() {

    @Override
    public ReservedServerTO createFromParcel(Parcel source) {
      return new ReservedServerTO(source);
    }

    @Override
    public ReservedServerTO[] newArray(int size) {
      return new ReservedServerTO[size];
    }
  };

}

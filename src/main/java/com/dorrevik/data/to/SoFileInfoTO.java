/*
 * Carries a version string, a download URL and an md5, plus the nested ReservedServerTO settings.
 * Gson fills it from the annotated JSON keys, and it passes between components as a Parcelable.
 * The alias getters getSov, getUrl and getReservedServer return the same fields as getSoVersion,
 * getSoUrl and getSimpleConfig. writeToParcel and the Parcel constructor share a fixed order of
 * three strings followed by the nested object.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Parcelable record holding the version, URL and checksum fields, plus a nested ReservedServerTO.
 */
public class SoFileInfoTO extends BaseTO {

  @SerializedName("sov")
  private String soVersion;
  @SerializedName("so_url")
  private String soUrl;
  @SerializedName("so_md5")
  private String soMd5;
  @SerializedName("simple_config")
  private ReservedServerTO simpleConfig;

  public final String getSov() { return soVersion; }

  public final String getUrl() { return soUrl; }

  public final ReservedServerTO getReservedServer() { return simpleConfig; }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.soVersion);
    dest.writeString(this.soUrl);
    dest.writeString(this.soMd5);
    // writeParcelable records the nested object's class name before its fields, and a null config
    // is written as a null entry that reads back as null.
    dest.writeParcelable(this.simpleConfig, flags);
  }

  public SoFileInfoTO() {
    // default constructor
  }

  protected SoFileInfoTO(Parcel in) {
    this.soVersion = in.readString();
    this.soUrl = in.readString();
    this.soMd5 = in.readString();
    // Uses ReservedServerTO's class loader so the nested object's CREATOR can be found when
    // unparcelling.
    this.simpleConfig = in.readParcelable(ReservedServerTO.class.getClassLoader());
  }

  /**
   * The platform looks this field up by name to rebuild instances through the protected
   * constructor, reading in the order writeToParcel wrote.
   */
  public static final Parcelable.Creator<SoFileInfoTO> CREATOR = new Parcelable.Creator<SoFileInfoTO>() {

    @Override
    public SoFileInfoTO createFromParcel(Parcel source) {
      return new SoFileInfoTO(source);
    }

    @Override
    public SoFileInfoTO[] newArray(int size) {
      return new SoFileInfoTO[size];
    }
  };

  public final String getSoVersion() {
    return this.soVersion;
  }

  private void setSoVersion(String soVersion) {
    this.soVersion = soVersion;
  }

  public final String getSoUrl() {
    return this.soUrl;
  }

  private void setSoUrl(String soUrl) {
    this.soUrl = soUrl;
  }

  public final String getSoMd5() {
    return this.soMd5;
  }

  private void setSoMd5(String soMd5) {
    this.soMd5 = soMd5;
  }

  public final ReservedServerTO getSimpleConfig() {
    return this.simpleConfig;
  }

  private void setSimpleConfig(ReservedServerTO simpleConfig) {
    this.simpleConfig = simpleConfig;
  }

}

package com.dorrevik.data.to;

import com.google.gson.annotations.SerializedName;

/**
 * The picture captcha fetched from a reply's vcode_url: the image (base64) and the labels of its
 * keys, sent as "[k1,...,k8]".
 */
public class VCodeTO extends BaseTO {
    /**
     * The image as a base64 string.
     */
    @SerializedName("vcode_image")
    private String vcodeImage;
    /**
     * Kept as the raw "[k1,...,k8]" text, not split into a list.
     */
    @SerializedName("vcode_keys")
    private String vcodeKeys;

    public VCodeTO() {
    }

    public final String getVcodeImage() { return vcodeImage; }

    public final String getVcodeKeys() { return vcodeKeys; }
}

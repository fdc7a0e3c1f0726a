package com.dorrevik.util.device;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Turns the stored device id into the form sent to the server: URL-safe Base64 of its text.
 */
final class IdEncoder {

    private IdEncoder() {
    }

    static String encode(String id) {
        try {
            // URL_SAFE uses '-' and '_', and no padding is added, so the result goes into a URL
            // unescaped.
            return Base64.encodeToString(id.getBytes("utf-8"),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this return is not reached
            // in practice.
            return id;
        }
    }
}

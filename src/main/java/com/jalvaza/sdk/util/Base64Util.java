package com.jalvaza.sdk.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 of UTF-8 text, used for the stored account list file.
 */
public class Base64Util {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** Encodes without line breaks. */
    public static String encode(String text) {
        // NO_WRAP keeps the output on one line, with no trailing newline.
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    /** Decodes with or without line breaks; throws IllegalArgumentException on bad input. */
    public static String decode(String base64) {
        // DEFAULT accepts line breaks, so wrapped text still decodes.
        return new String(Base64.decode(base64, Base64.DEFAULT), UTF_8);
    }
}

package com.jalvaza.sdk.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the text that the request signature is computed over.
 */
public class SignatureUtils {

    /**
     * Joins the entries as key=value pairs with "&amp;", in the map's (sorted) key order, e.g.
     * {appid=1, cid=2} gives "appid=1&amp;cid=2". A null value is written as "null".
     */
    public static String buildSignString(TreeMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // A TreeMap iterates in ascending String.compareTo order, so upper-case keys come before
        // lower-case ones and the same params always give the same text.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            // Keys and values are not escaped, so a value containing "&" or "=" is joined as it
            // stands.
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }
}

package com.jalvaza.sdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * Text helpers: clipboard copy, clickable spans, and the real-name form checks.
 */
public class ClipboardUtil {

    /**
     * This is only the shape check. The check character is verified after the MOD 11-2 sum.
     */
    private static final Pattern ID_18 = Pattern.compile("\\d{17}[\\dXx]");
    /**
     * Weights of the 17 leading digits. ID_CHECK maps sum % 11 to the expected 18th character;
     * remainder 2 gives 'X'.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /** Puts text on the clipboard as plain text; label is the clip's description. */
    public static void copy(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    /**
     * Alias of copy.
     */
    public static void copyText(Context context, String label, String text) {
        copy(context, label, text);
    }

    /**
     * Alias of copy.
     */
    public static void copyToClipboard(Context context, String label, String text) {
        copy(context, label, text);
    }

    /**
     * Styles text[start, end) and makes it clickable. builder is the builder to add to (so several
     * ranges of one text can be styled); null starts a new one from text. A zero textSizePx,
     * textColor, backgroundColor or typefaceStyle (Typeface.BOLD etc.) leaves that aspect as it is.
     * The same builder is returned.
     */
    public static SpannableStringBuilder applyClickableSpan(String text, SpannableStringBuilder builder,
                                                            int start, int end, int textSizePx,
                                                            int textColor, int backgroundColor,
                                                            int typefaceStyle, boolean underline,
                                                            boolean strikethrough, ClickableSpan clickableSpan) {
        SpannableStringBuilder ssb = builder != null ? builder : new SpannableStringBuilder(text);
        // With exclusive bounds, text inserted at either edge of the range does not take the
        // styles.
        int flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        if (clickableSpan != null) {
            // start and end must lie within the builder's text, or setSpan throws
            // IndexOutOfBoundsException.
            ssb.setSpan(clickableSpan, start, end, flags);
        }
        if (textSizePx != 0) {
            ssb.setSpan(new AbsoluteSizeSpan(textSizePx), start, end, flags);
        }
        // Zero means "leave as is", so a fully transparent colour (0) cannot be applied through
        // this method.
        if (textColor != 0) {
            ssb.setSpan(new ForegroundColorSpan(textColor), start, end, flags);
        }
        if (backgroundColor != 0) {
            ssb.setSpan(new BackgroundColorSpan(backgroundColor), start, end, flags);
        }
        if (typefaceStyle != Typeface.NORMAL) {
            ssb.setSpan(new StyleSpan(typefaceStyle), start, end, flags);
        }
        if (underline) {
            ssb.setSpan(new UnderlineSpan(), start, end, flags);
        }
        if (strikethrough) {
            ssb.setSpan(new StrikethroughSpan(), start, end, flags);
        }
        return ssb;
    }

    /** A real name has 2 to 20 characters. */
    public static boolean isValidName(String name) {
        // The length is counted in UTF-16 chars. The characters themselves are not checked.
        return name != null && name.length() >= 2 && name.length() <= 20;
    }

    /**
     * An 18-character resident ID number: 17 digits, then the ISO 7064 MOD 11-2 check character
     * (0-9 or X, either case). On failure a toast tells the user and false is returned.
     */
    public static boolean isValidIdentity(Context context, String identity) {
        if (identity == null || !ID_18.matcher(identity).matches()) {
            Toast.makeText(context, "请输入18位身份证号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The regex has already matched, so each of the first 17 chars is a digit and charAt -
            // '0' lies in 0-9.
            sum += (identity.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The user may type a lower-case x, so it is upper-cased before it is compared with
        // ID_CHECK.
        if (Character.toUpperCase(identity.charAt(17)) != ID_CHECK[sum % 11]) {
            Toast.makeText(context, "身份证号码有误，请检查后重新输入", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}

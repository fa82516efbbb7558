/*
 * Reads the platform default charset name once, when the class loads, and records whether it
 * equals SJIS or EUC_JP, ignoring case.
 */
package app.imaging;

import java.nio.charset.Charset;

public final class CharsetInfo {
    public static final String DEFAULT_CHARSET_NAME;
    public static final boolean IS_SHIFT_JIS_OR_EUC_JP;

    static {
        DEFAULT_CHARSET_NAME = Charset.defaultCharset().name();
        IS_SHIFT_JIS_OR_EUC_JP = "SJIS".equalsIgnoreCase(DEFAULT_CHARSET_NAME) || "EUC_JP".equalsIgnoreCase(DEFAULT_CHARSET_NAME);
    }
}

/*
 * Precompiled regular expressions for path markers, such as "openurl/" or "share/", to be looked
 * for in URLs. Each pattern is plain text and matches literally.
 */
package app.catalog;

import java.util.regex.Pattern;

public class UrlPatterns {
    public static final Pattern referralPattern = Pattern.compile("referralurl/");
    public static final Pattern openUrlPattern = Pattern.compile("openurl/");

    public static final Pattern openUrl2Pattern = Pattern.compile("openurl2/");
    public static final Pattern openUrlExternallyPattern = Pattern.compile("openurlexternally/");
    public static final Pattern newSharePattern = Pattern.compile("newshare/");
    public static final Pattern speakWithCallbackPattern = Pattern.compile("speakwithcallback/");

    /**
     * When used with find(), "share/" also matches inside "newshare/", so a check for both must
     * test newSharePattern first.
     */
    public static final Pattern sharePattern = Pattern.compile("share/");
    public static final Pattern categoryPattern = Pattern.compile("category/");
    public static final Pattern articlePattern = Pattern.compile("article/");

    static {
        Pattern.compile("articles");
        Pattern.compile("buypremium/");
    }
}

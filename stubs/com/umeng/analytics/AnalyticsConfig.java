// Stand-in for the Umeng analytics SDK's com.umeng.analytics.AnalyticsConfig: analytics settings
// (kept, as no analytics service uses them here).
package com.umeng.analytics;

public class AnalyticsConfig {
    static boolean encrypt;

    public static void enableEncrypt(boolean enable) {
        encrypt = enable;
    }
}

// Stand-in for the ShareSDK sharing library's cn.sharesdk.framework.ShareSDK: start-up of the
// sharing library. It keeps the application context and hands out the platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private static Context context;

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Platform getPlatform(String name) {
        return new Platform(context, name);
    }
}

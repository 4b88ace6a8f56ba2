/*
 * Looks up string resources by name in the package of the context given to init, which must run
 * before any lookup.
 */
package cn.telvebex.sdk.util;

import android.content.Context;

/**
 * 按名称读取应用的字符串资源。
 */
public class ResourcesUtil {

    private static Context sContext;

    public static void init(Context context) {
        // The application context is kept, so no activity is held.
        sContext = context.getApplicationContext();
    }

    public static String getRString(String name) {
        return sContext.getString(sContext.getResources().getIdentifier(name, "string", sContext.getPackageName()));
    }

    public static String getString(String name) {
        return getRString(name);
    }
}

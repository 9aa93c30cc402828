// Stand-in for the AppTracker ad SDK, which is not part of this project: no ad is ever ready,
// and nothing goes to a network.
package com.apptracker.android.track;

import android.content.Context;

import com.apptracker.android.listener.AppModuleListener;

public class AppTracker {

    public static final boolean ENABLE_AUTO_CACHE = true;

    public static void setModuleListener(AppModuleListener listener) {
    }

    public static void startSession(Context context, String key, boolean autoCache) {
    }

    public static void destroyModule() {
    }

    public static void loadModuleToCache(Context context, String location) {
    }

    public static boolean isAdReady(String location) {
        return false;
    }

    public static void loadModule(Context context, String location) {
    }
}

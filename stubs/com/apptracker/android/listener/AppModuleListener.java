// Stand-in for the AppTracker ad SDK's listener, which is not part of this project.
package com.apptracker.android.listener;

public interface AppModuleListener {

    void onModuleLoaded(String location);

    void onModuleFailed(String location, String reason, boolean isCache);

    void onModuleClosed(String location, boolean isCache);

    void onModuleClicked(String location);

    void onModuleCached(String location);
}

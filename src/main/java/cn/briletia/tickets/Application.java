/*
 * Stores the application context and a main-looper Handler in static fields at process start, for
 * the static getters to return.
 */
package cn.briletia.tickets;

import android.content.Context;
import android.os.Handler;

public class Application extends android.app.Application {

    private static Context appContext;
    private static Handler mainHandler;

    private boolean ready;

    public static Context getAppContext() {
        return appContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        mainHandler = new Handler(getMainLooper());
        // Runs after both statics are set, so initialization code can already use the getters.
        AppInitializer.initProcess(appContext);
    }

}

/*
 * Worker thread that runs CityFactory initialization for the given context; any exception is
 * logged at debug level and swallowed, so a failure ends the thread quietly.
 */
package cn.briletia.tickets;

import android.content.Context;
import android.util.Log;

import cn.briletia.common.location.CityFactory;

final class CityFactoryThread extends Thread {
    final Context context;

    CityFactoryThread(Context context){
        this.context = context;
    }

    @Override public void run() {
        try {
            CityFactory.getInstance(context).init();
        } catch (Exception e) {
            Log.d("AppInitializer", "Main Process Asyn Init CityFactory Failed. ", e);
        }
    }
}

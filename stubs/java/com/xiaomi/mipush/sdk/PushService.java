// Stand-in for the MiPush SDK's push service, the component that runs in the app's ":pushservice"
// process (see AppInitializer.initProcess). Registration starts it; it receives no pushes.
package com.xiaomi.mipush.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

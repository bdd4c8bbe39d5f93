/*
 * Stand-in for HockeyApp's crash reporting SDK (net.hockeyapp.android), whose service is gone and
 * whose served SDK refuses the app's placeholder app id. Only the call the app makes is here:
 * registering for crash reports logs the request and sends nothing anywhere.
 */
package net.hockeyapp.android;

import android.content.Context;
import android.util.Log;

public class CrashManager {

    public static void register(Context context, String appIdentifier) {
        Log.i("CrashManager", "Crash reporting stand-in: no reports are sent for app id " + appIdentifier);
    }
}

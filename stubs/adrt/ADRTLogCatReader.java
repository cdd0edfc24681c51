/*
 * Stand-in for the on-device IDE's log reader, which every activity calls first. The IDE is not
 * here, so this lets the app's code run and does nothing else.
 */
package adrt;

import android.content.Context;

public class ADRTLogCatReader {
    public static void onContext(Context context, String idePackage) {
    }
}

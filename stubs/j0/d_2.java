// Stand-in for the Flutter engine's activity, which is not served here: an Activity whose named
// method channels take calls handed over from the Dart side.
package j0;

import android.app.Activity;

import b0.MethodCall;
import r0.MethodResult;
import s0.MethodCallHandler;

import java.util.HashMap;

public class d_2 extends Activity {
    public final HashMap channels = new HashMap();

    public final void setMethodCallHandler(String channel, MethodCallHandler handler) {
        channels.put(channel, handler);
    }

    /** How the Dart side hands a call to a named channel; a channel with no handler is not implemented. */
    public final void invokeMethod(String channel, MethodCall call, MethodResult result) {
        MethodCallHandler handler = (MethodCallHandler) channels.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            // The handler runs at once on the caller's thread; Flutter delivers calls later on the
            // platform thread.
            handler.onMethodCall(call, result);
        }
    }
}

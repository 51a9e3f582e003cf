// Stand-in for the Flutter engine's method call handler, which is not served here.
package s0;

import b0.MethodCall;
import r0.MethodResult;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result);
}

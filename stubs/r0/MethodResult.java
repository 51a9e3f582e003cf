// Stand-in for the Flutter engine's method result, which is not served here.
package r0;

public interface MethodResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}

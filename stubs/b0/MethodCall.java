// Stand-in for the Flutter engine's method call, which is not served here.
package b0;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Map arguments;

    public MethodCall(String method, Map arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    public Object argument(String key) {
        // Null arguments throw here; Flutter returns null.
        return arguments.get(key);
    }
}

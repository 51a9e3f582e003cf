/*
 * Collects the answer a channel method gives to its MethodResult. count records how many answers
 * arrived, so a test can check that a call answered exactly once. toString renders the outcome in
 * the form the assertions compare against.
 */
package com.talbenia.android;

import b0.MethodCall;
import r0.MethodResult;

import java.util.HashMap;
import java.util.Map;

/** The reply to one channel call, as the Dart side sees it. */
final class Reply implements MethodResult {
    int count;
    String code;
    Object value;
    boolean notImplemented;

    /** Hands a call with the given name-value pairs to a channel of the activity, as the Dart side would. */
    static Reply call(MainActivity activity, String channel, String method, Object... nameValues) {
        Map arguments = new HashMap();
        // Arguments alternate name and value. An odd count throws when the last name has no value.
        for (int i = 0; i < nameValues.length; i += 2) {
            arguments.put(nameValues[i], nameValues[i + 1]);
        }
        return call(activity, channel, method, arguments);
    }

    static Reply call(MainActivity activity, String channel, String method, Map arguments) {
        Reply reply = new Reply();
        // The reply is returned at once. Methods that answer later fill it in during Device.run.
        activity.invokeMethod(channel, new MethodCall(method, arguments), reply);
        return reply;
    }

    @Override
    public void success(Object result) {
        count++;
        value = result;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        count++;
        code = errorCode;
        // The error message is kept in value; error details are dropped.
        value = errorMessage;
    }

    @Override
    public void notImplemented() {
        count++;
        notImplemented = true;
    }

    @Override
    public String toString() {
        if (count == 0) {
            // A call that has not answered yet.
            return "no reply yet";
        }
        // notImplemented wins over an error, and an error over a success, for example "error
        // missing_url: Missing URL". A success prints its value, including "null".
        return notImplemented ? "not implemented" : code != null ? "error " + code + ": " + value : "success " + value;
    }
}

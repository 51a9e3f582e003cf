/*
 * Static holder for the shared WeChat API and one pending login's result and state.
 */
package app.audio;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import r0.MethodResult;

public abstract class WeChatState {
    public static IWXAPI wxApi;
    public static MethodResult pendingCallback;
    public static String pendingState = "";
}

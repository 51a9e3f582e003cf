/*
 * Receives WeChat's return intent, passes it to the shared IWXAPI with this activity as handler,
 * then closes. A login reply goes to the pending MethodResult in WeChatState only if it is a
 * SendAuth reply whose state equals the pending state.
 */
package com.junjun.TypeAll.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.audio.WeChatState;
import r0.MethodResult;

/**
 * Started by WeChat with its reply. Answers the waiting login whose state the reply carries, then
 * clears the pending slot.
 */
public final class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI wxApi = WeChatState.wxApi;
        // Without an API in WeChatState, the intent is dropped, but the activity still finishes.
        if (wxApi != null) {
            wxApi.handleIntent(getIntent(), this);
        }
        finish();
    }

    /**
     * Requests started from WeChat's side are ignored.
     */
    @Override
    public final void onReq(BaseReq req) {
    }

    @Override
    public final void onResp(BaseResp resp) {
        MethodResult callback = WeChatState.pendingCallback;
        // A reply with another state belongs to no waiting login.
        if (!(resp instanceof SendAuth.Resp) || callback == null
                || !WeChatState.pendingState.equals(((SendAuth.Resp) resp).state)) {
            return;
        }
        // Both slots are cleared before answering, so a repeated reply with the same state finds
        // no callback and the MethodResult is answered only once.
        WeChatState.pendingCallback = null;
        WeChatState.pendingState = "";
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // On ERR_OK the caller receives the authorization code. Any other errCode becomes an
            // error with code wechat_auth_failed, and the errCode is passed as details.
            callback.success(((SendAuth.Resp) resp).code);
        } else {
            callback.error("wechat_auth_failed", "微信登录未完成。", resp.errCode);
        }
    }
}

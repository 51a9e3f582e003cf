/*
 * Drives the typeit/wechat channel's login through a started MainActivity and the fake WeChat,
 * checking the reply text, the errors for a missing WeChat, a failed send and a replaced login,
 * and that WeChatState holds no callback or state once a login ends.
 */
package com.talbenia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import app.audio.WeChatState;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {
    static final String WECHAT = "typeit/wechat";
    Application app;

    @Before
    public void forgetEarlierLogins() {
        WeChatState.wxApi = null;
        WeChatState.pendingCallback = null;
        WeChatState.pendingState = "";
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void loginIsAnsweredWithTheCodeWeChatSends() throws Exception {
        WeChatApp.install(app);
        MainActivity activity = Device.start();

        Reply reply = Reply.call(activity, WECHAT, "login");
        // The reply stays open until WeChat answers, and answer then reads the request this call
        // sent.
        assertEquals("no reply yet", reply.toString());
        WeChatApp.answer(app, "code-1", BaseResp.ErrCode.ERR_OK);

        assertEquals("success code-1", reply.toString());
        assertNull(WeChatState.pendingCallback);
        assertEquals("", WeChatState.pendingState);
    }

    @Test
    public void loginWithoutWeChatOrWithAFailedSendIsAnErrorAndLeavesNothingWaiting() throws Exception {
        MainActivity activity = Device.start();
        assertEquals("error wechat_not_installed: 请先安装微信后再登录。", Reply.call(activity, WECHAT, "login").toString());

        WeChatApp.install(app);
        // With activity checks on, starting an intent that no activity resolves throws, so the
        // SDK's send fails although WeChat is installed.
        shadowOf(app).checkActivities(true);
        assertEquals("error wechat_send_failed: 微信登录暂时不可用，请稍后重试。", Reply.call(activity, WECHAT, "login").toString());
        assertNull(WeChatState.pendingCallback);
        assertEquals("", WeChatState.pendingState);
        // The channel answers logout as not implemented.
        assertEquals(true, Reply.call(activity, WECHAT, "logout").notImplemented);
    }

    @Test
    public void aNewLoginReplacesTheWaitingOneAndOnlyItsOwnReplyAnswersIt() throws Exception {
        WeChatApp.install(app);
        MainActivity activity = Device.start();
        Reply first = Reply.call(activity, WECHAT, "login");
        // sent takes the first request off the queue here, so the later answer with no request
        // given picks up the second request.
        SendAuth.Req firstRequest = WeChatApp.sent(app);
        Reply second = Reply.call(activity, WECHAT, "login");
        assertEquals("error wechat_replaced: 已发起新的微信登录。", first.toString());

        // the first request's late reply carries a state that no longer waits
        WeChatApp.answer(app, firstRequest, "late", BaseResp.ErrCode.ERR_OK);
        assertEquals("no reply yet", second.toString());
        WeChatApp.answer(app, null, BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("error wechat_auth_failed: 微信登录未完成。", second.toString());
        // A count of 1 shows the late answer did not reach the first reply again after its
        // replaced error.
        assertEquals(1, first.count);
    }
}

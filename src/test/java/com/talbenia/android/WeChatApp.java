/*
 * Fakes WeChat under Robolectric: install registers a com.tencent.mm package signed with the
 * certificate the SDK compares against, and answer builds a SendAuth.Resp for a sent request and
 * delivers it through the SDK's MMessageActV2 to the app's WXEntryActivity. sent and answer read
 * the shadow application's queue of started activities, and each read takes one intent off it, so
 * answering with no request given needs a sent request that sent has not already taken.
 */
package com.talbenia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.junjun.TypeAll.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

/**
 * Stand-in for the WeChat app, a sign-in service that is not rebuilt here: under Robolectric it
 * makes package com.tencent.mm present, with the certificate the SDK itself checks, and answers a
 * sent auth request the way WeChat does, through the app's WXEntryActivity.
 */
final class WeChatApp {
    static final String TOKEN = "com.tencent.mm.openapi.token";

    static void install(Application app) throws ReflectiveOperationException {
        // The signature is read from the SDK's own private constant, so the fake package passes
        // the SDK's signature check.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    /** The auth request the app sent last. */
    static SendAuth.Req sent(Application app) {
        return new SendAuth.Req(shadowOf(app).getNextStartedActivity().getExtras());
    }

    /** Answers the auth request the app sent last with the code, or with errCode when it is not 0. */
    static void answer(Application app, String code, int errCode) {
        answer(app, sent(app), code, errCode);
    }

    static void answer(Application app, SendAuth.Req request, String code, int errCode) {
        SendAuth.Resp response = new SendAuth.Resp();
        response.code = code;
        // Copying the request's state lets the app match this reply to its waiting login, and
        // passing an older request gives the late reply the tests expect to be ignored.
        response.state = request.state;
        response.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.token = TOKEN;
        args.bundle = new Bundle();
        response.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        // send ends in a startActivity that Robolectric only records, so the recorded intent is
        // taken off the queue, given the token under wx_token_key, and used to create
        // WXEntryActivity, whose onCreate handles the reply.
        Intent reply = shadowOf(app).getNextStartedActivity();
        reply.putExtra("wx_token_key", TOKEN);
        Robolectric.buildActivity(WXEntryActivity.class, reply).create();
    }
}

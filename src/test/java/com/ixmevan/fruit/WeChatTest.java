/*
 * Checks the WeChat share path end to end: WXShareUtil either sends one timeline intent to
 * WeChat's package or refuses with a logged reason, and WXEntryActivity turns WeChat's answer into
 * the game's shareWXSuccess. Each test starts AppActivity first, as the game would be running.
 * Launch.installWeChat fakes the installed WeChat and its API level.
 */
package com.ixmevan.fruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.ixmevan.fruit.wxapi.WXEntryActivity;
import com.ixmevan.fruit.wxapi.WXShareUtil;
import com.ixmevan.fruit.wxapi.WX_CONSTANT;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Counts what reaches the native game's shareWXSuccess. */
    @Implements(WXEntryActivity.class)
    public static class NativeShareSuccess extends ShadowActivity {
        /**
         * Static because the shadowed method is static; the test sets it to 0 before counting.
         */
        static int calls;

        @Implementation
        protected static void shareWXSuccess() {
            calls++;
        }
    }

    @Before
    public void startTheApp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @Test
    public void shareSendsOneTimelineWebPageToWeChat() {
        // Exactly the timeline version is enough; one less is refused below.
        Launch.installWeChat(WX_CONSTANT.TIMELINE_SUPPORT_VERSION);
        assertTrue(WXShareUtil.isWXAppValid());
        WXShareUtil.shareToWX("come play");

        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(WXAPIFactory.WECHAT_PACKAGE, sent.getPackage());
        assertEquals("come play", sent.getStringExtra("title"));
        assertEquals("come play", sent.getStringExtra("description"));
        assertEquals(WX_CONSTANT.SPREAD_URL, sent.getStringExtra("webpageUrl"));
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.getIntExtra("scene", -1));
        // The thumbnail is sent as bytes; only its presence is checked.
        assertTrue(sent.getByteArrayExtra("thumbData").length > 0);
        // Nothing more was started: one share sends one intent.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void shareIsRefusedWithoutWeChatOrWithOneTooOld() {
        // Nothing installed yet, as no earlier step in this test added WeChat.
        assertRefused("WX not been installed");
        Launch.installWeChat(0);
        assertRefused("WX not support API");
        Launch.installWeChat(WX_CONSTANT.TIMELINE_SUPPORT_VERSION - 1);
        assertRefused("WX not support Timeline");
    }

    private void assertRefused(String why) {
        // Clearing first keeps earlier refusals' messages from shifting the index read below.
        ShadowLog.clear();
        assertFalse(WXShareUtil.isWXAppValid());
        WXShareUtil.shareToWX("come play");
        assertNull(shadowOf(app).getNextStartedActivity());
        // The reason is the second message logged under this tag since the clear.
        assertEquals(why, ShadowLog.getLogsForTag("WX share error").get(1).msg);
    }

    @Test
    @Config(shadows = NativeShareSuccess.class)
    public void weChatsAnswerReachesTheGameOnlyWhenOkAndAlwaysFinishes() {
        NativeShareSuccess.calls = 0;
        int[] answers = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED};
        for (int errCode : answers) {
            Intent answer = new Intent(app, WXEntryActivity.class).putExtra("errCode", errCode);
            // Each answer arrives as an errCode extra on a fresh WXEntryActivity, which must
            // finish itself whatever the code.
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
            assertTrue(entry.isFinishing());
        }
        // Of the three answers only ERR_OK reaches the game, so one call in all.
        assertEquals(1, NativeShareSuccess.calls);
    }
}

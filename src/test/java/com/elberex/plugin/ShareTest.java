/*
 * Robolectric tests for the Weixin and Weibo share helpers. Each helper starts a share activity
 * and later reports the outcome to the Unity object named at init, here "Share". Weixin replies
 * arrive by launching WXEntryActivity with the reply intent, and Weibo replies arrive as a new
 * intent to the game activity. Each test checks the exact sequence of Unity messages: the
 * transaction text after ';' selects Invite or Share callbacks, and the error code selects
 * success, cancel or fail.
 */
package com.elberex.plugin;

import static com.lanvalio.xdxg.AppHarness.idle;
import static com.lanvalio.xdxg.AppHarness.unityMessages;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import androidx.test.platform.app.InstrumentationRegistry;

import com.elberex.pets.Unity3DMainActivity;
import com.lanvalio.xdxg.AppHarness;
import com.lanvalio.xdxg.huawei.R;
import com.lanvalio.xdxg.huawei.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private Unity3DMainActivity game;

    @Before
    public void setUp() throws Exception {
        AppHarness.resetProcess();
        game = AppHarness.startGame();
    }

    /**
     * Builds a message in the same form as the harness records it for the Share object.
     */
    private String say(String method, String message) {
        return "UnitySendMessage(Share, " + method + ", " + message + ")";
    }

    private String picture() throws Exception {
        return picture(200, 120);
    }

    /**
     * Writes a blank ARGB bitmap as a PNG to shot.png in the files directory and returns its path.
     * Each call overwrites the previous file.
     */
    private String picture(int width, int height) throws Exception {
        File file = new File(game.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Runs queued main-looper tasks first so that activities started from posted work are visible.
     * Returns null when nothing was started.
     */
    private Intent next() {
        idle();
        return shadowOf(game).getNextStartedActivity();
    }

    /**
     * Creates and resumes WXEntryActivity with the reply as its launch intent, which is how a
     * Weixin reply reaches the share helper.
     */
    private WXEntryActivity wxAnswers(Intent answer) {
        return Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
    }

    private ShareWeiXin weixin() {
        ShareWeiXin wx = new ShareWeiXin(game);
        wx.init("Share");
        idle();
        return wx;
    }

    /**
     * Registers the Weixin package with the shadow package manager so that the installed check
     * passes.
     */
    private void installWeixin() {
        PackageInfo weixinApp = new PackageInfo();
        weixinApp.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(weixinApp);
    }

    /**
     * Builds a reply that WXEntryActivity would receive, always with "net down" as the error text
     * so that failure messages can be checked.
     */
    private Intent wxAnswer(int errCode, String transaction) {
        return new Intent(game, WXEntryActivity.class).putExtra(IWXAPI.EXTRA_ERR_CODE, errCode)
                .putExtra(IWXAPI.EXTRA_ERR_STR, "net down").putExtra(IWXAPI.EXTRA_TRANSACTION, transaction);
    }

    @Test
    public void weixinSharesAndAnswersThroughEntryActivity() throws Exception {
        ShareWeiXin wx = weixin();
        wx.shareText("hello");
        // Without the app, nothing starts, a toast is shown and OnInviteFail is sent, so a text
        // share counts as an invite.
        assertNull(next());
        assertEquals(game.getString(R.string.weixin_is_not_installed), ShadowToast.getTextOfLatestToast());
        installWeixin();
        wx.shareText("hello");
        Intent answer = next();
        assertEquals("com.lanvalio.xdxg.huawei.wxapi.WXEntryActivity", answer.getComponent().getClassName());
        // The entry activity finishes itself once it has handled the reply.
        assertTrue(wxAnswers(answer).isFinishing());
        wx.shareImage(picture(), "look");
        wxAnswers(next());
        wx.shareLink("http://example.com/game", "Game", "Play", 1);
        wxAnswers(next());
        assertEquals(Arrays.asList(say("OnInviteFail", "weixin app is not installed."), say("OnInviteSuccess", ""),
                say("OnShareSuccess", ""), say("OnShareSuccess", "")), unityMessages());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void weixinAnswerTypeAndCodeChooseTheCallback() throws Exception {
        ShareWeiXin wx = weixin();
        wxAnswers(wxAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, "1;INVITE"));
        wxAnswers(wxAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, "1;SHARE"));
        wxAnswers(wxAnswer(BaseResp.ErrCode.ERR_SENT_FAILED, "1;invite"));
        wxAnswers(wxAnswer(BaseResp.ErrCode.ERR_SENT_FAILED, "1;SHARE"));
        wxAnswers(wxAnswer(BaseResp.ErrCode.ERR_AUTH_DENIED, "1;SHARE"));
        // An intent carrying a request type but no reply still finishes the activity and adds no
        // Unity message.
        assertTrue(wxAnswers(new Intent().putExtra(IWXAPI.EXTRA_REQ_TYPE, 4)).isFinishing());

        installWeixin();
        // A missing file and an undecodable file each give OnShareFail with a reason and start no
        // activity.
        wx.shareImage(new File(game.getFilesDir(), "missing.png").getPath(), "look");
        assertNull(next());
        File notAnImage = new File(game.getFilesDir(), "notes.png");
        Files.write(notAnImage.toPath(), "not an image".getBytes());
        wx.shareImage(notAnImage.getPath(), "look");
        assertNull(next());
        wx.shareImage(picture(100, 100), "look");
        wxAnswers(next());
        assertEquals(Arrays.asList(say("OnInviteCancel", ""), say("OnShareCancel", ""),
                say("OnInviteFail", "net down"), say("OnShareFail", "net down"),
                say("OnShareFail", "image file does not exists."), say("OnShareFail", "image file can not be decoded."),
                say("OnShareSuccess", "")), unityMessages());
    }

    /**
     * Delivers a Weibo reply through onNewIntent on the game activity.
     */
    private void wbAnswers(Intent answer) {
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(game, answer);
    }

    private ShareWeibo weibo() {
        ShareWeibo wb = new ShareWeibo(game);
        // init reads the app key and the redirect URL from this JSON.
        wb.init("Share", "{\"WeiboAppKey\":\"2045436852\",\"WeiboRedirectUrl\":\"http://localhost/weibo\"}");
        idle();
        return wb;
    }

    @Test
    public void weiboAuthorizesOnceThenAnswersThroughTheGame() throws Exception {
        ShareWeibo wb = weibo();
        // No token is stored before the first share. The first shareText stores one, and later
        // shares keep that same token.
        assertEquals("", AccessTokenKeeper.readAccessToken(game).getToken());
        wb.shareText("hello");
        wbAnswers(next());
        String token = AccessTokenKeeper.readAccessToken(game).getToken();
        assertFalse(token.isEmpty());
        wb.shareImage(picture(), "look");
        wbAnswers(next());
        // This Weibo link share is expected to report OnInviteSuccess.
        wb.shareLink("http://example.com/game", "Game", "Play ", 0);
        wbAnswers(next());
        assertEquals(token, AccessTokenKeeper.readAccessToken(game).getToken());
        assertEquals(Arrays.asList(say("OnInviteSuccess", ""), say("OnShareSuccess", ""),
                say("OnInviteSuccess", "")), unityMessages());
    }

    @Test
    public void weiboAnswerTypeAndCodeChooseTheCallback() throws Exception {
        weibo();
        // The first character becomes the error code: 1 gives a cancel and 2 gives a failure
        // carrying "quota". The full string is the transaction, whose suffix picks Invite or
        // Share.
        for (String answer : new String[] {"1;INVITE", "1;SHARE", "2;INVITE", "2;SHARE"}) {
            wbAnswers(new Intent(game, Unity3DMainActivity.class).putExtra(IWeiboShareAPI.EXTRA_ERR_CODE, answer.charAt(0) - '0')
                    .putExtra(IWeiboShareAPI.EXTRA_ERR_MSG, "quota").putExtra(IWeiboShareAPI.EXTRA_TRANSACTION, answer));
        }
        // An intent with no reply extras adds no message.
        wbAnswers(new Intent(game, Unity3DMainActivity.class));
        assertEquals(Arrays.asList(say("OnInviteCancel", ""), say("OnShareCancel", ""),
                say("OnInviteFail", "quota"), say("OnShareFail", "quota")), unityMessages());
    }
}

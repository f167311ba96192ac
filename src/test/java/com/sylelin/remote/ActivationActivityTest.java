package com.sylelin.remote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.pm.b;

import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.atomic.AtomicReference;

import app.activation.ActivateCallback;
import app.activation.ActivationStatusCallback;
import app.activation.VersionCheckCallback;
import com.sylelin.remote.api.ActivateResponse;
import com.sylelin.remote.api.ActivationStatusResponse;
import com.sylelin.remote.api.AppApiClient;
import com.sylelin.remote.api.AppNotice;
import com.sylelin.remote.api.RuntimeConfig;
import com.sylelin.remote.api.VersionCheckResponse;
import databinding.ActivationBinding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** Jobs 1-3: activation with a typed code, the stored token's status, the version check. */
@RunWith(RobolectricTestRunner.class)
public class ActivationActivityTest {
    private HttpServer server;

    @Before
    public void setUp() {
        b.C(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        b.C(RuntimeEnvironment.getApplication(), null);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0);
    }

    private static void storeToken() {
        prefs().edit().putString("activation_token", "stored-token").putString("activation_expire_at", "2029-05-01")
                .putString("activation_token_expire_at", "2029-06-01").putString("activation_qq_code", "778899")
                .putFloat("activation_detector_factor", 0.7f).commit();
    }

    private static ActivationActivity open() {
        return Robolectric.buildActivity(ActivationActivity.class).setup().get();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    // As the user does it: the stand-in refuses the typed code.
    @Test
    public void typedCodeRefusedByServerShowsMessageAndHintAndReenablesButton() throws Exception {
        server = TestSupport.startLicenceServer();
        ActivationActivity activity = open();
        ActivationBinding ui = activity.binding;

        ui.codeInput.setText("  DEMO-CODE ");
        ui.activateButton.performClick();
        assertFalse(ui.activateButton.isEnabled());
        TestSupport.await(ui.activateButton::isEnabled);

        assertEquals("激活码无效", text(ui.messageText));
        assertEquals("激活失败，请检查激活码后重试", text(ui.hintText));
        assertFalse(activity.activated);
        assertFalse(prefs().contains("activation_token"));
    }

    @Test
    public void activateResponseStoresTokenShowsActiveAndOpensMainScreen() {
        TestSupport.noServer();
        ActivationActivity activity = open();
        ActivationBinding ui = activity.binding;
        ui.activateButton.setEnabled(false);

        new ActivateCallback(activity).onSuccess(
                new ActivateResponse("tok-1", "2030-01-01", "2030-02-01", new RuntimeConfig("123456", 1.25), null));

        assertTrue(ui.activateButton.isEnabled());
        assertEquals("tok-1", prefs().getString("activation_token", null));
        assertEquals("2030-01-01", prefs().getString("activation_expire_at", null));
        assertEquals("2030-02-01", prefs().getString("activation_token_expire_at", null));
        assertEquals("123456", prefs().getString("activation_qq_code", null));
        assertEquals(1.25f, prefs().getFloat("activation_detector_factor", 0f), 0f);
        assertTrue(b.f());
        assertTrue(activity.activated);
        assertEquals("已激活", text(ui.statusTitle));
        assertEquals("授权已生效，现在可以直接进入横版或竖版", text(ui.statusReason));
        assertEquals("QQ群：123456", text(ui.qqCodeText));
        assertEquals(View.VISIBLE, ui.activeContent.getVisibility());

        ui.landscapeButton.performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("landscape", main.getStringExtra("orientation"));
        ui.portraitButton.performClick();
        assertEquals("portrait", shadowOf(activity).getNextStartedActivity().getStringExtra("orientation"));
    }

    @Test
    public void emptyCodeOrBlankTokenIsAFailureAndOpensNothing() {
        TestSupport.noServer();
        ActivationActivity activity = open();
        ActivationBinding ui = activity.binding;

        ui.codeInput.setText("   ");
        ui.activateButton.performClick();
        assertEquals("请输入激活码", text(ui.messageText));
        assertTrue(ui.activateButton.isEnabled());

        new ActivateCallback(activity).onSuccess(new ActivateResponse(" ", "2030-01-01", null, new RuntimeConfig("1", 1.0), "ok"));
        assertEquals("激活失败：服务器未返回有效 token", text(ui.messageText));
        assertFalse(activity.activated);
        assertFalse(b.f());
        assertFalse(prefs().contains("activation_token"));
        ui.landscapeButton.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void activateConfigRulesForQqCodeAndFactor() {
        TestSupport.noServer();
        ActivationActivity activity = open();
        ActivationBinding ui = activity.binding;
        storeToken();

        // No config: the stored qq code and factor stay, and the stored code is shown.
        new ActivateCallback(activity).onSuccess(new ActivateResponse("tok-2", null, null, null, "欢迎"));
        assertEquals("QQ群：778899", text(ui.qqCodeText));
        assertEquals(0.7f, prefs().getFloat("activation_detector_factor", 0f), 0f);
        assertEquals("欢迎", text(ui.statusReason));

        // A blank code and a factor that overflows a float remove their keys.
        new ActivateCallback(activity).onSuccess(new ActivateResponse("tok-3", null, null, new RuntimeConfig(" ", 1e40), null));
        assertFalse(prefs().contains("activation_qq_code"));
        assertFalse(prefs().contains("activation_detector_factor"));
        assertEquals("tok-3", prefs().getString("activation_token", null));
    }

    // As the app does it: the stand-in refuses the stored token.
    @Test
    public void storedTokenRefusedByServerClearsKeysAndShowsReason() throws Exception {
        server = TestSupport.startLicenceServer();
        storeToken();
        b.C(RuntimeEnvironment.getApplication(), "stored-token");
        ActivationActivity activity = open();
        ActivationBinding ui = activity.binding;

        TestSupport.await(() -> !prefs().contains("activation_token"));

        assertTrue(prefs().getAll().toString(), prefs().getAll().isEmpty());
        assertFalse(b.f());
        assertFalse(activity.activated);
        assertEquals("未激活", text(ui.statusTitle));
        assertEquals("授权无效，请重新激活", text(ui.statusReason));
        assertEquals("授权无效，请重新激活", text(ui.hintText));
        assertEquals(View.GONE, ui.activeContent.getVisibility());
    }

    @Test
    public void storedTokenWithoutServerShowsPendingAndKeepsKeys() {
        TestSupport.noServer();
        storeToken();
        ActivationActivity activity = open();
        ActivationBinding ui = activity.binding;

        TestSupport.await(() -> "待联网校验".equals(text(ui.statusTitle)));

        String reason = text(ui.statusReason);
        assertTrue(reason, reason.startsWith("授权校验失败：") && !reason.endsWith("："));
        assertEquals("到期时间：2029-05-01", text(ui.statusExpire));
        assertEquals("QQ群：778899", text(ui.qqCodeText));
        assertEquals("stored-token", prefs().getString("activation_token", null));
        assertFalse(activity.activated);
        assertFalse(b.f());
    }

    @Test
    public void statusCallbackValidErrorWithCodeAndExpired() {
        TestSupport.noServer();
        ActivationActivity activity = open();
        ActivationBinding ui = activity.binding;
        storeToken();
        ActivationStatusCallback callback = new ActivationStatusCallback(activity, "stored-token");

        callback.onSuccess(new ActivationStatusResponse(true, false, "2031-03-03", new RuntimeConfig("555", null), null));
        assertTrue(activity.activated);
        assertTrue(b.f());
        assertEquals("已激活", text(ui.statusTitle));
        assertEquals("授权有效，可直接开始使用", text(ui.statusReason));
        assertEquals("到期时间：2031-03-03", text(ui.statusExpire));
        assertEquals("QQ群：555", text(ui.qqCodeText));

        callback.onError("服务器维护", 503);
        assertEquals("待联网校验", text(ui.statusTitle));
        assertEquals("授权校验失败（503）", text(ui.statusReason));
        assertFalse(activity.activated);
        assertFalse(b.f());
        assertEquals("stored-token", prefs().getString("activation_token", null));

        // Valid but expired counts as refused.
        callback.onSuccess(new ActivationStatusResponse(true, true, "2020-01-01", null, null));
        assertFalse(prefs().contains("activation_token"));
        assertEquals("激活已失效，请重新激活", text(ui.statusReason));
        ui.landscapeButton.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // As the app does it: the stand-in answers "no update".
    @Test
    public void versionCheckOpensNothingWithoutUpdateAndEndsProcessOnForcedOne() throws Exception {
        server = TestSupport.startLicenceServer();
        ActivationActivity activity = open();
        AtomicReference<VersionCheckResponse> answer = new AtomicReference<>();
        AppApiClient.INSTANCE.checkVersion(ActivationActivity.versionRequest(activity), new AppApiClient.ApiCallback<VersionCheckResponse>() {
            @Override
            public void onSuccess(VersionCheckResponse data) {
                activity.onSuccess(data);
                new VersionCheckCallback().onSuccess(data);
                answer.set(data);
            }

            @Override
            public void onError(String message, Integer statusCode) {
                fail(message);
            }
        });
        TestSupport.await(() -> answer.get() != null);

        assertFalse(answer.get().getHasUpdate());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        int pid = android.os.Process.myPid();
        assertFalse(ShadowProcess.wasKilled(pid));

        // Only a forced update ends the process.
        new VersionCheckCallback().onSuccess(new VersionCheckResponse(true, false, "2.0", "https://x/app.apk", "new", null));
        new VersionCheckCallback().onSuccess(new VersionCheckResponse(false, true, null, null, null, null));
        assertFalse(ShadowProcess.wasKilled(pid));
        new VersionCheckCallback().onSuccess(new VersionCheckResponse(true, true, "2.0", "https://x/app.apk", "new", null));
        assertTrue(ShadowProcess.wasKilled(pid));
    }

    private static Intent clickPositive(ActivationActivity activity) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void updateDialogOpensLinkAndForcedUpdateClosesApp() {
        TestSupport.noServer();
        ActivationActivity activity = open();

        activity.onSuccess(new VersionCheckResponse(true, false, "2.0", "https://example.com/a.apk", "修复问题", null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 2.0", shadowOf(dialog).getTitle().toString());
        Intent view = clickPositive(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/a.apk", view.getDataString());
        assertFalse(activity.isFinishing());

        activity.onSuccess(new VersionCheckResponse(true, true, "3.0", "https://example.com/b.apk", "必须更新", null));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
        assertEquals("https://example.com/b.apk", clickPositive(activity).getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noticeDialogOpensItsLinkOnlyWhenEnabledWithUrl() {
        TestSupport.noServer();
        ActivationActivity activity = open();

        activity.onSuccess(new VersionCheckResponse(false, false, null, null, null, new AppNotice(false, "t", "c", "go", "https://n", 0)));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity.onSuccess(new VersionCheckResponse(false, false, null, null, null, new AppNotice(true, "公告", "内容", "查看", " ", 0)));
        AlertDialog plain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("公告", shadowOf(plain).getTitle().toString());
        assertFalse(plain.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE);

        activity.onSuccess(new VersionCheckResponse(false, false, null, null, null, new AppNotice(true, "活动", "内容", "查看", "https://n/x", 0)));
        AlertDialog withLink = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("查看", withLink.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("https://n/x", clickPositive(activity).getDataString());
        assertFalse(activity.isFinishing());
    }
}

/*
 * Robolectric tests that drive MainActivity's permission and capture flow and Floating3Service's
 * start-up, then check what each outcome leaves behind. MainActivity is opened through openMain,
 * and the screens it starts are answered with receiveResult. Services are built either with
 * startService, which runs create and startCommand, or through TestSupport helpers that feed an
 * activation answer directly or return a fully built overlay. Results are read from the shadows,
 * from the "prefs" store, from log lines under Floating3Service.TAG and from the static
 * DetectorSchemes.schemes map. tearDown refills that map from schemeEntries because several tests
 * write into it.
 */
package com.sylelin.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.projection.MediaProjectionManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.pm.b;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import app.activation.ActivationCallback;
import app.detector.DetectorSchemes;
import app.detector.WhiteDetectorConfig;
import org.opencv.core.Scalar;
import com.sylelin.remote.api.ActivationStatusResponse;
import com.sylelin.remote.api.RuntimeConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4, 5 and 14: the main screen's permissions, the service start and the projection stopping. */
@RunWith(RobolectricTestRunner.class)
public class ServiceStartTest {
    /**
     * Set only by the test that needs a licence server; tearDown stops it with no delay so it does
     * not keep running into later tests.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        // b.C is called with the application and null here and again in tearDown, so every test
        // starts and ends after the same call; the refused-token test makes the call with the
        // token instead.
        b.C(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        b.C(RuntimeEnvironment.getApplication(), null);
        // The schemes map is static and is written by overlay builds and panel edits, so it is
        // emptied and refilled from schemeEntries to give the next test the built-in schemes only.
        DetectorSchemes.schemes.clear();
        DetectorSchemes.schemes.putAll(DetectorSchemes.schemeEntries);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        return app().getSharedPreferences("prefs", 0);
    }

    /**
     * Runs MainActivity through its full setup; a null orientation leaves the extra out, and the
     * refused-capture test shows the activity then falls back to "landscape".
     */
    private static MainActivity openMain(String orientation) {
        Intent intent = new Intent(app(), MainActivity.class);
        if (orientation != null) {
            intent.putExtra("orientation", orientation);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    // As the user does it: no overlay permission, the dialog's button, then the permission granted.
    @Test
    public void withoutOverlayPermissionDialogOpensSettingsForThisPackage() {
        TestSupport.noServer();
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = openMain("portrait");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("需要悬浮窗权限", shadowOf(dialog).getTitle().toString());
        // Until the dialog's button is pressed, no settings screen has been asked for.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());

        // The click's work is posted to the main looper; idling it runs that work before the
        // started activity is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        // The settings intent names this package through a package: URI, and its request code lets
        // the result be told apart from the capture request.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        assertEquals("package:com.sylelin.remote", settings.intent.getDataString());
        assertEquals(MainActivity.REQUEST_OVERLAY, settings.requestCode);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("台球辅助"));

        // Back from the settings screen with the permission: screen capture is asked next.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals(MainActivity.REQUEST_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void captureResultStartsServiceWithOrientationAndProjectionData() {
        TestSupport.noServer();
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = openMain("portrait");
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        // filterEquals compares action, data, type, class and categories but not extras, so the
        // check holds whatever extras the platform's capture intent carries.
        Intent expected = ((MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent();
        assertEquals(MainActivity.REQUEST_CAPTURE, capture.requestCode);
        assertTrue(expected.filterEquals(capture.intent));

        // A marker extra of 7 proves the very result data is forwarded inside the service intent
        // under "data".
        Intent data = new Intent().putExtra("token", 7);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, data);

        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Floating3Service.class.getName(), start.getComponent().getClassName());
        assertEquals("portrait", start.getStringExtra("orientation"));
        assertEquals(Activity.RESULT_OK, start.getIntExtra("resultCode", 0));
        assertEquals(7, ((Intent) start.getParcelableExtra("data")).getIntExtra("token", 0));
        // Once the service is started, the activity finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedCaptureStartsNoServiceAndOrientationDefaultsToLandscape() {
        TestSupport.noServer();
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = openMain(null);
        assertEquals("landscape", activity.orientation);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();

        // A cancelled capture result only shows a toast: no service starts and the activity stays
        // open.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals("未授予录屏权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertFalse(activity.isFinishing());
    }

    /**
     * Writes the five activation keys with commit, which writes synchronously, so a service
     * created right afterwards reads them; the refused-token test checks that all five are
     * removed.
     */
    private static void storeToken() {
        prefs().edit().putString("activation_token", "stored-token").putString("activation_expire_at", "2029-05-01")
                .putString("activation_token_expire_at", "2029-06-01").putString("activation_qq_code", "778899")
                .putFloat("activation_detector_factor", 0.7f).commit();
    }

    /**
     * Starts the service with the same extras MainActivity sends (landscape, RESULT_OK, an empty
     * data intent); startCommand passes flags 0 and start id 1.
     */
    private static Floating3Service startService() {
        Intent intent = new Intent(app(), Floating3Service.class).putExtra("orientation", "landscape")
                .putExtra("resultCode", Activity.RESULT_OK).putExtra("data", new Intent());
        return Robolectric.buildService(Floating3Service.class, intent).create().startCommand(0, 1).get();
    }

    /**
     * Collects, in order, the messages logged under Floating3Service.TAG; the service's outcomes
     * appear there as "exit: <reason>" entries.
     */
    private static List<String> serviceLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Floating3Service.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    // As the app does it: the stand-in refuses the stored token.
    @Test
    public void storedTokenRefusedByServerClearsKeysAndExits() throws Exception {
        server = TestSupport.startLicenceServer();
        storeToken();
        b.C(app(), "stored-token");
        Floating3Service service = startService();

        // The outcome is not known when startService returns, so the test polls through
        // TestSupport.await until the service has stopped itself.
        TestSupport.await(() -> shadowOf(service).isStoppedBySelf());

        // The whole log is the failure message, so a wrong exit reason shows what was logged
        // instead.
        assertTrue(serviceLog().toString(), serviceLog().contains("exit: TokenInvalid:授权无效，请重新激活"));
        // A refusal removes every activation key, not only the token.
        for (String key : new String[]{"activation_token", "activation_expire_at", "activation_token_expire_at",
                "activation_qq_code", "activation_detector_factor"}) {
            assertFalse(key, prefs().contains(key));
        }
        assertFalse(b.f());
        assertFalse(service.running);
        assertTrue(service.windows.isEmpty());
    }

    @Test
    public void missingTokenOrNoServerExits() {
        TestSupport.noServer();
        Floating3Service withoutToken = startService();
        // Without a stored token the service stops inside startCommand, so no waiting is needed
        // before reading the TokenMissing line.
        assertTrue(shadowOf(withoutToken).isStoppedBySelf());
        assertTrue(serviceLog().contains("exit: TokenMissing"));

        storeToken();
        Floating3Service service = startService();
        TestSupport.await(() -> shadowOf(service).isStoppedBySelf());
        // With a token but no server answering, the reason is TokenCheckNetworkFail and, unlike a
        // refusal, the stored token is kept.
        assertTrue(serviceLog().toString(), serviceLog().contains("exit: TokenCheckNetworkFail"));
        assertEquals("stored-token", prefs().getString("activation_token", null));
        assertTrue(service.windows.isEmpty());
    }

    @Test
    public void refusedAnswerWithoutReasonAndBadProjectionData() {
        Floating3Service refused = TestSupport.createService("landscape");
        // ActivationCallback is given answers directly with no network; a refusal whose reason is
        // null is logged as TokenInvalid:unknown.
        new ActivationCallback(refused).onSuccess(new ActivationStatusResponse(true, true, null, null, null));
        assertTrue(serviceLog().contains("exit: TokenInvalid:unknown"));
        assertTrue(shadowOf(refused).isStoppedBySelf());

        Floating3Service cancelled = TestSupport.createService("landscape");
        // An accepted answer is not enough: with a cancelled projection result code the service
        // stops before adding any window or keeping a MediaProjection.
        cancelled.resultCode = Activity.RESULT_CANCELED;
        new ActivationCallback(cancelled).onSuccess(new ActivationStatusResponse(true, false, "2030-01-01", null, null));
        assertTrue(shadowOf(cancelled).isStoppedBySelf());
        assertTrue(cancelled.windows.isEmpty());
        assertNull(cancelled.mediaProjection);

        Floating3Service noData = TestSupport.createService("landscape");
        // A null projectionData likewise stops the service with no windows.
        noData.projectionData = null;
        new ActivationCallback(noData).onSuccess(new ActivationStatusResponse(true, false, "2030-01-01", null, null));
        assertTrue(shadowOf(noData).isStoppedBySelf());
        assertTrue(noData.windows.isEmpty());
    }

    @Test
    public void validAnswerBuildsOverlay() {
        // The config's factor of 1.25 becomes scaleFactor and is saved under
        // activation_detector_factor; its code string "42" and the answer's expiry are saved as
        // well.
        Floating3Service service = TestSupport.buildOverlay("landscape", new RuntimeConfig("42", 1.25));

        assertFalse(shadowOf(service).isStoppedBySelf());
        assertTrue(service.running);
        // Each overlay view must be both attached, which means it has a parent, and listed in
        // windows; the floating ball must be attached too.
        assertNotNull(service.drawView.getParent());
        assertTrue(service.windows.contains(service.drawView));
        assertNotNull(service.tableMeasureView.getParent());
        assertTrue(service.windows.contains(service.tableMeasureView));
        assertNotNull(TestSupport.find(service, R.id.floating_ball).getParent());
        assertNotNull(service.startDotView);
        assertNotNull(service.throughDotView);
        assertNotNull(service.nudgeUpBtn);
        assertEquals(1.25f, service.scaleFactor, 0f);
        assertEquals(1.25f, prefs().getFloat("activation_detector_factor", 0f), 0f);
        assertEquals("42", prefs().getString("activation_qq_code", null));
        assertEquals("2030-01-01", prefs().getString("activation_expire_at", null));
    }

    @Test
    public void detectorFactorFallsBackToStoredThenCurrent() {
        prefs().edit().putFloat("activation_detector_factor", 0.6f).commit();
        // With no config, the stored factor of 0.6 is used.
        assertEquals(0.6f, TestSupport.buildOverlay("landscape", null).scaleFactor, 0f);

        // A config without a factor removes the stored one, so the service keeps its own.
        Floating3Service service = TestSupport.buildOverlay("landscape", new RuntimeConfig("1", null));
        assertFalse(prefs().contains("activation_detector_factor"));
        // 0.8 is the service's own value, and a portrait build with nothing stored gives the same
        // 0.8.
        assertEquals(0.8f, service.scaleFactor, 0f);
        assertEquals(0.8f, TestSupport.buildOverlay("portrait", null).scaleFactor, 0f);
    }

    /**
     * Expected config for a scheme: DetectorSchemes.DEFAULT with lower white (0, 0, vMin), upper
     * white (180, sMax, 255) and param2, so comparing it with the map entry checks all three saved
     * numbers.
     */
    private static WhiteDetectorConfig scheme(int vMin, int sMax, int param2) {
        return WhiteDetectorConfig.withRange(DetectorSchemes.DEFAULT, new Scalar(0, 0, vMin), new Scalar(180, sMax, 255), param2);
    }

    @Test
    public void savedSchemeParametersAreClampedAndApplied() {
        // Saved values 300, 50 and 2 come back as 255, 50 and 5: vMin is capped at 255, param2 is
        // raised to at least 5, and 50 is kept.
        app().getSharedPreferences("table_config", 0).edit().putString("youxiIndex", "零三")
                .putInt("零三_vMin", 300).putInt("零三_sMax", 50).putInt("零三_param2", 2).commit();
        TestSupport.buildOverlay("landscape", null);
        assertEquals(scheme(255, 50, 5), DetectorSchemes.schemes.get("零三"));

        // An unknown scheme starts from 零一's values.
        app().getSharedPreferences("table_config", 0).edit().putString("youxiIndex", "新桌").commit();
        Floating3Service service = TestSupport.buildOverlay("landscape", null);
        assertEquals("新桌", service.selectedGame);
        assertEquals(scheme(232, 15, 15), DetectorSchemes.schemes.get("新桌"));
    }

    // The projection stopping stops the service.
    @Test
    public void projectionStopStopsService() {
        Floating3Service service = TestSupport.buildOverlay("landscape", null);
        // The callback keeps a reference to its own service, so calling onStop directly has the
        // same effect as the projection ending.
        assertNotNull(service.projectionCallback);
        assertSame(service, service.projectionCallback.service);

        service.projectionCallback.onStop();

        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}

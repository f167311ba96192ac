/*
 * Runs the app end to end under Robolectric against a local LicenceServer on a free port and
 * prints the visible texts of each screen it reaches. start() launches the package's launcher
 * activity and tries an activation code. It then calls ActivateCallback.onSuccess directly to get
 * past the check and builds the started MainActivity twice, first without and then with overlay
 * permission. Finally it feeds back a capture result and runs the started Floating3Service until
 * it stops itself, echoing that service's log. await pumps the main looper between steps, print
 * and printTexts walk a view tree, and printDialog and screenshot record the permission dialog and
 * the first screen.
 */
package com.sylelin.remote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import app.activation.ActivateCallback;
import com.sylelin.remote.api.ActivateResponse;
import licence.LicenceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

/**
 * Starts the app under Robolectric against the licence server's stand-in on this machine and prints
 * what each screen shows: mvn test -Dtest=AppStart (see README). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, so the real port is read back from the server's
        // address to build the base URL.
        HttpServer server = LicenceServer.start(0);
        System.setProperty("app.api.base", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            // The launch intent is resolved through the package manager as a launcher would; the
            // cast below throws ClassCastException if the launcher activity is not
            // ActivationActivity.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            ActivationActivity activation = (ActivationActivity) Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            // A condition that is already true still waits: await skips the check for its first
            // five rounds, so at least about 300 ms of posted work runs before the screen is read.
            await(() -> true);
            print("First screen (" + launch.getComponent().getShortClassName() + ")", activation.binding.getRoot());
            screenshot(activation.getWindow().getDecorView(), "activation.png");

            activation.binding.codeInput.setText("DEMO-CODE");
            activation.binding.activateButton.performClick();
            // The run waits for the activate button to be enabled again; if it never is, await
            // gives up after 100 rounds (about 5 s) and the run prints whatever the screen shows.
            await(activation.binding.activateButton::isEnabled);
            print("After activating DEMO-CODE", activation.binding.getRoot());

            // The stand-in refuses every code; from here on the run starts behind the check.
            new ActivateCallback(activation).onSuccess(new ActivateResponse("demo-token", "2030-01-01", null, null, null));
            print("Behind the check", activation.binding.getRoot());
            activation.binding.landscapeButton.performClick();
            // The landscape button is expected to start an activity; getNextStartedActivity
            // returns its intent so that intent can be built for real, and is null if nothing was
            // started.
            Intent main = shadowOf(activation).getNextStartedActivity();
            MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
            // printDialog reads the most recent AlertDialog, so this step relies on MainActivity
            // having shown one when overlays are not allowed.
            printDialog("Main screen without the overlay permission");

            ShadowSettings.setCanDrawOverlays(true);
            // The same intent is built a second time once overlays are allowed; a null result from
            // getNextStartedActivityForResult would fail on the next line.
            mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
            Intent capture = shadowOf(mainActivity).getNextStartedActivityForResult().intent;
            System.out.println("\n== Main screen asks for screen capture: " + capture.getComponent());
            // RESULT_OK with an empty Intent is fed back as the answer to the capture request.
            shadowOf(mainActivity).receiveResult(capture, Activity.RESULT_OK, new Intent());

            // The service is read from the application's started-service queue, not started by
            // this code; its orientation extra is printed alongside its name.
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            System.out.println("\n== Service started: " + start.getComponent().getShortClassName()
                    + " orientation=" + start.getStringExtra("orientation"));
            // create() then startCommand with flags 0 and start id 1; await then waits until the
            // service has stopped itself before its log lines are read.
            ServiceController<Floating3Service> service = Robolectric.buildService(Floating3Service.class, start).create().startCommand(0, 1);
            await(() -> shadowOf(service.get()).isStoppedBySelf());
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Floating3Service.TAG)) {
                System.out.println(item.msg);
            }
        } finally {
            // Runs whether or not a step threw, so the server's port is always released.
            server.stop(0);
        }
    }

    /**
     * Polls up to 100 times at 50 ms, idling the main looper each round. The first five rounds
     * never check the condition. On timeout it returns silently, so callers cannot tell whether
     * the condition held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (i > 4 && done.getAsBoolean()) {
                return;
            }
        }
    }

    private static void print(String title, View root) {
        System.out.println("\n== " + title);
        printTexts(root);
    }

    /**
     * Depth-first walk that prunes any subtree whose root is not VISIBLE. A TextView prints its
     * text, or its hint when empty, and a Button is labelled as one. An empty EditText with hint
     * "Code" prints "[text] (hint) Code".
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The sum is positive when the view has text or a non-null hint, so views with neither are
        // skipped.
        if (view instanceof TextView && ((TextView) view).length() + (((TextView) view).getHint() == null ? 0 : 1) > 0) {
            TextView text = (TextView) view;
            String kind = view instanceof Button ? "button" : "text";
            System.out.println("  [" + kind + "] " + (text.length() > 0 ? text.getText() : "(hint) " + text.getHint()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Assumes the latest dialog is an AlertDialog with both a positive and a negative button;
     * getButton returns null otherwise and the line fails.
     */
    private static void printDialog(String title) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("\n== " + title);
        System.out.println("  [dialog] " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        System.out.println("  [button] " + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()
                + "  [button] " + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
    }

    private static void screenshot(View view, String name) throws Exception {
        // The bitmap takes the view's laid-out size; a view never laid out (width or height 0)
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        File file = new File("target/screens", name);
        // Creates target/screens if needed; mkdirs returning false for an existing directory is
        // harmless here.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file.getPath());
    }
}

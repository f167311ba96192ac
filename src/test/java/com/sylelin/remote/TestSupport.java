package com.sylelin.remote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import app.activation.ActivationCallback;
import com.sylelin.remote.api.ActivationStatusResponse;
import com.sylelin.remote.api.RuntimeConfig;
import licence.LicenceServer;

import org.robolectric.Robolectric;

/**
 * Shared by the tests: the licence stand-in, waiting for server callbacks, and an overlay built
 * behind the activation check.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Starts the licence server's stand-in on a free loopback port and points the app at it.
     */
    public static HttpServer startLicenceServer() throws IOException {
        // Port 0 lets the system choose a free port, and the chosen port is read back from the
        // bound address to form the base URL.
        HttpServer server = LicenceServer.start(0);
        System.setProperty("app.api.base", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    /**
     * Points the app at a loopback port where nothing listens.
     */
    public static void noServer() {
        // Port 9 on loopback is the address where nothing listens, so every request to this base
        // URL fails to connect.
        System.setProperty("app.api.base", "http://127.0.0.1:9/");
    }

    /**
     * Runs the main looper until done holds (server answers arrive on OkHttp's threads).
     */
    public static void await(BooleanSupplier done) {
        // Up to 200 rounds of 25 ms give about a 5-second budget; each round idles the main looper
        // so that callbacks posted from the worker threads run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last check after the loop counts a success that arrived during the final round.
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    public static Floating3Service createService(String orientation) {
        Intent intent = new Intent().putExtra("orientation", orientation);
        // create() runs only onCreate, not onStartCommand, so the fields that the start intent and
        // capture result would fill are set by hand below.
        Floating3Service service = Robolectric.buildService(Floating3Service.class, intent).create().get();
        service.requestedOrientation = orientation;
        service.resultCode = Activity.RESULT_OK;
        service.projectionData = new Intent();
        return service;
    }

    /**
     * A service whose overlay was built by a valid activation-status answer, as the check would.
     */
    public static Floating3Service buildOverlay(String orientation, RuntimeConfig config) {
        Floating3Service service = createService(orientation);
        // A valid, unexpired answer is given straight to the callback, as the network check would
        // give it; idling then runs the UI work it posts, which builds the windows.
        new ActivationCallback(service).onSuccess(new ActivationStatusResponse(true, false, "2030-01-01", config, null));
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /**
     * The view with this id in one of the service's windows.
     */
    public static <T extends View> T find(Floating3Service service, int id) {
        // Windows are searched first, then overlayView and panelView. The unchecked cast means a
        // wrong T fails at the caller's assignment, not here.
        for (View window : service.windows) {
            View found = window.findViewById(id);
            if (found != null) {
                return (T) found;
            }
        }
        if (service.overlayView != null && service.overlayView.findViewById(id) != null) {
            return (T) service.overlayView.findViewById(id);
        }
        if (service.panelView != null && service.panelView.findViewById(id) != null) {
            return (T) service.panelView.findViewById(id);
        }
        throw new AssertionError("no view " + id);
    }
}

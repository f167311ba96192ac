package app.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Choreographer;

import androidx.appcompat.app.j_2;
import androidx.profileinstaller.ProfileInstallerInitializer;

import java.io.File;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** ProfileFileLoader's header, asset opening and result delivery; DelayedStartCallback. */
@RunWith(RobolectricTestRunner.class)
public class ProfileLoadingTest {
    static final int SDK = Build.VERSION.SDK_INT;

    final List<Object> heard = new ArrayList<>();
    final ProfileLoadListener listener = new ProfileLoadListener() {
        @Override
        public void onResult(int resultCode, Serializable data) {
            heard.add(resultCode + ":" + data);
        }

        @Override
        public void onFailure() {
            heard.add("failure");
        }
    };

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", SDK);
    }

    ProfileFileLoader loader(java.util.concurrent.Executor executor) {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        return new ProfileFileLoader(assets, executor, listener, "dexopt/baseline.prof", new File("base.apk"));
    }

    /** The queued delayed start (PAUSED looper mode keeps messages queued until idled), or null. */
    static Message firstQueued() {
        Message message = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        while (message != null && !(message.getCallback() instanceof j_2)) {
            message = ReflectionHelpers.getField(message, "next");
        }
        return message;
    }

    @Test
    public void firstFrameSchedulesTheStartFiveToSixSecondsLater() {
        Context context = RuntimeEnvironment.getApplication();
        Choreographer.getInstance().postFrameCallback(new DelayedStartCallback(new ProfileInstallerInitializer(), context));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the frame runs
        long frame = SystemClock.uptimeMillis();

        Message start = firstQueued();
        j_2 task = (j_2) start.getCallback();
        assertSame(context, task.context);
        assertEquals(1, task.kind);
        long delay = start.getWhen() - frame;
        assertTrue("delay " + delay, delay >= 4900 && delay < 6000);
        assertTrue("async from API 28", start.isAsynchronous());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertNull(firstQueued());

        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        new DelayedStartCallback(new ProfileInstallerInitializer(), context).doFrame(0);
        assertFalse("plain before API 28", firstQueued().isAsynchronous());
    }

    @Test
    public void headerFollowsTheApiLevel() {
        int[] levels = {23, 24, 25, 26, 27, 28, 29, 30, 31, 33, 35};
        byte[][] headers = {null, ProfileHeaders.FOR_API_24, ProfileHeaders.FOR_API_24, ProfileHeaders.FOR_API_26,
                ProfileHeaders.FOR_API_27, ProfileHeaders.FOR_API_28, ProfileHeaders.FOR_API_28, ProfileHeaders.FOR_API_28,
                ProfileHeaders.FOR_API_31, ProfileHeaders.FOR_API_31, ProfileHeaders.FOR_API_31};
        for (int i = 0; i < levels.length; i++) {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", levels[i]);
            assertArrayEquals("API " + levels[i], headers[i], loader(new DirectExecutor()).magic);
        }
    }

    @Test
    public void openStreamTellsTheListenerOnlyAboutCompressedAssets() throws Exception {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        ProfileFileLoader loader = loader(new DirectExecutor());

        assertNull(loader.openStream(assets, "dexopt/missing.prof"));
        assertTrue(heard.isEmpty());

        // a text asset of the framework is stored compressed, so it has no file descriptor
        assertNull(loader.openStream(assets, "geoid_map/README.md"));
        assertEquals(List.of("failure"), heard);
    }

    @Test
    public void resultsGoThroughTheLoadersExecutor() {
        loader(new DirectExecutor(7)).postResult(3, "direct");
        assertEquals("runs inline", List.of("3:direct"), heard);

        List<Runnable> queued = new ArrayList<>();
        ProfileFileLoader later = loader(queued::add);
        later.postResult(5, null);
        assertEquals(1, heard.size());
        queued.get(0).run();
        assertEquals(List.of("3:direct", "5:null"), heard);
    }
}

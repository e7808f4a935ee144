package com.fenreno.mobile.ad.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import com.fenreno.mobile.ad.base.api.AdListener;
import com.fenreno.mobile.ad.base.api.Ads;
import com.fenreno.mobile.ad.base.internal.service.AdError;
import com.fenreno.mobile.ad.base.internal.service.AdService;
import com.fenreno.mobile.ad.base.platforms.Platform;
import com.fenreno.mobile.ad.base.platforms.self.SelfAd;
import com.fenreno.mobile.ad.base.platforms.self.SelfAdStore;
import com.fenreno.mobile.ad.base.utils.ApiPathBuilder;
import com.fenreno.mobile.ad.base.utils.DbHelper;
import com.fenreno.mobile.ad.stub.server.AdServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against the ad server stand-in, with the SDK's singletons new, as an app that has
 * just started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdsTestBase {

    protected static final String APP_KEY = "fenreno-demo-key";

    protected Context context;
    protected AdServer server;
    private int reportsBefore;
    protected final Events events = new Events();

    @Before
    public void startApp() throws Exception {
        // Each singleton is cleared by its field name, so renaming any of these fields makes this
        // reflective reset throw.
        ReflectionHelpers.setStaticField(Ads.class, "instance", null);
        ReflectionHelpers.setStaticField(AdService.class, "instance", null);
        ReflectionHelpers.setStaticField(Platform.class, "instance", null);
        ReflectionHelpers.setStaticField(SelfAd.class, "mInstance", null);
        ReflectionHelpers.setStaticField(SelfAdStore.class, "instance", null);
        ReflectionHelpers.setStaticField(DbHelper.class, "instance", null);
        context = RuntimeEnvironment.getApplication();
        // The server is shared across tests and found by the port of the configured address, so
        // its reports pile up; reportsBefore marks where this test's reports begin.
        server = AdServer.shared(URI.create(new ApiPathBuilder().decode("")).getPort());
        reportsBefore = server.reports().size();
    }

    protected Ads activeAds() {
        Ads ads = Ads.getInstance(context);
        ads.activate(APP_KEY, events);
        expect("active");
        return ads;
    }

    /** A container in a visible activity, as an app's layout gives it. */
    protected FrameLayout container() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        setWindowVisible(activity, true);
        return container;
    }

    /** The window manager's word that the activity's window shows or hides, which Robolectric doesn't give. */
    protected static void setWindowVisible(Activity activity, boolean visible) {
        // Calls ViewRootImpl.handleAppVisibility by name; the decor view must already be attached,
        // or getViewRootImpl gives null.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "handleAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, visible));
    }

    protected static void await(BooleanSupplier condition) {
        // The timeout is 10 seconds of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Frames (layout, attaching views) are due a little later: the clock moves on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                // The real sleep lets background threads, such as image downloads, make progress
                // between looper steps.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next event not yet checked, and checks it. */
    protected void expect(String event) {
        await(() -> events.list.size() > events.checked);
        // Events are checked in arrival order, so an extra or missing event shows up as a mismatch
        // or a timeout.
        assertEquals(event, events.list.get(events.checked++));
    }

    /** Lets what is under way finish, then checks that no event came beyond those checked. */
    protected void expectNoMore() {
        long end = System.currentTimeMillis() + 300;
        // Waits 300ms of real time while idling the looper, then requires that nothing arrived
        // past the checked events.
        await(() -> System.currentTimeMillis() > end);
        assertEquals(events.list.subList(0, events.checked), events.list);
    }

    /** How many reports of this call the server had for this unit during this test. */
    protected int reports(String call, String unitId) {
        int count = 0;
        List<String> lines = server.reports();
        for (String line : lines.subList(reportsBefore, lines.size())) {
            // The call name must come first, followed by a space, and " unitId=X " needs spaces on
            // both sides, so "unitId=ab" is not counted inside "unitId=abc".
            if (line.startsWith(call + " ") && line.contains(" unitId=" + unitId + " ")) {
                count++;
            }
        }
        return count;
    }

    /** Every callback, in order: "loaded", "failed CODE", "opened", "left", "closed", "active", "inactive MSG". */
    protected static final class Events implements AdListener, Ads.IActive {
        /**
         * A copy-on-write list, so the test thread can read while other threads add events.
         */
        public final List<String> list = new CopyOnWriteArrayList<>();
        /**
         * Read and advanced only by expect and expectNoMore, on the test thread.
         */
        int checked;

        public void onAdLoaded() {
            list.add("loaded");
        }

        public void onAdFailToLoad(AdError error, String msg) {
            // Only the error's string form is kept and the message is dropped, so tests match on
            // codes alone.
            list.add("failed " + error);
        }

        public void onAdOpened() {
            list.add("opened");
        }

        public void onAdLeftApplication() {
            list.add("left");
        }

        public void onAdClosed() {
            list.add("closed");
        }

        public void onActiveSuccess() {
            list.add("active");
        }

        public void onActiveFailed(String msg) {
            list.add("inactive " + msg);
        }
    }
}

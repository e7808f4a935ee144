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

import java.net.URI;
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
    protected final Events events = new Events();

    @Before
    public void startApp() throws Exception {
        reset(Ads.class, "instance");
        reset(AdService.class, "instance");
        reset(Platform.class, "instance");
        reset(SelfAd.class, "mInstance");
        reset(SelfAdStore.class, "instance");
        reset(DbHelper.class, "instance");
        context = RuntimeEnvironment.getApplication();
        server = AdServer.shared(URI.create(new ApiPathBuilder().decode("")).getPort());
    }

    protected static void reset(Class<?> cls, String field) throws Exception {
        java.lang.reflect.Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    protected Ads activeAds() {
        Ads ads = Ads.getInstance(context);
        ads.activate(APP_KEY, events);
        awaitEvent("active");
        events.list.clear();
        return ads;
    }

    /** A container in a visible activity, as an app's layout gives it. */
    protected FrameLayout container() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        return container;
    }

    protected void awaitEvent(String event) {
        await(() -> events.list.contains(event));
    }

    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next event and checks it. */
    protected void expect(String event) {
        int seen = events.list.size();
        await(() -> events.list.size() > seen);
        assertEquals(event, events.list.get(seen));
    }

    /** How many reports of this call the server has for this unit. */
    protected int reports(String call, String unitId) {
        int count = 0;
        for (String line : server.reports()) {
            if (line.startsWith(call + " ") && line.contains(" unitId=" + unitId + " ")) {
                count++;
            }
        }
        return count;
    }

    /** Every callback, in order: "loaded", "failed CODE", "opened", "left", "closed", "active", "inactive MSG". */
    protected static final class Events implements AdListener, Ads.IActive {
        public final List<String> list = new CopyOnWriteArrayList<>();

        public void onAdLoaded() {
            list.add("loaded");
        }

        public void onAdFailToLoad(AdError error, String msg) {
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

/*
 * Test application that readies the process before the app's own startup runs. It starts the stub
 * server, resets library singletons that survive between Robolectric tests, and points external
 * storage at a device-like root. It then creates the manifest's content providers and hands over
 * to MyAppl.onCreate. waitFor is the helper tests use to let asynchronous work finish.
 */
package my.first.app.onepostapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Environment;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import stub.StubServer;

/**
 * The host's part: Robolectric creates no manifest provider and keeps library statics between
 * tests, so this does what a device does before MyAppl.onCreate, and starts the stub server.
 */
public class TestApp extends MyAppl {
    @Override
    public void onCreate() {
        try {
            StubServer.start();
            // ProcessLifecycleOwner is one per process and keeps its counters between tests;
            // zeroing them and giving it a new registry makes each test's first activity look like
            // a fresh start, and the null-target static resets below make each library build its
            // state again against this test's application.
            Object owner = ProcessLifecycleOwner.get();
            set(owner.getClass(), owner, "mStartedCounter", 0);
            set(owner.getClass(), owner, "mResumedCounter", 0);
            set(owner.getClass(), owner, "mPauseSent", true);
            set(owner.getClass(), owner, "mStopSent", true);
            set(owner.getClass(), owner, "mRegistry", new LifecycleRegistry((LifecycleOwner) owner));
            set(Class.forName("androidx.core.content.FileProvider"), null, "sCache", new HashMap<>());
            set(Class.forName("com.squareup.picasso.Picasso"), null, "singleton", null);
            set(Class.forName("androidx.startup.AppInitializer"), null, "sInstance", null);
            set(Class.forName("com.karumi.dexter.Dexter"), null, "instance", null);
            // On a device the external storage and its public folders share one root.
            ShadowEnvironment.setExternalStorageDirectory(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
            // GET_META_DATA is requested so each provider's meta-data comes along, and
            // create(info) attaches the authority and meta-data to the provider.
            ProviderInfo[] providers = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            for (ProviderInfo info : providers) {
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
            }
        } catch (Exception e) {
            // onCreate can't throw checked exceptions, so any failure here aborts application
            // creation and with it the test.
            throw new RuntimeException(e);
        }
        // Runs last so MyAppl.onCreate finds the server up and the providers created.
        super.onCreate();
    }

    /**
     * getDeclaredField only finds fields declared on type itself, not inherited ones; a null
     * target sets a static field.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Runs the main looper, with the clock moving, until the condition holds; fails after 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the looper's clock by 10 ms and also sleeps 10 ms of real time, so
        // work on background threads can finish and post its results.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Checks once more so that a condition met in the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}

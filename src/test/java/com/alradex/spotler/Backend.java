package com.alradex.spotler;

import android.os.Looper;

import com.alradex.spotler.stubserver.StubServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs a test under Robolectric against the backend stand-in: starts the stand-in once, before
 * any application is created, and points the app at it (spotler.api.url). The stand-in's classes
 * are shared with the sandbox, so tests reach the same server through {@link #SERVER}.
 */
public class Backend extends RobolectricTestRunner {

    public static final StubServer SERVER;

    static {
        try {
            SERVER = StubServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("spotler.api.url", SERVER.baseUrl());
    }

    public Backend(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.alradex.spotler.stubserver")
                .build();
    }

    /**
     * Lets the AsyncTasks that the test queued finish before the sandbox is reset. Run later, they
     * would reach the next test's application through its static instance, or open a provider on
     * this test's database for it.
     */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            Executor serial = (Executor) bootstrappedMethod.getDeclaringClass().getClassLoader()
                    .loadClass("android.os.AsyncTask").getField("SERIAL_EXECUTOR").get(null);
            CountDownLatch queuedTasksDone = new CountDownLatch(1);
            serial.execute(queuedTasksDone::countDown);
            queuedTasksDone.await(10, TimeUnit.SECONDS);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        super.afterTest(method, bootstrappedMethod);
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        try {
            while (!condition.call()) {
                if (System.nanoTime() > end) {
                    fail("condition not met in time");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like waitFor, but lets the main looper's clock run 100 ms a round, for delayed posts. */
    public static void waitWithClock(final Callable<Boolean> condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }
}

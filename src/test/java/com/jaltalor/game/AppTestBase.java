package com.jaltalor.game;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.jaltalor.ads.AdResponse;
import com.jaltalor.ads.AdScheduler;
import com.jaltalor.ads.ConfigManager;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.function.BooleanSupplier;

import server.ConfigServer;

/** The app started as the manifest declares it, with the config server stand-in up. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final File CONFIG = new File("stubs/config.json");
    protected static ConfigServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new ConfigServer(CONFIG);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** App.onCreate fetched the config: wait for its answer. */
    @Before
    public void awaitStart() {
        awaitConfig();
    }

    /** The app's singletons outlive a test in the same sandbox. */
    @After
    public void resetStatics() throws ReflectiveOperationException {
        setStatic(AdScheduler.class, "instance", null);
        setStatic(ConfigManager.class, "floatingVisible", true);
        ConfigManager.currentConfig = new AdResponse();
        UnityPlayer.messages.clear();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static void awaitConfig() {
        await(() -> App.getApp().cfgState != 0);
    }

    /** Runs the main looper until done, while the worker threads talk to the server. */
    protected static void await(BooleanSupplier done) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i == 1000) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Whether the server heard the event, by its name and type. */
    protected static boolean reported(String eventName, int paramType) {
        return server.requests.stream()
                .filter(request -> request.startsWith("/event "))
                .map(request -> JSON.parseObject(request.substring(7)).values())
                .anyMatch((Collection<Object> values) -> values.contains(eventName) && values.contains(paramType));
    }
}

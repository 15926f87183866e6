package com.elritor.sacredsleep;

import android.app.Application;

import app.player.AmbienceController;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Base of the tests: the app under Robolectric, with the host's part on demand. Each test gets a
 * new YogaApp, whose onCreate installs the default EventBus once, so the bus and the player's
 * statics are cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public Application app;
    public Host host;

    @Before
    public void setApp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Built lazily, so only tests that call host() bind the service. clearStatics destroys the
     * service only if it was built.
     */
    public Host host() {
        if (host == null) {
            host = new Host(app);
        }
        return host;
    }

    @After
    public void clearStatics() throws Exception {
        if (host != null) {
            // Destroying the service releases its players before the next test starts.
            host.service.destroy();
        }
        // These statics outlive the test's application. Left set, they would hand the next test
        // the old controller and service.
        AmbienceController.instance = null;
        AmbienceController.service = null;
        // The default bus lives in EventBus's private static defaultInstance field. If that field
        // is renamed, getDeclaredField throws NoSuchFieldException after every test.
        Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
        defaultBus.setAccessible(true);
        defaultBus.set(null, null);
    }
}

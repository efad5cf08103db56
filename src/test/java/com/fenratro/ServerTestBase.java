package com.fenratro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.fenratro.entity.PersonalDataEntity;
import com.fenratro.network.BaseNet;
import com.fenratro.network.LoginNet;
import com.fenratro.network.RegisterNet;
import com.fenratro.network.UserUpdateConfigNet;
import com.fenratro.entity.UserConfigEntity;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.SharedUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import server.ApiServer;

/** Starts the API server stand-in once, points api.url at it, and drives the main looper for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    private static ApiServer server;
    private static final AtomicLong PHONES = new AtomicLong(13000000000L + System.nanoTime() % 900000000L);

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("api.url", "http://127.0.0.1:" + server.port() + "/api_v3");
        }
    }

    /** Lets this test's requests end here, and drops its screens' bus registrations, so no reply or event reaches the next test. */
    @After
    public void drainRequests() throws Exception {
        Field pool = CommonTools.class.getDeclaredField("POOL");
        pool.setAccessible(true);
        ThreadPoolExecutor executor = (ThreadPoolExecutor) pool.get(null);
        waitUntil(() -> executor.getActiveCount() == 0);
        settle();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets replies that are already on their way arrive. */
    protected static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends one Net as the app does and waits for its reply. */
    protected static <T extends BaseNet> T call(T net) {
        final boolean[] done = new boolean[1];
        CallbackHolder.next = new BaseNet.InterfaceCallback() {
            public void onInterfaceActionComplete(int cmdType, BaseNet n) {
                done[0] = true;
            }

            public void onInterfaceErrorComplete(VolleyError error) {
                throw new AssertionError(error);
            }
        };
        CommonTools.ThreadPool(net);
        waitUntil(() -> done[0]);
        return net;
    }

    /** The callback a test hands to the Net it builds for call(). */
    protected static BaseNet.InterfaceCallback cb() {
        return new BaseNet.InterfaceCallback() {
            public void onInterfaceActionComplete(int cmdType, BaseNet n) {
                CallbackHolder.next.onInterfaceActionComplete(cmdType, n);
            }

            public void onInterfaceErrorComplete(VolleyError error) {
                CallbackHolder.next.onInterfaceErrorComplete(error);
            }
        };
    }

    private static class CallbackHolder {
        static BaseNet.InterfaceCallback next;
    }

    protected static String newPhone() {
        return String.valueOf(PHONES.incrementAndGet());
    }

    /** Registers a new phone and logs it in as the app stores a login; returns the phone. */
    protected static String loginNewUser(String role) {
        String phone = newPhone();
        call(new RegisterNet(phone, "pw123", cb()));
        PersonalDataEntity info = call(new LoginNet(phone, "pw123", "imei", cb())).getInfo();
        SharedUtils s = SharedUtils.getInstance();
        s.writeString("token", info.getTokencode());
        s.writeString("user_id", info.getUser_id());
        s.writeString("phone", phone);
        s.writeString("password", "pw123");
        s.writeString("user_role", role);
        s.writeBoolean("firststart", true);
        UserConfigEntity config = new UserConfigEntity();
        config.setMy_role_type(role);
        call(new UserUpdateConfigNet(config, cb()));
        return phone;
    }
}

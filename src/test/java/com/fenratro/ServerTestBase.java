/*
 * Test base that runs the app's own network classes against one in-process ApiServer and waits for
 * their replies by pumping the main looper. The server starts once and its address goes into the
 * api.url property. call() sends a Net and blocks until the shared CallbackHolder sees a reply, so
 * every Net built for it must carry cb() and calls run one at a time. The user, friend and ledger
 * helpers sit on top of call() and also write the login fields to SharedUtils. After each test,
 * drainRequests empties the request pool, resets the event bus and restores api.url.
 */
package com.fenratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.example.DBExecutor.DBExecutor;
import com.fenratro.baseclass.BaseApplication;
import com.fenratro.entity.CountInfoEntity;
import com.fenratro.entity.FriendInfoTemp;
import com.fenratro.entity.PersonalDataEntity;
import com.fenratro.network.BaseNet;
import com.fenratro.network.GetFriendListNet;
import com.fenratro.network.GetUserDetailCountNet;
import com.fenratro.network.LoginNet;
import com.fenratro.network.RegisterNet;
import com.fenratro.network.UserUpdateConfigNet;
import com.fenratro.network.WorkerAddOneFriendNet;
import com.fenratro.network.WorkerSaveEditNet;
import com.fenratro.entity.UserConfigEntity;
import com.fenratro.utils.CommonTools;
import com.fenratro.utils.SharedUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import server.ApiServer;

/**
 * Starts the API server stand-in once, points api.url at it, and drives the main looper for replies;
 * users, friends and ledger entries set up through the app's own Nets.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    /**
     * Static, so one server serves every test class that runs in this JVM; startServer only
     * creates it while it is still null.
     */
    private static ApiServer server;
    /**
     * The seed is 13000000000 plus nanoTime modulo 900000000, so it always has 11 digits and
     * starts with 13, and each run starts at a different offset. For example, a remainder of
     * 123456789 gives a seed of 13123456789 and a first newPhone() of 13123456790. The counter is
     * atomic, so phones never repeat within a JVM.
     */
    private static final AtomicLong PHONES = new AtomicLong(13000000000L + System.nanoTime() % 900000000L);

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            // The URL below is built from server.port(), not from the argument, so it always
            // points at the port the server reports.
            server = ApiServer.start(0);
            System.setProperty("api.url", "http://127.0.0.1:" + server.port() + "/api_v3");
        }
    }

    /** Makes every request from now on fail, refused by a port nothing listens on; the next test gets the server back. */
    protected static void serverFails() {
        // Only the property changes; the server keeps running, and drainRequests sets the real URL
        // back after the test.
        System.setProperty("api.url", "http://127.0.0.1:1/api_v3");
    }

    /** Lets this test's requests end here, and drops its screens' bus registrations, so no reply or event reaches the next test. */
    @After
    public void drainRequests() throws Exception {
        // CommonTools keeps its request pool in a private static field, so it is read by
        // reflection; a rename or a pool that is not a ThreadPoolExecutor makes every test fail
        // here.
        Field pool = CommonTools.class.getDeclaredField("POOL");
        pool.setAccessible(true);
        ThreadPoolExecutor executor = (ThreadPoolExecutor) pool.get(null);
        // Waiting for the workers comes first; the settle() after it delivers the replies those
        // workers posted to the main looper.
        waitUntil(() -> executor.getActiveCount() == 0);
        settle();
        // Clearing EventBus's static default instance means the next getDefault() builds a fresh
        // bus, so screens registered in this test get no events from the next one.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Runs after every test, which is what undoes a serverFails() call.
        System.setProperty("api.url", "http://127.0.0.1:" + server.port() + "/api_v3");
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitUntil(BooleanSupplier condition) {
        // Wall-clock deadline. The condition is checked after each looper pass and before the
        // deadline assert, so a condition that becomes true on the last pass still passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The short sleep gives pool threads time to finish a request and post its reply
                // before the next idle().
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets replies that are already on their way arrive. */
    protected static void settle() {
        // About 300 ms in all: 30 rounds of running queued main-looper tasks, each followed by a
        // 10 ms pause for background threads.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass, so a reply posted during the last pause is also run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends one Net as the app does and waits for its reply. */
    protected static <T extends BaseNet> T call(T net) {
        // A one-element array lets the callback lambda set a flag that waitUntil reads.
        final boolean[] done = new boolean[1];
        // Installed before the Net is sent, because cb() reads CallbackHolder.next only when the
        // reply arrives; a second call() started before this one finished would take over its
        // callback.
        CallbackHolder.next = new BaseNet.InterfaceCallback() {
            public void onInterfaceActionComplete(int cmdType, BaseNet n) {
                done[0] = true;
            }

            public void onInterfaceErrorComplete(VolleyError error) {
                // Replies are handled while waitUntil idles the main looper, so this error reaches
                // the test as a failure.
                throw new AssertionError(error);
            }
        };
        // Submitted through the app's own pool, so drainRequests can later wait on the same
        // executor.
        CommonTools.ThreadPool(net);
        waitUntil(() -> done[0]);
        return net;
    }

    /** The callback a test hands to the Net it builds for call(). */
    protected static BaseNet.InterfaceCallback cb() {
        // Each method forwards to whatever CallbackHolder.next holds at reply time, which lets a
        // Net be built before call() installs the callback.
        return new BaseNet.InterfaceCallback() {
            public void onInterfaceActionComplete(int cmdType, BaseNet n) {
                CallbackHolder.next.onInterfaceActionComplete(cmdType, n);
            }

            public void onInterfaceErrorComplete(VolleyError error) {
                CallbackHolder.next.onInterfaceErrorComplete(error);
            }
        };
    }

    /**
     * Shared by call() and cb(); holds one callback at a time.
     */
    private static class CallbackHolder {
        static BaseNet.InterfaceCallback next;
    }

    protected static String newPhone() {
        return String.valueOf(PHONES.incrementAndGet());
    }

    /** Registers a new phone and logs it in as the app stores a login; returns the phone. */
    protected static String loginNewUser(String role) {
        // Every new user gets password pw123, which as() relies on when it logs in again.
        String phone = newPhone();
        call(new RegisterNet(phone, "pw123", cb()));
        // Logging in before the config update stores the token and user_id in SharedUtils before
        // UserUpdateConfigNet is sent.
        as(phone, role);
        SharedUtils s = SharedUtils.getInstance();
        s.writeString("phone", phone);
        s.writeString("password", "pw123");
        s.writeBoolean("firststart", true);
        // The role is sent to the server only through this config update; as() writes it to local
        // storage only.
        UserConfigEntity config = new UserConfigEntity();
        config.setMy_role_type(role);
        call(new UserUpdateConfigNet(config, cb()));
        return phone;
    }

    /** Logs in again as an existing user (password pw123) in that role. */
    protected static void as(String phone, String role) {
        // getInfo() is read right after call() returns, so a login reply without info fails here
        // with a NullPointerException.
        PersonalDataEntity info = call(new LoginNet(phone, "pw123", "imei", cb())).getInfo();
        SharedUtils.getInstance().writeString("token", info.getTokencode());
        SharedUtils.getInstance().writeString("user_id", info.getUser_id());
        SharedUtils.getInstance().writeString("user_role", role);
    }

    protected static FriendInfoTemp friend(String name, String phone, String stat, String role) {
        // Leaves the three pay-standard fields null.
        return friend(name, phone, stat, role, null, null, null);
    }

    /** Adds a friend through WorkerAddOneFriendNet with the pay standard; returns it with its foreman_id. */
    protected static FriendInfoTemp friend(String name, String phone, String stat, String role, String salary, String hours, String over) {
        FriendInfoTemp f = new FriendInfoTemp();
        f.setUsername(name);
        f.setPhonenum(phone);
        f.setStat(stat);
        f.setDaily_salary(salary);
        f.setDaily_worktime(hours);
        f.setOvertime_standard(over);
        WorkerAddOneFriendNet n = call(new WorkerAddOneFriendNet(f, role, cb()));
        // "0" is the only status accepted as success; any other reply fails the test before
        // foreman_id is read.
        assertEquals("0", n.getStatus());
        f.setForeman_id(n.getForeman_id());
        return f;
    }

    protected static List<FriendInfoTemp> friends(String role) {
        return call(new GetFriendListNet(role, cb())).getFriendList();
    }

    /** Puts the server's friends into the local table, as the app does after login. */
    protected static void sync(String role) {
        DBExecutor db = DBExecutor.getInstance(BaseApplication.getInstance());
        // Deleting first makes the local table an exact copy of the server's list for that role,
        // with no rows left over from earlier syncs.
        db.deleteAll(FriendInfoTemp.class);
        db.insertAll(friends(role));
    }

    /**
     * Returns the id the server gave the new entry, which the tests later match against entries().
     */
    protected static String entry(String fid, String type, String wage, String date, String role) {
        CountInfoEntity e = new CountInfoEntity();
        e.setForeman_id(fid);
        e.setWork_type(type);
        e.setWage(wage);
        e.setStarttime(date);
        WorkerSaveEditNet n = call(new WorkerSaveEditNet(e, role, cb()));
        assertEquals("0", n.getStatus());
        return n.getId();
    }

    protected static List<CountInfoEntity> entries(String role, String fid) {
        return call(new GetUserDetailCountNet(role, fid, cb())).getList();
    }

    protected static String today() {
        // Month and day carry no zero padding, so a day in January is written with -1- in the
        // middle, in the same form the tests compare against.
        return new SimpleDateFormat("yyyy-M-d").format(new Date());
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The profile fields the stand-in keeps for a user. */
    protected static Map<?, ?> profile(String userId) throws Exception {
        // Reads the server's usersById map by reflection, then the profile field of that user's
        // record; an unknown userId gives null, and field() then throws a NullPointerException.
        return (Map<?, ?>) field(((Map<?, ?>) field(server, "usersById")).get(userId), "profile");
    }
}

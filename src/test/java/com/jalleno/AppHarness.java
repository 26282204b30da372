/*
 * Base of the Robolectric tests. It starts StandInBackend once per class. Before each test it
 * resets the backend and clears Paper storage, AppBuilder, the BuilderUtils cache and the EICApp,
 * TOKK, beacon and ranging-bus statics, because statics outlive a test in the same JVM. Its
 * helpers drive the app as a user would: shell walks the launch screens, waitUntil pumps the main
 * looper until network answers land, and texts reads what is visible.
 */
package com.jalleno;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalleno.backend.StandInBackend;
import com.jalleno.builder.AppBuilder;
import com.jalleno.promoincloud.app.BaseActivity;
import com.jalleno.promoincloud.app.BeaconRangingService;
import com.jalleno.promoincloud.app.Config;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.ui.activity.WelcomeActivity;
import com.jalleno.promoincloud.util.BeaconUtil;
import com.jalleno.tokk.retrofit.RetrofitTOKKRepository;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import io.paperdb.Paper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the stand-in backend (stubs/backend), with a clean session for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    @BeforeClass
    public static void startBackend() {
        // Started once for each test class; each test only resets it in cleanSession.
        StandInBackend.start();
    }

    @Before
    public void cleanSession() throws Exception {
        StandInBackend.reset();
        // Wipes any user_id and other Paper keys left on disk, so shell's own write is the only
        // stored user.
        Paper.book().destroy();
        AppBuilder.destroy();
        BuilderUtils.invalidateCache();
        Config.LANGUAGE = "it";
        Config.SELLER_APP = false;
        EICApp.appID = 1;
        EICApp.storeID = 1;
        EICApp.userID = 0;
        EICApp.userEmail = null;
        EICApp.userName = null;
        EICApp.store = null;
        EICApp.managerStore = null;
        EICApp.selectedStore = null;
        EICApp.physicalStore = null;
        EICApp.menu = null;
        EICApp.locationPermissionDenied = false;
        EICApp.cameraPermissionDenied = false;
        EICApp.isMasterCatalog = false;
        EICApp.emailValidated = false;
        EICApp.setLastBeaconList(new String[0]);
        RetrofitTOKKRepository.setTOKKToken(null);
        BeaconUtil.setBeacons(new ArrayList<>());
        // sBus is private and static with no setter here, so reflection nulls it. This keeps the
        // previous test's bus out of this one.
        Field bus = BeaconRangingService.class.getDeclaredField("sBus");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Opens the main screen as a known user does: Welcome (permissions granted), Begin, StartActivity, BaseActivity. */
    public static BaseActivity shell(int userId) {
        // StartActivity.route reads this key, so the flow ends on BaseActivity instead of
        // RegisterActivity.
        Paper.book().write("user_id", userId);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity welcome = launch(WelcomeActivity.class, null);
        // Begin is pressed only after Welcome's load has finished, which shows as
        // EICApp.managerStore being set.
        waitUntil(() -> EICApp.managerStore != null);
        welcome.findViewById(R.id.btn_begin).performClick();
        Activity start = next(welcome);
        // peek leaves the intent in place so next can consume it. StartActivity starts
        // BaseActivity only after its store and settings answers arrive.
        waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        BaseActivity base = (BaseActivity) next(start);
        // The shell is ready once a fragment is shown and the options menu exists; tests reach the
        // cart icon through EICApp.menu.
        waitUntil(() -> current(base) != null && EICApp.menu != null);
        return base;
    }

    /** The stand-in's record at that index of one of its arrays, to change what it serves. */
    static JsonObject served(String array, int index) {
        // Reads StandInBackend's private static db. The JsonObject returned is the live record, so
        // an edit changes later answers until reset.
        return ReflectionHelpers.<JsonObject>getStaticField(StandInBackend.class, "db").getAsJsonArray(array).get(index).getAsJsonObject();
    }

    /** Threads of the running java.util.Timers (slide shows). */
    static Set<Thread> timers() {
        Set<Thread> out = new HashSet<>();
        // java.util.Timer names its thread "Timer-" followed by a number, which is what this
        // matches.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("Timer-")) out.add(t);
        return out;
    }

    /** Runs the main looper until the condition holds (network answers arrive there), for 10 s at most. */
    public static void waitUntil(BooleanSupplier condition) {
        // idle only runs tasks already queued. Answers from network threads arrive later, hence
        // the retry with a 20 ms sleep for up to 10 s. The condition is checked after every idle,
        // so a condition already true returns after one pass.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending answers arrive for a moment. */
    public static void settle() {
        // The condition turns true only after 300 ms, and the looper is pumped for that whole
        // time.
        long end = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        // setup takes the activity through create, start, postCreate, resume and visible, as a
        // launch would.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Starts the activity the given one started last, as Android would. */
    public static Activity next(Activity from) {
        // getNextStartedActivity consumes the intent, so a second call for the same start finds
        // nothing and fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started by " + from.getClass().getSimpleName());
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The fragment shown in BaseActivity's fragment_container. */
    public static Fragment current(FragmentActivity activity) {
        // Runs pending commits first, so the lookup sees the latest replace.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every text shown in the view tree, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE hides its whole subtree. TextViews with empty text add no
        // line.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}

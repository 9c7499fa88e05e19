package com.misaza.amit.heroinsurance;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Test helper: starts the stand-in server (stubs/InsuranceServer.java, in the default package)
 * once in the test JVM, reads its state, runs the main looper until Volley and AsyncTask have
 * delivered, and logs in through the app's own screen.
 */
public final class StandIn {
    private static Class<?> server;

    public static synchronized void start() throws Exception {
        if (server == null) {
            server = Class.forName("InsuranceServer");
            server.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        }
    }

    /** A static field of the server, read under the lock its handler holds. */
    public static Object state(String field) throws Exception {
        synchronized (server) {
            java.lang.reflect.Field value = server.getDeclaredField(field);
            value.setAccessible(true);
            return value.get(null);
        }
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }

    public static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.allContant);
    }

    public static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static void type(MainActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void menu(MainActivity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a screen from the menu and turns the device before its reply comes; returns the new activity. */
    public static MainActivity turnWhileLoading(MainActivity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        activity.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        return MainActivity.sharedInstance;
    }

    /** Starts the app, logs in on its log-in screen and waits for My Insurance to load. */
    public static MainActivity logIn(String email, String password) throws Exception {
        start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(activity, R.id.email, email);
        type(activity, R.id.password, password);
        click(activity, R.id.login_button);
        waitFor(() -> shown(activity) instanceof com.misaza.amit.heroinsurance.fragment.MyInsuranceFragment
                && ((ListView) activity.findViewById(R.id.myinsyrance_list)).getAdapter() != null);
        return activity;
    }
}

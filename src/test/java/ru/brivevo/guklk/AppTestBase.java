/*
 * Shared helpers for Robolectric tests that drive the app through its UI. AccountServer is started
 * before every test. startApp writes the ACCOUNT preferences before MainActivity is built, so the
 * first load sees them. click finds a view by exact text in depth-first order and clicks it.
 * started and open read the next intent an activity fired and build its target. Helpers that start
 * work call AppStart.settle before returning.
 */
package ru.brivevo.guklk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AccountServer;

/** Runs the app as a user does: from MainActivity, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Credentials the tests treat as valid; MetersTest passes another password to get an
     * authorization error.
     */
    static final String LOGIN = "ivanov", PASSWORD = "kvartira12";

    @Before
    public void serverUp() throws Exception {
        // Runs before each test; tests that stop the server start it again in finally so this
        // stays the expected state.
        AccountServer.start();
    }

    /** The main screen of an app whose settings screen kept this account earlier. */
    static MainActivity startApp(String login, String password) throws Exception {
        // commit, not apply, so the values are written before MainActivity is created and reads
        // them.
        RuntimeEnvironment.getApplication().getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE).edit()
                .putString("login", login).putString("password", password).putString("phone", "+79990001122").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStart.settle();
        return main;
    }

    /** Clicks the control that shows this text, as a user taps it. */
    static void click(Activity activity, String text) throws Exception {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no control shows " + text, view);
        view.performClick();
        AppStart.settle();
    }

    static View find(View view, String text) {
        // Buttons extend TextView, so labelled buttons match too; the first match in depth-first
        // order wins, and the text must be equal, not just contained.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        // The loop condition checks instanceof on every pass, so leaf views skip the loop and the
        // cast never runs on them.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Appends every TextView's text in depth-first order to the given list and returns that same
     * list.
     */
    static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            texts(((ViewGroup) view).getChildAt(i), into);
        return into;
    }

    static Intent started(Activity from) {
        // getNextStartedActivity consumes the intent, so the next call sees the following start or
        // fails the assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return intent;
    }

    /** Starts the activity that `from` asked for, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from) throws Exception {
        Intent intent = started(from);
        // The type comes from the intent's component, so a caller expecting a different activity
        // class fails with a cast error where the result is assigned.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppStart.settle();
        return activity;
    }
}

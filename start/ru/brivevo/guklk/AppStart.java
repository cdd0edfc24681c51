/*
 * The app's start (README's start command): Robolectric is the app's host here. It brings up the
 * server stand-in, puts the account given as -Dlogin and -Dpassword where the settings screen keeps
 * it, starts MainActivity as Android does, lets the user-set download finish and prints what the
 * main screen shows.
 */
package ru.brivevo.guklk;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Waits for the app's AsyncTasks, then runs what they hand to the main thread. */
    static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Each pass runs what the tasks posted to the main thread, which may start new tasks and
        // so raise getTaskCount; the loop ends once every task counted so far has completed.
        do {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        } while (pool.getCompletedTaskCount() < pool.getTaskCount());
        // A task's result can reach the main thread only after the last pass, so one more idle
        // delivers it.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void start() throws Exception {
        AccountServer.start();
        // commit writes at once, so the account is in place before MainActivity starts; a missing
        // property is stored as an empty string.
        RuntimeEnvironment.getApplication().getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE).edit()
                .putString("login", System.getProperty("login", ""))
                .putString("password", System.getProperty("password", "")).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        print(main.findViewById(R.id.mlayout));
    }

    private static void print(View view) {
        // Views print depth first in layout order; only the view with id addres gets a label.
        if (view instanceof TextView) System.out.println((view.getId() == R.id.addres ? "Адрес: " : "") + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}

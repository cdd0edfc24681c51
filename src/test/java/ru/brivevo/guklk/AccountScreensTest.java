/*
 * Tests the account-based screens by driving the app from its main screen. Each test either seeds
 * an account or types one in, then clicks labelled controls and opens whatever activity was
 * started. It then checks texts, toasts, finishing state or saved preferences. The house, rent and
 * mail checks rely on the replies AccountServer gives for the credentials in AppTestBase.
 */
package ru.brivevo.guklk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AccountScreensTest extends AppTestBase {

    @Test
    public void menuKeyOpensSettingsAndTheEnteredAccountIsUsed() throws Exception {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        // The menu key is expected to start the settings screen; started(main) below fails if
        // nothing was started.
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // Main is paused and stopped as it would be with settings on top, so the later restart
        // runs its return path.
        app.pause().stop();
        ActivityController<appSettingsActivity> screen = Robolectric.buildActivity(appSettingsActivity.class, started(main)).setup();
        appSettingsActivity settings = screen.get();
        ((EditText) settings.findViewById(R.id.e_login)).setText(LOGIN);
        ((EditText) settings.findViewById(R.id.e_password)).setText(PASSWORD);
        ((EditText) settings.findViewById(R.id.e_phone)).setText("+79991234567");
        // Back only finishes the screen; the entries are saved by onPause, which screen.pause() on
        // the next lines triggers, so the pause must come before main is resumed.
        click(settings, "Назад");
        assertTrue(settings.isFinishing());
        screen.pause();
        // Main comes back after settings closed and, once settled, must show the address for the
        // newly entered account.
        app.restart().resume();
        AppStart.settle();
        assertEquals("ул. Мира, д. 5, кв. 12", ((TextView) main.findViewById(R.id.addres)).getText().toString());
        // The preferences must hold the login and phone that onPause wrote.
        assertEquals(LOGIN, main.getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE).getString("login", ""));
        assertEquals("+79991234567", main.getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE).getString("phone", ""));
    }

    @Test
    public void metersWithoutAnAccountOpenSettings() throws Exception {
        // With an empty login and password, the meters button must toast instead of opening the
        // list and must start the settings screen.
        MainActivity main = startApp("", "");
        click(main, main.getString(R.string.main_btn1));
        assertEquals("Не настроен аккаунт", ShadowToast.getTextOfLatestToast());
        assertEquals(appSettingsActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void rentPageLoadsTheAccountsRent() throws Exception {
        MainActivity main = startApp(LOGIN, PASSWORD);
        click(main, main.getString(R.string.main_btn2));
        kv_payActivity rent = open(main);
        // The credentials are plain ASCII, so URLEncoder leaves them as they are and the expected
        // URL is a direct concatenation.
        assertEquals("https://www.company.example/online/andr_f.php?func=kv&log=ivanov&ps=kvartira12",
                shadowOf((WebView) rent.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void housePageShowsTheAccountsHouse() throws Exception {
        MainActivity main = startApp(LOGIN, PASSWORD);
        click(main, main.getString(R.string.main_btn3));
        houseActivity house = open(main);
        // Six values in the same order as houseActivity's ids, one for each '|' field of the
        // server's house reply.
        String[] expected = {"ул. Мира, д. 5", "3520.4", "410.7", "ООО \"Наш дом\"", "ЖЭК № 3", "2870.2"};
        int[] ids = {R.id.adres, R.id.ob_area, R.id.area_odi, R.id.uk, R.id.jek, R.id.area_kv};
        for (int i = 0; i < ids.length; i++)
            assertEquals(expected[i], ((TextView) house.findViewById(ids[i])).getText().toString());
    }

    @Test
    public void messageIsSentToTheCompany() throws Exception {
        MainActivity main = startApp(LOGIN, PASSWORD);
        click(main, main.getString(R.string.main_btn4));
        mailActivity mail = open(main);
        // The phone comes prefilled from the value startApp stored in the preferences.
        assertEquals("+79990001122", ((EditText) mail.findViewById(R.id.mail_tel)).getText().toString());
        // nanoTime makes the text unique, so the file check below cannot be satisfied by a line
        // left from an earlier run.
        String text = "Не работает лифт " + System.nanoTime();
        ((EditText) mail.findViewById(R.id.mail_text)).setText(text);
        click(mail, mail.getString(R.string.mail_send_btn));
        assertEquals("Сообщение отправлено", ShadowToast.getTextOfLatestToast());
        assertTrue(mail.isFinishing());
        // The server side is expected to record each accepted message as login|phone|text in
        // target/mail.txt.
        String kept = new String(Files.readAllBytes(Paths.get("target/mail.txt")), StandardCharsets.UTF_8);
        assertTrue(kept.contains(LOGIN + "|+79990001122|" + text));
    }

    @Test
    public void emptyMessageIsRefused() throws Exception {
        MainActivity main = startApp(LOGIN, PASSWORD);
        click(main, main.getString(R.string.main_btn4));
        mailActivity mail = open(main);
        // Nothing typed in: the reply is not '1', so the server-error toast shows and the screen
        // stays open.
        click(mail, mail.getString(R.string.mail_send_btn));
        assertEquals("Ошибка обработки на сервере", ShadowToast.getTextOfLatestToast());
        assertFalse(mail.isFinishing());
    }
}

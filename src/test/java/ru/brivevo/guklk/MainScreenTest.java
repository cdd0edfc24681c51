/*
 * Tests the main screen and the simple pages it opens. The first test checks what startup shows
 * and saves for the seeded account, and that a reply without fields leaves the address alone. The
 * others check that the about page dials and closes, that the bank and site buttons fire view
 * intents with web URLs, and that the documents page shows every title.
 */
package ru.brivevo.guklk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MainScreenTest extends AppTestBase {

    @Test
    public void startShowsTheAddressTheServerGivesTheSavedAccount() throws Exception {
        MainActivity main = startApp(LOGIN, PASSWORD);
        assertEquals("ул. Мира, д. 5, кв. 12", ((TextView) main.findViewById(R.id.addres)).getText().toString());
        SharedPreferences prefs = main.getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE);
        // Startup is expected to store more account fields from the reply in ACCOUNT, not only to
        // show the address.
        assertEquals("0105012", prefs.getString("lcode", ""));
        assertEquals("1", prefs.getString("en_kv", ""));

        // Calls the task's result handler directly with a bare '0', without running the task; the
        // address shown before must stay.
        main.new DownloadUserSet().onPostExecute("0"); // an answer without the fields
        assertEquals("ул. Мира, д. 5, кв. 12", ((TextView) main.findViewById(R.id.addres)).getText().toString());
    }

    @Test
    public void aboutPageCallsTheDispatcherAndCloses() throws Exception {
        MainActivity main = startApp(LOGIN, PASSWORD);
        click(main, main.getString(R.string.head_aboutUK));
        aboutUKActivity about = open(main);
        click(about, "Позвонить");
        Intent dial = started(about);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + about.getString(R.string.aboutUK_tel_disp), dial.getDataString());
        click(about, "Назад");
        assertTrue(about.isFinishing());
    }

    @Test
    public void bankAndSiteButtonsOpenTheBrowser() throws Exception {
        MainActivity main = startApp(LOGIN, PASSWORD);
        // started consumes each intent, so the second pass checks the site button's intent and not
        // the bank one again.
        for (int label : new int[] {R.string.main_sbol, R.string.main_site}) {
            click(main, main.getString(label));
            Intent view = started(main);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // startsWith accepts both http and https; on failure the message shows the full URL.
            assertTrue(view.getDataString(), view.getData().getScheme().startsWith("http"));
        }
    }

    @Test
    public void documentsPageShowsTheTitles() throws Exception {
        MainActivity main = startApp(LOGIN, PASSWORD);
        click(main, main.getString(R.string.main_docs));
        docsActivity docs = open(main);
        // Collects all visible texts once, then checks each title string against that list.
        List<String> shown = texts(docs.getWindow().getDecorView(), new ArrayList<String>());
        for (int title : new int[] {R.string.docs_jk, R.string.doc_261, R.string.doc_354, R.string.doc_27, R.string.doc_14,
                R.string.doc_85_19, R.string.doc_16_9, R.string.doc_28_5, R.string.doc_73_14, R.string.doc_80_20,
                R.string.doc_80_22, R.string.doc_80_24, R.string.doc_85_16})
            assertTrue(docs.getString(title), shown.contains(docs.getString(title)));
    }
}

/*
 * Tests the meters flow: the list from the server, one meter's page, sending readings, and the
 * page's pickers, layer toggle and torch. Server-backed tests click through from the main screen
 * with meterList and openRow. page() instead puts one parsed meter into puArrayData and builds
 * puPageActivity directly, so its checks need no server. Two tests stop AccountServer to get the
 * offline messages and start it again in finally so later tests find it running.
 */
package ru.brivevo.guklk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.AccountServer;

public class MetersTest extends AppTestBase {
    /**
     * The six digit pickers in screen order; pickers() joins their values in this order.
     */
    static final int[] PICKERS = {R.id.pupageNumberPicker1, R.id.pupageNumberPicker2, R.id.pupageNumberPicker3,
            R.id.pupageNumberPicker4, R.id.pupageNumberPicker5, R.id.pupageNumberPicker6};

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String pickers(puPageActivity page) {
        String digits = "";
        // E.g. picker values 1,1,0,2,5,0 give the string '110250'.
        for (int id : PICKERS) digits += ((NumberPicker) page.findViewById(id)).getValue();
        return digits;
    }

    static ActivityController<puSettingsActivity> meterList(String password) throws Exception {
        MainActivity main = startApp(LOGIN, password);
        click(main, main.getString(R.string.main_btn1));
        // Built from the intent main started, so the list gets the same extras it would on a
        // device.
        ActivityController<puSettingsActivity> list = Robolectric.buildActivity(puSettingsActivity.class, started(main)).setup();
        AppStart.settle();
        return list;
    }

    static puPageActivity openRow(puSettingsActivity list, int row) throws Exception {
        ListView view = (ListView) list.findViewById(R.id.list);
        // Builds the row view and reports a click on it at that position; the list is expected to
        // start the meter page, which open then builds.
        view.performItemClick(view.getAdapter().getView(row, null, view), row, row);
        return open(list);
    }

    @Test
    public void meterListShowsARowPerMeter() throws Exception {
        ListView view = (ListView) meterList(PASSWORD).get().findViewById(R.id.list);
        // The server's meter list has four entries, one of each kind, in the order checked below.
        assertEquals(4, view.getAdapter().getCount());
        String[] kinds = {"ХВС", "ГВС", "Отопление", "Эл/энергия"};
        for (int row = 0; row < kinds.length; row++)
            assertEquals(kinds[row], text(view.getAdapter().getView(row, null, view), R.id.label));
        assertEquals("№ ХВ-104233, Кухня", text(view.getAdapter().getView(0, null, view), R.id.label_sppu));
    }

    @Test
    public void meterListErrorsCloseTheScreen() throws Exception {
        // A wrong password must close the list and leave the authorization-error toast.
        assertTrue(meterList("wrong").get().isFinishing());
        assertEquals("Ошибка авторизации", ShadowToast.getTextOfLatestToast());

        // With the server down, the list must report no connection and close.
        AccountServer.stop();
        try {
            assertTrue(meterList(PASSWORD).get().isFinishing());
            assertEquals("Нет подключения к интернету", ShadowToast.getTextOfLatestToast());
        } finally {
            AccountServer.start();
        }
    }

    @Test
    public void readingIsSentAndTheListShowsIt() throws Exception {
        ActivityController<puSettingsActivity> list = meterList(PASSWORD);
        puPageActivity page = openRow(list.get(), 3);
        assertEquals("Эл/энергия", text(page, R.id.t_usluga));
        assertEquals("ЭЛ-558120", text(page, R.id.t_serial_num));
        assertEquals("Коридор", text(page, R.id.t_locate));
        ((EditText) page.findViewById(R.id.t_tdata)).setText("5600.25");
        click(page, page.getString(R.string.pu_page_send_btn));
        assertEquals("Показания приняты", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());

        // Cycling the list through stop and restart should reload it from the server, so the
        // reopened row shows the sent reading.
        list.pause().stop().restart().resume();
        AppStart.settle();
        page = openRow(list.get(), 3);
        // Readings are shown with three decimals in the default locale, so the expected text is
        // built with String.format rather than written out.
        assertEquals(String.format("%.3f", 5600.25), text(page, R.id.t_tdata));
        // The date of the new reading is the day it was sent, formatted day.month.year.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy")), text(page, R.id.t_tdate_input));
        // The previous reading, 5532.0, comes from the server's data for this meter.
        assertEquals(String.format("%.3f", 5532.0), text(page, R.id.t_pdata));
    }

    @Test
    public void sendErrorsAreToldAndARetryGoesThrough() throws Exception {
        puPageActivity page = openRow(meterList(PASSWORD).get(), 0);
        ((EditText) page.findViewById(R.id.t_tdata)).setText("сто");
        click(page, page.getString(R.string.pu_page_send_btn));
        assertEquals("Ошибка обработки на сервере", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.t_tdata)).setText("125.5");
        // The same send with the server down must give the transfer-error toast; after the restart
        // the retry must be accepted.
        AccountServer.stop();
        try {
            click(page, page.getString(R.string.pu_page_send_btn));
            assertEquals("Ошибка передачи", ShadowToast.getTextOfLatestToast());
        } finally {
            AccountServer.start();
        }
        click(page, page.getString(R.string.pu_page_send_btn));
        assertEquals("Показания приняты", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void parsePUReadsTheFieldsInOrder() {
        // The activity is built but not set up, since parsePU only needs the object.
        puData pd = Robolectric.buildActivity(puSettingsActivity.class).get()
                .parsePU("1|2|3|4|5|6|7|8|9|10|11|12|13|14|15|16|17");
        String[] fields = {pd.id, pd.serial_num, pd.locate, pd.usluga, pd.rem, pd.date_beg, pd.date_end, pd.pfyear,
                pd.pfmonth, pd.pdate_input, pd.pdata, pd.tfyear, pd.tfmonth, pd.tdate_input, pd.tdata, pd.cur_year, pd.cur_period};
        for (int i = 0; i < fields.length; i++) assertEquals(String.valueOf(i + 1), fields[i]);
    }

    static puPageActivity page(String tfmonth) {
        puData pd = Robolectric.buildActivity(puSettingsActivity.class).get()
                .parsePU("7|N-1|Кухня|0|| | |2026|1|10.01.2026|100.5|2026|" + tfmonth + "|10.02.2026|110.25|2026|2");
        puArrayData data = puArrayData.getInstance();
        data.ar_pu.clear();
        data.ar_pu.add(pd);
        data.cur_pu = 0;
        return Robolectric.buildActivity(puPageActivity.class).setup().get();
    }

    @Test
    public void pageShowsThisOrThePreviousPeriod() {
        // tfmonth 2 equals cur_period 2, so each reading shows in its own fields.
        puPageActivity page = page("2");
        assertEquals("10.02.2026", text(page, R.id.t_tdate_input));
        assertEquals("10.01.2026", text(page, R.id.t_pdate_input));
        assertEquals(String.format("%.3f", 100.5), text(page, R.id.t_pdata));
        assertEquals(String.format("%.3f", 110.25), text(page, R.id.t_tdata));

        // tfmonth 1 lags cur_period 2, so the 110.25 reading moves to the previous fields and the
        // current ones are empty. The pickers start from it: 110.25 as three integer and three
        // fraction digits gives 110250.
        page = page("1");
        assertEquals("", text(page, R.id.t_tdate_input));
        assertEquals("10.02.2026", text(page, R.id.t_pdate_input));
        assertEquals(String.format("%.3f", 110.25), text(page, R.id.t_pdata));
        assertEquals("", text(page, R.id.t_tdata));
        assertEquals("110250", pickers(page));
    }

    @Test
    public void pickersAndTextFollowEachOther() {
        puPageActivity page = page("2");
        EditText tdata = (EditText) page.findViewById(R.id.t_tdata);
        // A comma counts as the decimal point: 123,456 fills all six pickers as 123456.
        tdata.setText("123,456");
        assertEquals("123456", pickers(page));
        // Only the last three integer digits fit: 98765.4 gives 765 and 400.
        tdata.setText("98765.4");
        assertEquals("765400", pickers(page));

        NumberPicker first = (NumberPicker) page.findViewById(R.id.pupageNumberPicker1);
        first.setValue(3);
        // setValue does not fire the listener, so the change from 7 to 3 is passed to it by hand,
        // turning 765.400 into 365.400 in the text.
        shadowOf(first).getOnValueChangeListener().onValueChange(first, 7, 3);
        assertEquals(String.format("%.3f", 365.4), tdata.getText().toString());

        View layer = page.findViewById(R.id.pupageNPlayer);
        // The picker layer starts hidden. The button toggles it and swaps its icon, showing the
        // keyboard icon while the layer is visible.
        assertEquals(View.GONE, layer.getVisibility());
        page.findViewById(R.id.puNPViewBut).performClick();
        assertEquals(View.VISIBLE, layer.getVisibility());
        ImageButton button = (ImageButton) page.findViewById(R.id.puNPViewBut);
        assertEquals(R.drawable.ic_keyboard_black_18dp, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertEquals(View.GONE, layer.getVisibility());
        assertEquals(R.drawable.ic_keyboard_hide_black_18dp, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void flashlightTurnsTheTorchOnAndOff() throws Exception {
        puPageActivity page = openRow(meterList(PASSWORD).get(), 1);
        // The first click must set the flash to torch mode and the second back to off.
        click(page, "Фонарик");
        // Reads the page's private camera field to check the flash mode it set.
        Camera camera = ReflectionHelpers.getField(page, "camera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        click(page, "Фонарик");
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }
}

/*
 * Tests the QR scanner screen by feeding synthetic camera frames to its preview callback. scanner
 * opens the screen from the main page and fires surfaceCreated on each registered callback, so the
 * preview's buffer and callback setup runs. scan draws a QR code into an NV21-sized frame, passes
 * it through the camera shadow and returns the text the screen shows. The tests cover a payment
 * string, a numeric code and plain text, plus the field and zero-stripping helpers.
 */
package ru.brivevo.guklk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowSurfaceView;

public class QrReaderTest extends AppTestBase {

    /** Opens the scanner from the main screen; its preview's surface comes up as on a device. */
    static CameraPreview scanner(qr_reader[] activity) throws Exception {
        // The array carries the opened activity back to the caller alongside the returned preview.
        MainActivity main = startApp(LOGIN, PASSWORD);
        click(main, main.getString(R.string.main_btnQR));
        activity[0] = open(main);
        // The preview is expected to be the first child of the cameraPreview frame.
        CameraPreview preview = (CameraPreview) ((FrameLayout) activity[0].findViewById(R.id.cameraPreview)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The callbacks include CameraPreview itself, so the buffer and preview callback are set
        // before any frame is sent.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        return preview;
    }

    /** Shows the camera a 640x480 frame holding a QR code of this text. */
    static String scan(qr_reader activity, CameraPreview preview, String code) throws Exception {
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 360, 360,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // NV21 layout: 640*480 luma bytes, then half as many chroma bytes, 460800 in all; every
        // byte starts at 255, white in the luma plane.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < 360; y++)
            for (int x = 0; x < 360; x++)
                if (qr.get(x, y)) frame[(y + 60) * 640 + x + 140] = 0;
        shadowOf(preview.mCamera).invokePreviewCallback(frame);
        // The screen must queue the same buffer again after handling the frame, or no further
        // frame would arrive.
        assertTrue(shadowOf(preview.mCamera).getAddedCallbackBuffers().contains(frame));
        return ((TextView) activity.findViewById(R.id.scanText)).getText().toString();
    }

    @Test
    public void paymentCodeShowsItsFields() throws Exception {
        qr_reader[] activity = new qr_reader[1];
        CameraPreview preview = scanner(activity);
        assertEquals(activity[0].getString(R.string.scan_process_label), ((TextView) activity[0].findViewById(R.id.scanText)).getText().toString());
        // Sum=234567 must be shown as 2345.67, with the last two digits as the fraction.
        String shown = scan(activity[0], preview, "ST00012|Name=ООО \"Наш дом\"|PersonalAcc=40702810900000012345|BIC=048702640"
                + "|PayeeINN=1104010000|lastName=Иванов|payerAddress=ул. Мира, д. 5, кв. 12|persAcc=0105012|paymPeriod=112026|Sum=234567");
        assertEquals("Получатель: ООО \"Наш дом\"\r\nр/счет: 40702810900000012345\r\nБИК: 048702640\r\nИНН: 1104010000\r\n"
                + "\r\nПлательщик: Иванов\r\nАдрес: ул. Мира, д. 5, кв. 12\r\nЛ/счет: 0105012\r\nПериод: 112026\r\n"
                + "Сумма: 2345.67 руб.\r\n", shown);
    }

    @Test
    public void otherCodesAndTheFieldRules() throws Exception {
        qr_reader[] activity = new qr_reader[1];
        CameraPreview preview = scanner(activity);
        // A digit-only code: the first ten digits 0013000123 show as an account with leading zeros
        // stripped, then one digit, then eleven digits 00000123450 shown as the sum 1234.50.
        assertEquals("Получатель: ООО \"Инта-сервис\"\r\n\r\nЛ/счет: 13000123\r\nСумма: 1234.50 руб.\r\n",
                scan(activity[0], preview, "0013000123" + "9" + "00000123450"));
        // A sum of all zeros but a final 5 shows as .05, with no digit before the point.
        assertEquals("Получатель: ООО \"Инта-сервис\"\r\n\r\nЛ/счет: 13000123\r\nСумма: .05 руб.\r\n",
                scan(activity[0], preview, "0013000123" + "9" + "00000000005"));
        // Text that fits neither form is shown unchanged.
        assertEquals("Счёт 0013000123", scan(activity[0], preview, "Счёт 0013000123"));

        qr_reader reader = activity[0];
        // A field runs from its key to the next '|' or the end and is trimmed. A missing key gives
        // an empty string, and the last field needs no closing '|'.
        assertEquals("Иванов", reader.getQRfield("ST00012|lastName=Иванов |Sum=1", "lastName="));
        assertEquals("", reader.getQRfield("ST00012|Sum=1", "BIC="));
        assertEquals("1", reader.getQRfield("ST00012|Sum=1", "Sum="));
        assertEquals("12", reader.del0("0012"));
        // Leading zeros are stripped, and a string of only zeros becomes empty.
        assertEquals("", reader.del0("000"));
    }
}

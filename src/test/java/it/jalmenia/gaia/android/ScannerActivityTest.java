/*
 * Scans a generated QR code through the real ZXing-based scanner view and follows it to the
 * welcome screen. The home menu starts the scanner, and a synthetic camera frame with the code
 * drawn in its middle is fed to the view's preview callback. The resulting intent carries the
 * decoded text and format to the welcome activity, which loads the card's message asynchronously.
 * An unknown code shows the barcode error instead.
 */
package it.jalmenia.gaia.android;

import static it.jalmenia.gaia.android.GaiaTestSupport.text;
import static it.jalmenia.gaia.android.GaiaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import it.jalmenia.gaia.android.barcodescanner.BenvenutoActivity;
import it.jalmenia.gaia.android.barcodescanner.ScannerActivity;

import java.util.Arrays;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A security card scanned through the real library, and its welcome. */
@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {

    @Before
    public void setUp() throws Exception {
        GaiaTestSupport.startServer();
    }

    /** A 640x480 NV21 camera frame with the QR code of that text in its middle. */
    private static byte[] frameWithQrCode(String text) throws Exception {
        // Encodes at 300x300 pixels, which fits inside the 640x480 frame with margin on every
        // side.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // NV21 holds a full-size luminance plane followed by a half-size chroma plane, so 640x480
        // needs 640*480*3/2 = 460800 bytes.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // 128 is neutral chroma, and the loop below overwrites only the luminance plane.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // Offsets 170 and 90 centre the code: (640 - 300) / 2 = 170 and (480 - 300) / 2 =
                // 90.
                int qx = x - 170;
                int qy = y - 90;
                boolean dark = qx >= 0 && qx < 300 && qy >= 0 && qy < 300 && qr.get(qx, qy);
                // Dark modules get luminance 20 and all other pixels 235, giving strong contrast
                // for the decoder.
                frame[y * 640 + x] = (byte) (dark ? 20 : 235);
            }
        }
        return frame;
    }

    private static String welcome(BenvenutoActivity benvenuto) throws InterruptedException {
        waitUntil(() -> !text(benvenuto, R.id.textViewContenuto).isEmpty());
        return text(benvenuto, R.id.textViewContenuto);
    }

    @Test
    public void scannedCardOpensItsWelcome() throws Exception {
        MainHomeActivity home = Robolectric.setupActivity(MainHomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.action_scan);
        Intent scan = shadowOf(home).getNextStartedActivity();
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, scan).setup().get();
        ZXingScannerView view = (ZXingScannerView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        // Feeds the frame only after the scanner view has added a child.
        waitUntil(() -> view.getChildCount() > 0);

        // Calls the preview callback directly, just as the camera would.
        view.onPreviewFrame(frameWithQrCode("SC-1001"), Camera.open());
        // Decoding finishes asynchronously, so the test waits for the started activity before
        // reading it.
        waitUntil(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        Intent opened = shadowOf(scanner).getNextStartedActivity();
        assertEquals("SC-1001", opened.getStringExtra("idBarCode"));
        assertEquals("QR_CODE", opened.getStringExtra("barCodeType"));
        StandInServer.hold();
        BenvenutoActivity benvenuto = Robolectric.buildActivity(BenvenutoActivity.class, opened).setup().get();
        // While the server is held the content is still empty, so the message can only come from
        // the asynchronous load.
        assertEquals("", text(benvenuto, R.id.textViewContenuto));
        StandInServer.release();
        // trim() drops the surrounding whitespace of the loaded message before it is compared.
        assertEquals("Welcome aboard, Mario Rossi\n\nYour security card is valid for the San Vito pier.", welcome(benvenuto).trim());
    }

    @Test
    public void unknownCardShowsTheBarcodeError() throws Exception {
        // Starts the welcome activity directly with an unknown id, without going through the
        // scanner.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BenvenutoActivity.class).putExtra("idBarCode", "SC-0000");
        BenvenutoActivity benvenuto = Robolectric.buildActivity(BenvenutoActivity.class, intent).setup().get();
        assertEquals(benvenuto.getString(R.string.error_barcode), welcome(benvenuto));
    }
}

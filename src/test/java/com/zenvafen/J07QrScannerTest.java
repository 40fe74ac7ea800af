/*
 * Checks that the QR scanner reads a code from camera preview frames. A frame with no code must
 * leave the scanner open. A frame with a QR code drawn into its luminance bytes must return the
 * text as the result and finish the activity.
 */
package com.zenvafen;

import android.app.Activity;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenvafen.ui.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class J07QrScannerTest extends AppTestCase {

    @Test
    public void aFrameWithAQrCodeGivesItsText() throws Exception {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // The activity's Camera is read by reflection so the test can push preview frames through
        // its shadow.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A preview frame is NV21: width × height luminance bytes followed by half as many chroma
        // bytes, hence the factor 3/2.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // All bytes are zero, so the frame is uniformly dark with no code to find.
        shadowOf(camera).invokePreviewCallback(frame);
        assertFalse(activity.isFinishing());

        BitMatrix code = new QRCodeWriter().encode("QR100102", BarcodeFormat.QR_CODE, size.width, size.height);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the luminance plane is written: dark modules become 0 and light ones 255,
                // one byte per pixel in row-major order.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("QR100102", shadowOf(activity).getResultIntent().getStringExtra("qr_scan_result"));
        assertTrue(activity.isFinishing());
    }
}

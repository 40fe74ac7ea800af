/*
 * Ties the camera to the activity lifecycle: onResume opens it and onPause releases it, while the
 * surface callbacks track whether a preview display exists. The preview starts when both the
 * camera and the surface are ready, whichever comes second. Each preview frame goes to decode. The
 * first frame that yields text sets scanned, closes the camera and returns the result.
 */
package com.zenvafen.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫码页: shows the camera preview and decodes its frames (NV21) until one holds a QR code, then
 * finishes with RESULT_OK and the code's text in the extra "qr_scan_result". The caller asks for
 * the camera permission before opening this page.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String EXTRA_SCAN_RESULT = "qr_scan_result";

    private SurfaceView surfaceView;
    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed; openCamera starts the preview only then,
     * otherwise surfaceCreated does it.
     */
    private boolean surfaceReady;
    private int previewWidth;
    private int previewHeight;
    /**
     * Once true, onResume no longer reopens the camera and frames that are already queued are
     * ignored.
     */
    private boolean scanned;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        // Released before super.onPause, so the camera is free again while this page is not in
        // front.
        closeCamera();
        super.onPause();
    }

    private void openCamera() {
        // Guards against opening twice, and against reopening after a code was read while the page
        // is finishing.
        if (camera != null || scanned) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            // Camera.open throws when the camera is in use or cannot be reached, and returns null
            // on a device without a back-facing camera; both cases end the page.
            camera = null;
        }
        if (camera == null) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        // previewWidth and previewHeight must match the frame size, because decode reads the
        // luminance plane using these dimensions.
        if (size == null) {
            parameters.setPreviewSize(640, 480);
            camera.setParameters(parameters);
            previewWidth = 640;
            previewHeight = 480;
        } else {
            previewWidth = size.width;
            previewHeight = size.height;
        }
        // 页面是竖屏, 相机传感器是横向的
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        if (surfaceReady) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void closeCamera() {
        if (camera == null) {
            return;
        }
        // The callback is cleared before stopPreview and release, so no frame reaches
        // onPreviewFrame after the camera is gone.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (scanned || data == null) {
            return;
        }
        String text = decode(data, previewWidth, previewHeight);
        if (text == null) {
            return;
        }
        // Set before closeCamera, so this method does nothing for any frame that still arrives.
        scanned = true;
        closeCamera();
        Intent result = new Intent();
        result.putExtra(EXTRA_SCAN_RESULT, text);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * The luminance (Y) plane of an NV21 frame is its first width * height bytes; a frame without
     * a readable QR code gives null.
     */
    private String decode(byte[] data, int width, int height) {
        // A frame shorter than one luminance plane is skipped rather than read out of range; at
        // the fallback size that means fewer than 640 * 480 = 307200 bytes.
        if (width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            return reader.decode(bitmap).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // reset clears the reader's state between frames, after a success or a failure alike.
            reader.reset();
        }
    }
}

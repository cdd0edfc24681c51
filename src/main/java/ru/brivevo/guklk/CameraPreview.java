/*
 * Nothing happens until the holder reports a surface: the constructor only stores the camera and
 * the two callbacks and registers for surface events. surfaceCreated then runs the setup in a
 * fixed order. It attaches the display, rotates the preview 90 degrees and queues one frame
 * buffer. Only after that does it set the buffered preview callback, start the preview and ask for
 * autofocus. Size changes and surface loss are ignored.
 */
package ru.brivevo.guklk;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/** Shows the camera's preview turned to portrait and hands its frames to the scanner. */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Package-visible so tests in the same package can reach the camera and push frames through
     * it.
     */
    final Camera mCamera;
    private final Camera.PreviewCallback previewCallback;
    private final Camera.AutoFocusCallback autoFocusCallback;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb,
                         Camera.AutoFocusCallback autoFocusCb) {
        super(context);
        mCamera = camera;
        previewCallback = previewCb;
        autoFocusCallback = autoFocusCb;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // With no camera, or when the display cannot be attached, the method returns before any
        // buffer is queued or preview started.
        if (mCamera == null) return;
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            return;
        }
        mCamera.setDisplayOrientation(90);
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        // One NV21 buffer at 12 bits per pixel: a 640x480 preview gives 640*480*12/8 = 460800
        // bytes. With a buffered callback, frames arrive only while a queued buffer is free, so
        // each later frame needs a buffer queued again.
        mCamera.addCallbackBuffer(new byte[size.width * size.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8]);
        mCamera.setPreviewCallbackWithBuffer(previewCallback);
        mCamera.startPreview();
        mCamera.autoFocus(autoFocusCallback);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}

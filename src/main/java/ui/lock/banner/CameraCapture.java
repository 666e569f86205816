package ui.lock.banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import app.clean.scan.lock.ScreenshotHistory;
import com.cleaner.main.app.lock.config.BitmapUtils;
import app.lock.config.LockPrefs;
import app.util.ThreadUtil;
import app.common.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

/**
 * Opens the first front-facing camera when the surface appears and closes it when the surface goes
 * away. capturePhoto stores one still image.
 */
public class CameraCapture implements SurfaceHolder.Callback {
    public boolean capturing = false;
    public Camera camera;
    public boolean destroyed = false;
    // to properly change orientation
    public WeakReference<Activity> activityRef = null;

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // The camera is opened on a background thread, and surfaceDestroyed can run meanwhile. The
        // destroyed check after startPreview closes a camera that finished opening too late.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Camera.CameraInfo camInfo = new Camera.CameraInfo();
                    int cameras = Camera.getNumberOfCameras();
                    // Only the first front camera is used. With none, camera stays null and
                    // capturePhoto does nothing.
                    for (int i = 0; i < cameras; i++) {
                        Camera.getCameraInfo(i, camInfo);
                        if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            Logger.logObjects("SurfaceHolder", "Camera open");
                            camera = Camera.open(i);
                            Logger.logObjects("SurfaceHolder", "Camera open end");
                            camera.setPreviewDisplay(holder);
                            if (activityRef != null) {
                                camera.setDisplayOrientation(getDisplayRotation(activityRef.get()));
                            } else {
                                // Without an activity reference, 90 degrees is used, the same
                                // value getDisplayRotation gives for ROTATION_0.
                                camera.setDisplayOrientation(90);
                            }
                            applyCameraParameters();
                            camera.startPreview();
                            if (destroyed) {
                                closeCamera();
                            }
                            return;
                        }
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                    Logger.logObjects("SurfaceHolder", "Camera open error " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        destroyed = true;
        activityRef = null;
        closeCamera();
    }

    /**
     * First tries to reuse the current preview size as the picture size. If any step throws, it
     * retries with only JPEG format and quality.
     */
    public final void applyCameraParameters() {
        Camera.Parameters params = camera.getParameters();
        params.setPictureFormat(ImageFormat.JPEG);
        params.setJpegQuality(100);
        // set picture resolution to the preview size
        try {
            int mPreviewHeight = params.getPreviewSize().height;
            int mPreviewWidth = params.getPreviewSize().width;
            params.setPreviewSize(mPreviewWidth, mPreviewHeight);
            params.setPictureSize(mPreviewWidth, mPreviewHeight);
            Logger.logWithTag("Camera", "mPreviewWidth " +  mPreviewWidth + " mPreviewHeight " + mPreviewHeight);
            camera.setParameters(params);
        } catch (Throwable t) {
            Camera.Parameters params2 = camera.getParameters();
            params2.setPictureFormat(ImageFormat.JPEG);
            params2.setJpegQuality(100);
            camera.setParameters(params2);
        }
    }

    public void capturePhoto() {
        try {
            // This class never clears capturing, so each instance takes at most one picture.
            if (capturing || camera == null) {
                return;
            }
            capturing = true;
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    final Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
                    ThreadUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            LockPrefs.setSelfieTipsDialogShown(true);
                            String mVerifiedPhotoPath = ScreenshotHistory.getInstance().getNewScreenshotPath();
                            // The picture is rotated 270 degrees before it is cached and written
                            // to disk.
                            Bitmap processedPicture = BitmapUtils.rotateBitmap(270, picture);
                            ScreenshotHistory.getInstance().cachedBitmap = processedPicture;
                            saveBitmap(processedPicture, new File(mVerifiedPhotoPath));
                            ScreenshotHistory.getInstance().saveScreenshots();
                        }
                    });
                }
            });

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Synchronized because the background opener and surfaceDestroyed can both call it. Nulling
     * camera makes a second call a no-op.
     */
    public final synchronized void closeCamera() {
        if (camera != null) {
            Logger.logObjects("SurfaceHolder", "Camera close");
            try {
                camera.stopPreview();
                camera.release();
                camera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any existing file is deleted first. The output is PNG, which ignores the quality value 90.
     * Failures are only printed.
     */
    public void saveBitmap(Bitmap bmp, File targetFile) {
        try {
            if (targetFile.exists()) {
                targetFile.delete();
            }
            FileOutputStream fos = new FileOutputStream(targetFile);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps display rotation to camera display orientation, e.g. ROTATION_90 gives 0 and
     * ROTATION_270 gives 180. Any other value gives 0.
     */
    public static int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return 90;
            case Surface.ROTATION_90:
                return 0;
            case Surface.ROTATION_180:
                return 270;
            case Surface.ROTATION_270:
                return 180;
        }
        return 0;
    }



}

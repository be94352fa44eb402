package com.obnelio.studio.locker.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.locker.fancy.R;
import com.obnelio.studio.locker.base.FancyBaseActivity;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.logic.LockSettings;

import java.io.File;
import java.io.FileOutputStream;

public class WndCamera extends FancyBaseActivity {
    private SurfaceView surfaceView;
    private Camera camera;
    private long picTime;
    int previewRotation = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        if (!LockSettings.getInstance().isUsingShot()) {
            finish();
            return;
        }
        if (getIntent() != null)
            picTime = getIntent().getLongExtra("picTime", 0);
        if (picTime <= 0) {
            finish();
            return;
        }
        surfaceView = (SurfaceView) findViewById(R.id.picSV);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.getHolder().addCallback(new PreviewCallback());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LockSettings.getInstance().setUsingCamera(false);
    }

    /***
     * 根据设备的不同方向，设置好预览的显示方向
     */
    public void setCameraOrientation(int cameraId, android.hardware.Camera camera) {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        //当前屏幕的旋转角度
        int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
        int degree = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 0;
                break;
            case Surface.ROTATION_90:
                degree = 90;
                break;
            case Surface.ROTATION_180:
                degree = 180;
                break;
            case Surface.ROTATION_270:
                degree = 270;
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degree) % 360;
            result = (360 - result) % 360;
            if (info.orientation == 90)
                previewRotation = 90;
            if (info.orientation == 270)
                previewRotation = -90;
        } else {
            result = (info.orientation - degree + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    private String getPhotoDir() {
        File sdDir = null;
        String path = Environment.getDataDirectory() + "/cache";
        sdDir = new File(path);
        if(!sdDir.exists()) sdDir.mkdirs();
        path = Environment.getDataDirectory() + "/cache" + "/camera";
        sdDir = new File(path);
        if(!sdDir.exists()) sdDir.mkdirs();
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            path = Environment.getExternalStorageDirectory() + "/fancylock";
            sdDir = new File(path);
            if(!sdDir.exists()) sdDir.mkdirs();
            path = Environment.getExternalStorageDirectory() + "/fancylock" + "/camera";
            sdDir = new File(path);
            if(!sdDir.exists()) sdDir.mkdirs();
        }
        return path;
    }

    /***
     * 获取前置摄像头的ID，如果有则返回ID，如果没有则返回-1
     */
    private int findFrontCamera() {
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        int numberCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberCameras; i++) {
            Camera.getCameraInfo(i, camInfo);
            if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                return i;
        }
        return -1;
    }

    private class PreviewCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            try {
                int frontCamera = findFrontCamera();
                if (frontCamera == -1)
                    finish();
                else {
                    camera = Camera.open(frontCamera);
                    camera.setPreviewDisplay(surfaceView.getHolder());
                    setCameraOrientation(frontCamera, camera);
                    Camera.Parameters params = camera.getParameters();
                    params.setPictureSize(800, 480);
                    params.setPreviewSize(800, 480);
                    params.setJpegQuality(50);
                    camera.setParameters(params);
                    camera.startPreview();
                    camera.takePicture(null, null, null, new PictureCallback());
                }
            } catch (Exception e) {
                Logger.error("qgl", "开始预览取景出错 " + e.getMessage());
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
                finish();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        }
    }

    private class PictureCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] bytes, Camera camera) {
            try {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.postRotate(previewRotation);
                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                File file = new File(getPhotoDir() + "/" + picTime + ".jpg");
                file.createNewFile();
                FileOutputStream output = new FileOutputStream(file);
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                output.flush();
                output.close();
            } catch (Exception e) {
                Logger.error("qgl", "拍照保持图片出错 " + e.getMessage());
            }
            if (camera != null) {
                camera.stopPreview();
                camera.release();
            }
            LockSettings.getInstance().setHaveIntruder(true);
            finish();
        }
    }
}

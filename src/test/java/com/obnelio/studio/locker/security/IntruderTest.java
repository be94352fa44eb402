package com.obnelio.studio.locker.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.locker.fancy.R;
import com.obnelio.studio.locker.activity.WndCamera;
import com.obnelio.studio.locker.activity.WndIntruderAlbum;
import com.obnelio.studio.locker.activity.WndIntruderAlbumDetail;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.logic.LockSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class IntruderTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void theCameraOpensTheFrontCameraOnlyWhenPhotosAreOn() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Intent intent = new Intent(app, WndCamera.class).putExtra("picTime", 1765360000000L);
        WndCamera camera = Robolectric.buildActivity(WndCamera.class, intent).setup().get();
        SurfaceView preview = (SurfaceView) camera.findViewById(R.id.picSV);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertFalse(camera.isFinishing());

        LockSettings.getInstance().setUsingShot(false);
        assertTrue(Robolectric.buildActivity(WndCamera.class, intent).setup().get().isFinishing());
    }

    @Test
    public void theAlbumListsThePhotosOpensOneAndDeletesIt() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory() + "/fancylock/camera");
        dir.mkdirs();
        File older = new File(dir, "1765300000000.jpg");
        File newer = new File(dir, "1765360000000.jpg");
        assertTrue(older.createNewFile() && newer.createNewFile());

        WndIntruderAlbum album = Robolectric.buildActivity(WndIntruderAlbum.class).setup().get();
        RecyclerView list = (RecyclerView) album.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(2, adapter.getItemCount());

        RecyclerView.ViewHolder first = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(first, 0);
        first.itemView.findViewById(R.id.ivPic).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(WndIntruderAlbumDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(newer.getPath(), detail.getStringExtra("path"));

        first.itemView.findViewById(R.id.ivDel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        assertFalse(newer.exists());
        assertEquals(1, adapter.getItemCount());
    }
}

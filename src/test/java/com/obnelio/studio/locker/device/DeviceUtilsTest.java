package com.obnelio.studio.locker.device;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    public void aColourWithNoSizeOfItsOwnBecomesABitmap() {
        Bitmap bitmap = DeviceUtils.drawableToBitmap(new ColorDrawable(Color.RED));
        assertEquals(Color.RED, bitmap.getPixel(0, 0));
    }
}

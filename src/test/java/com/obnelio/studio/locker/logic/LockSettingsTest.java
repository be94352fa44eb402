package com.obnelio.studio.locker.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnelio.studio.locker.device.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockSettingsTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void settingsAreKeptAndReadBack() {
        LockSettings settings = LockSettings.getInstance();
        assertTrue(settings.isUseLock());
        assertEquals(10000, settings.getUsingThemeIndex());
        assertEquals(3, settings.getErrorPwdCount());

        settings.setUseLock(false);
        settings.setPinPwd("1234");
        settings.setErrorPwdCount(5);
        settings.incrementLockCount();
        settings.incrementLockCount();

        assertFalse(settings.isUseLock());
        assertEquals("1234", settings.getPinPwd());
        assertEquals(5, settings.getErrorPwdCount());
        assertEquals(2L, settings.getCreateLockCount());
    }
}

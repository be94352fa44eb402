package com.obnelio.studio.locker.base;

/**
 * The launcher screen.
 */
public class FancyBaseMainActivity extends FancyBaseActivity {
}

package com.obnelio.studio.locker.base;

/**
 * The settings screens opened from the home screen.
 */
public class FancyBaseSlideActivity extends FancyBaseActivity {
}

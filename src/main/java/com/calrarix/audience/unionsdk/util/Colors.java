/*
 * Shared color ints, parsed once when the class loads.
 */
package com.calrarix.audience.unionsdk.util;

import android.graphics.Color;

public class Colors {
    /**
     * Alpha comes first in #AARRGGBB, so HIGH's larger alpha makes it more opaque.
     */
    public static final int OVERLAY_LOW = Color.parseColor("#28FFFFFF");
    public static final int OVERLAY_HIGH = Color.parseColor("#3CFFFFFF");
    public static final int GRAY_DARK = Color.parseColor("#4a4a4a");
}

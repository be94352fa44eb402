package com.obnelio.studio.locker.view;

import android.view.View;
import android.widget.ImageView;

import com.locker.fancy.R;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.DeviceUtils;

public class AnimatorAdBuilder {
    private View adView;
    private int durationMs;
    private float endOffset;
    private float startOffset;
    private boolean started;
    private ImageView iconOne;
    private ImageView iconThree;
    private ImageView iconTwo;

    private AnimatorAdBuilder() {

    }

    /**
     * Only allocates the builder; views and settings exist once build() has run.
     */
    public static AnimatorAdBuilder create() {
        return new AnimatorAdBuilder();
    }

    public View build() {
        // Every call inflates a new view and resets offsets, duration and the started flag; the
        // icon fields then refer to the newest view only.
        adView = View.inflate(AppContext.getContext(), R.layout.animatorad, null);
        iconOne = (ImageView) adView.findViewById(R.id.iv1);
        iconTwo = (ImageView) adView.findViewById(R.id.iv2);
        iconThree = (ImageView) adView.findViewById(R.id.iv3);
        // Both offsets are 12 dp, converted to pixels for the current density.
        startOffset = DeviceUtils.dpToPxFloat(12);
        endOffset = DeviceUtils.dpToPxFloat(12);
        durationMs = 200;
        started = false;
        return adView;
    }

}

/*
 * Lets the user pick a lock type among none, PIN and pattern. The current choice gets a red circle
 * icon and the others get white ones. The three icons sit in a list whose positions 0, 1 and 2 are
 * compared directly with the index from LockSettings, so the add order in initViews fixes that
 * mapping. onCreate inflates the layout, caches the views and then attaches listeners. onResume
 * repaints the icons from the stored index, while a row tap repaints them for the tapped index and
 * usually opens WndSetPwd with both indices.
 */
package com.obnelio.studio.locker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.locker.fancy.R;
import com.obnelio.studio.locker.base.FancyBaseSlideActivity;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.logic.LockSettings;

import java.util.ArrayList;

public class WndPwdType extends FancyBaseSlideActivity implements View.OnClickListener {
    private RelativeLayout noneLayout;
    private RelativeLayout pinLayout;
    private RelativeLayout patternLayout;

    /**
     * Icons in index order, with none at 0, PIN at 1 and pattern at 2; both repaint loops rely on
     * this order.
     */
    private ArrayList<ImageView> typeIcons;
    private ImageView noneIcon;
    private ImageView pinIcon;
    private ImageView patternIcon;

    private TextView backText;
    private RippleView rippleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_type);
        DeviceUtils.clearView(this.findViewById(R.id.rlRoot));
        this.initViews();
        this.bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so icons drawn for a tapped row by selectType go
        // back to whatever index LockSettings holds now.
        this.refreshSelection();
    }

    private void initViews() {
        noneLayout = (RelativeLayout) findViewById(R.id.rlNone);
        pinLayout = (RelativeLayout) findViewById(R.id.rlPin);
        patternLayout = (RelativeLayout) findViewById(R.id.rlPattern);
        noneIcon = (ImageView) findViewById(R.id.ivNone);
        pinIcon = (ImageView) findViewById(R.id.ivPin);
        patternIcon = (ImageView) findViewById(R.id.ivPatterm);
        backText = (TextView) findViewById(R.id.tvBack);
        this.rippleView = (RippleView) findViewById(R.id.ripp);
        if (typeIcons == null) {
            typeIcons = new ArrayList<ImageView>();
        }
        // The add order defines each icon's index and must match the 0, 1 and 2 passed from
        // onClick.
        typeIcons.add(this.noneIcon);
        typeIcons.add(this.pinIcon);
        typeIcons.add(this.patternIcon);
    }

    private void bindListeners() {
        noneLayout.setOnClickListener(this);
        pinLayout.setOnClickListener(this);
        patternLayout.setOnClickListener(this);
        backText.setOnClickListener(this);
        // Closing waits for the ripple animation to end instead of acting on the raw tap.
        this.rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
    }

    private void refreshSelection() {
        int currentIndex = LockSettings.getInstance().getUsingIndex();
        for (int i = 0; i < typeIcons.size(); i++) {
            if (currentIndex == i) {
                typeIcons.get(i).setImageResource(R.drawable.circle_ico_red);
            } else {
                typeIcons.get(i).setImageResource(R.drawable.circle_ico_white);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlNone:
                this.selectType(0);
                break;
            case R.id.rlPin:
                this.selectType(1);
                break;
            case R.id.rlPattern:
                this.selectType(2);
                break;
        }
    }

    private void selectType(int selectedIndex) {
        int currentIndex = LockSettings.getInstance().getUsingIndex();

        for (int i = 0; i < typeIcons.size(); i++) {
            if (selectedIndex == i) {
                typeIcons.get(i).setImageResource(R.drawable.circle_ico_red);
            } else {
                typeIcons.get(i).setImageResource(R.drawable.circle_ico_white);
            }
        }

        // Only the case where none is both current and selected stays on this screen. For example,
        // current 0 with selected 0 opens nothing, while current 1 with selected 1 still opens
        // WndSetPwd.
        if (currentIndex != 0 || selectedIndex != 0) {
            Intent intent = new Intent(WndPwdType.this, WndSetPwd.class);
            Bundle bundle = new Bundle();
            // WndSetPwd receives both values in a nested bundle under the key data, so these key
            // names must match the ones it reads.
            bundle.putInt("currentUsingIndex", currentIndex);
            bundle.putInt("selectIndex", selectedIndex);
            intent.putExtra("data", bundle);
            startActivity(intent);
        }
    }
}

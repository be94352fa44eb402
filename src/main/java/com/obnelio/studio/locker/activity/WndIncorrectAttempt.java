package com.obnelio.studio.locker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.andexert.library.RippleView;
import com.locker.fancy.R;
import com.obnelio.studio.locker.base.FancyBaseSlideActivity;
import com.obnelio.studio.locker.logic.LockSettings;

import java.util.ArrayList;

public class WndIncorrectAttempt extends FancyBaseSlideActivity implements View.OnClickListener {
    private RippleView rippleView;
    private ImageView number1View, number2View, number3View, number4View, number5View;

    private ArrayList<ImageView> numberViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incorrect_attempt);
        initViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        selectNumber(LockSettings.getInstance().getErrorPwdCount());
    }

    private void initViews() {
        rippleView = (RippleView) findViewById(R.id.ripp);
        number1View = (ImageView) findViewById(R.id.ivNumber1);
        number2View = (ImageView) findViewById(R.id.ivNumber2);
        number3View = (ImageView) findViewById(R.id.ivNumber3);
        number4View = (ImageView) findViewById(R.id.ivNumber4);
        number5View = (ImageView) findViewById(R.id.ivNumber5);
        if (numberViews == null)
            numberViews = new ArrayList<>();
        numberViews.add(number1View);
        numberViews.add(number2View);
        numberViews.add(number3View);
        numberViews.add(number4View);
        numberViews.add(number5View);
    }

    private void bindListeners() {
        rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        number1View.setOnClickListener(this);
        number2View.setOnClickListener(this);
        number3View.setOnClickListener(this);
        number4View.setOnClickListener(this);
        number5View.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivNumber1:
                selectNumber(1);
                break;
            case R.id.ivNumber2:
                selectNumber(2);
                break;
            case R.id.ivNumber3:
                selectNumber(3);
                break;
            case R.id.ivNumber4:
                selectNumber(4);
                break;
            case R.id.ivNumber5:
                selectNumber(5);
                break;
        }
    }

    private void selectNumber(int number) {
        LockSettings.getInstance().setErrorPwdCount(number);
        for (int i = 0; i < numberViews.size(); i++) {
            if (i == number - 1)
                numberViews.get(i).setImageResource(R.drawable.circle_ico_red);
            else
                numberViews.get(i).setImageResource(R.drawable.circle_ico_white);
        }
    }
}

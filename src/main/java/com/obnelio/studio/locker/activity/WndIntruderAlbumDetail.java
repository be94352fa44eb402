package com.obnelio.studio.locker.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.locker.fancy.R;
import com.obnelio.studio.locker.base.FancyBaseSlideActivity;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.view.CustomImageView;

import java.util.Date;
import java.util.Locale;

public class WndIntruderAlbumDetail extends FancyBaseSlideActivity {
    private CustomImageView photoView;
    private TextView descView, dateView;
    private RelativeLayout rootLayout;
    private String picPath, picTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_album_detail);
        initViews();
        loadContent();
    }

    private void initViews() {
        photoView = (CustomImageView) findViewById(R.id.ivBg);
        rootLayout = (RelativeLayout) findViewById(R.id.rlRoot);
        DeviceUtils.clearView(rootLayout);
        descView = (TextView) findViewById(R.id.tvDes);
        dateView = (TextView) findViewById(R.id.tvDate);
    }

    private void loadContent() {
        if (getIntent() == null)
            finish();
        else {
            picPath = getIntent().getStringExtra("path");
            picTime = getIntent().getStringExtra("time");
            if (TextUtils.isEmpty(picPath) || TextUtils.isEmpty(picTime))
                finish();
            else {
                Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                photoView.setImageBitmap(bitmap);
                String pkgName = LockSettings.getInstance().getUnLockPkgNameFor(picTime);
                descView.setText(descView.getText() + " " + pkgName);
                dateView.setText(formatDate(picTime));
            }
        }
    }

    private String formatDate(String time) {
        String result = time;
        if (!TextUtils.isEmpty(time)) {
            Date date = new Date(Long.parseLong(time));
            result = String.format(Locale.ENGLISH, "%tY", date) + "."
                    + String.format(Locale.ENGLISH, "%tm", date) + "."
                    + String.format(Locale.ENGLISH, "%te", date) + " "
                    + String.format(Locale.ENGLISH, "%tH", date) + ":"
                    + String.format(Locale.ENGLISH, "%tM", date);
        }
        return result;
    }
}

/*
 * Shows the newest intruder photo over a blurred background, together with its capture time and
 * the package name that LockSettings reports. onCreate first closes the activities tracked by
 * ActivityStack, then builds the views, wires the three clickable views and loads photos.
 * loadPhotos lists the directory picked by getCameraDir and reads each file name's prefix as a
 * millisecond timestamp. It sorts those timestamps newest first, matches each back to its file
 * path, formats it for display and shows index 0. The tip's "yes" choice closes the screen and
 * opens the store page for this app's package.
 */
package com.obnelio.studio.locker.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.locker.fancy.R;
import com.obnelio.studio.locker.base.FancyBaseSlideActivity;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.logic.ActivityStack;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.view.CustomImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class WndIntruderPhoto extends FancyBaseSlideActivity implements View.OnClickListener {
    private RelativeLayout rootLayout;
    private RelativeLayout tipLayout;
    private CustomImageView bgImage;
    /**
     * Paths in the same newest-first order as photoTimes; only index 0 of each list is read after
     * loading.
     */
    private ArrayList<String> photoPaths;
    /**
     * Holds raw millisecond strings while sorting and matching, then each entry is replaced by its
     * formatted text.
     */
    private ArrayList<String> photoTimes;
    private TextView descText;
    private TextView dateText;
    private TextView noButton;
    private TextView yesButton;
    private ImageView deleteView;
    /**
     * Formatted time of the newest photo, shown in dateText.
     */
    private String currentTime;
    private String currentPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityStack.getInstance().finishAll();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_photo);
        this.initViews();
        this.bindListeners();
        this.loadPhotos();
    }

    private void initViews() {
        deleteView = (ImageView) findViewById(R.id.ivDel);
        bgImage = (CustomImageView) findViewById(R.id.ivBg);
        // The blurred bitmap is the fallback background; loadPhotos replaces it only when at least
        // one photo is found.
        bgImage.setImageBitmap(LockSettings.getInstance().getBlurBitmap());
        rootLayout = (RelativeLayout) findViewById(R.id.rlRoot);
        tipLayout = (RelativeLayout) findViewById(R.id.rlTip);
        DeviceUtils.clearView(rootLayout);
        descText = (TextView) findViewById(R.id.tvDes);
        dateText = (TextView) findViewById(R.id.tvDate);
        noButton = (TextView) findViewById(R.id.tvNot);
        yesButton = (TextView) findViewById(R.id.tvYes);
    }

    private void bindListeners() {
        deleteView.setOnClickListener(this);
        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
    }

    private void loadPhotos() {
        photoPaths = new ArrayList<String>();
        photoTimes = new ArrayList<String>();
        ArrayList<String> filePathList = new ArrayList<String>();
        ArrayList<String> fileNameList = new ArrayList<String>();
        String dir = getCameraDir();
        File file = new File(dir);
        File[] files = file.listFiles();
        // listFiles returns null when the path is not a readable directory, and the screen then
        // closes; an empty directory gives an empty array and ends at the size check below with
        // the blurred background left in place.
        if (files == null) {
            closeActivity();
            return;
        } else {
            for (int i = 0; i < files.length; i++) {
                File photo = files[i];
                String name = photo.getName();
                // Keeps the text before the first dot, so a file named 1500000000000.jpg yields
                // the timestamp 1500000000000. The same string goes into both lists so the sorted
                // order can be matched back to paths.
                name = name.substring(0, name.indexOf("."));
                fileNameList.add(name);
                photoTimes.add(name);
                filePathList.add(photo.getPath());
            }
            // Sorts by numeric value, largest first, so "200" comes before "100". Every prefix
            // must parse as a decimal long.
            Collections.sort(photoTimes, new Comparator<String>() {
                public int compare(String o1, String o2) {
                    return compareTimes(o1, o2);
                }

                public int compareTimes(String s1, String s2) {
                    return new Long(s2).compareTo(new Long(s1));// 降序
                }

            });
            // For each sorted time, scans the unsorted names and appends the path at every index
            // whose name is equal. Two files with the same prefix therefore each add both of their
            // paths.
            for (int i = 0; i < photoTimes.size(); i++) {
                for (int j = 0; j < fileNameList.size(); j++) {
                    if (photoTimes.get(i).equals(fileNameList.get(j))) {
                        photoPaths.add(filePathList.get(j));
                    }
                }
                // Formatting happens only after the match above, because the match needs the raw
                // timestamp stored at index i.
                photoTimes.set(i, formatTime(photoTimes.get(i)));
            }
            // An empty directory leaves the texts and the blurred background unchanged.
            if (photoTimes.size() == 0 || photoPaths.size() == 0) {
                return;
            }
            currentTime = photoTimes.get(0);
            currentPath = photoPaths.get(0);
            // decodeFile returns null when the file cannot be decoded, which clears the image.
            bgImage.setImageBitmap(BitmapFactory.decodeFile(currentPath));

            String unlock_package_name = LockSettings.getInstance().getUnLockPkgName();
            // Appends the package name to whatever text the layout already gives tvDes.
            descText.setText(descText.getText() + " " + unlock_package_name);
            dateText.setText(currentTime);
            return;
        }
    }

    /**
     * Formats a millisecond string in the default time zone as year.month.day hour:minute. The
     * month, hour and minute are two digits, and the day (%te) has no leading zero. For "0" in a
     * UTC zone this gives "1970.01.1 00:00". Null or empty input is returned unchanged.
     */
    private String formatTime(String longTime) {
        if (TextUtils.isEmpty(longTime)) {
            return longTime;
        }
        Date date = new Date(Long.parseLong(longTime));
        String val = "";
        val = val + String.format(Locale.ENGLISH, "%tY", date);
        val = val + ".";
        val = val + String.format(Locale.ENGLISH, "%tm", date);
        val = val + ".";
        val = val + String.format(Locale.ENGLISH, "%te", date);
        val = val + " ";
        val = val + String.format(Locale.ENGLISH, "%tH", date);
        val = val + ":";
        val = val + String.format(Locale.ENGLISH, "%tM", date);
        return val;
    }

    /**
     * Always creates the cache and cache/camera folders under the data directory and returns the
     * latter by default. When external storage is mounted, it instead creates and returns
     * fancylock/camera on external storage. The results of mkdirs are not checked.
     */
    private String getCameraDir() {
        String tmp_dir_path = Environment.getDataDirectory() + "/cache";
        File tmp_dir = new File(tmp_dir_path);
        if (!tmp_dir.exists()) {
            tmp_dir.mkdirs();
        }

        String camera_tmp_dir_path = Environment.getDataDirectory() + "/cache/camera";
        File camera_tmp_dir = new File(camera_tmp_dir_path);
        if (!camera_tmp_dir.exists()) {
            camera_tmp_dir.mkdirs();
        }

        String camera_dir_path = camera_tmp_dir_path;
        boolean mExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
        }
        if (mExternalStorageAvailable) {
            String dir_path = Environment.getExternalStorageDirectory() + "/fancylock";
            File dir = new File(dir_path);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            camera_dir_path = Environment.getExternalStorageDirectory() + "/fancylock/camera";
            File camera_dir = new File(camera_dir_path);
            if (!camera_dir.exists()) {
                camera_dir.mkdirs();
            }
        }
        return camera_dir_path;
    }

    @Override
    public void onClick(View v) {
        // The delete icon only closes the screen; it does not remove any file.
        switch (v.getId()) {
            case R.id.ivDel:
                this.closeActivity();
                break;
            case R.id.tvNot:
                this.onTipChoice(false);
                break;
            case R.id.tvYes:
                this.onTipChoice(true);
                break;
        }
    }

    private void closeActivity() {
        this.finish();
    }

    private void onTipChoice(boolean yes) {
        tipLayout.setVisibility(View.GONE);

        if (yes) {
            this.finish();

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + this.getPackageName()));
                startActivity(intent);
            } catch (Exception e) {

            }
        }
    }
}

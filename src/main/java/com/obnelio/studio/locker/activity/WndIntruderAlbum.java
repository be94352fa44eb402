package com.obnelio.studio.locker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.locker.fancy.R;
import com.obnelio.studio.locker.base.FancyBaseSlideActivity;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.view.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class WndIntruderAlbum extends FancyBaseSlideActivity implements View.OnClickListener {
    private ImageView delButton;
    private RippleView rippleView;
    private TextView yesButton, notButton;
    private RelativeLayout noneLayout, tipLayout, rootLayout;
    private RecyclerView recyclerView;
    private AlbumAdapter adapter;
    private ArrayList<String> imagePaths, dates;
    ArrayList<String> paths, times;
    private boolean deleteMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_album);
        initViews();
        bindListeners();
        loadImages();
    }

    /***
     * 初始化UI
     */
    private void initViews() {
        delButton = (ImageView) findViewById(R.id.ivDel);
        rippleView = (RippleView) findViewById(R.id.ripp);
        noneLayout = (RelativeLayout) findViewById(R.id.rlNone);
        tipLayout = (RelativeLayout) findViewById(R.id.rlTip);
        rootLayout = (RelativeLayout) findViewById(R.id.rlRoot);
        DeviceUtils.clearView(rootLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new AlbumAdapter();
        recyclerView.setAdapter(adapter);
        notButton = (TextView) findViewById(R.id.tvNot);
        yesButton = (TextView) findViewById(R.id.tvYes);
    }

    /****
     * 关联事件
     */
    private void bindListeners() {
        rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        delButton.setOnClickListener(this);
        notButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
    }

    private void loadImages() {
        imagePaths = new ArrayList<>();
        dates = new ArrayList<>();
        paths = new ArrayList<>();
        times = new ArrayList<>();
        final String path = getPhotoDir();
        File dir = new File(path);
        File[] filesArray = dir.listFiles();
        if (filesArray != null) {
            for (int i = 0; i < filesArray.length; i++) {
                File file = filesArray[i];
                String fileName = file.getName();
                fileName = fileName.substring(0, fileName.indexOf("."));
                times.add(fileName);
                dates.add(fileName);
                paths.add(file.getPath());
            }
            Collections.sort(dates, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    Long l11 = new Long(rhs);
                    Long l12 = new Long(lhs);
                    return l11.compareTo(l12);
                }
            });
            // 依次设置图片路径和时间
            for (int i = 0; i < dates.size(); i++) {
                for (int j = 0; j < times.size(); j++) {
                    if (dates.get(i).equals(times.get(j))) {
                        imagePaths.add(paths.get(j));
                    }
                }
                dates.set(i, formatDate(dates.get(i)));
            }
            Collections.sort(times, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    Long l11 = new Long(rhs);
                    Long l12 = new Long(lhs);
                    return l11.compareTo(l12);
                }
            });
            if (imagePaths.size() == 0 || dates.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                delButton.setVisibility(View.GONE);
                noneLayout.setVisibility(View.VISIBLE);
                tipLayout.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                delButton.setVisibility(View.VISIBLE);
                noneLayout.setVisibility(View.GONE);
                if (LockSettings.getInstance().isClickIntruderTip())
                    tipLayout.setVisibility(View.GONE);
                else
                    tipLayout.setVisibility(View.VISIBLE);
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

    /***
     * 获取照片存放目录
     */
    private String getPhotoDir() {
        File sdDir = null;
        String path = Environment.getDataDirectory() + "/cache";
        sdDir = new File(path);
        if (!sdDir.exists()) sdDir.mkdirs();
        path = Environment.getDataDirectory() + "/cache" + "/camera";
        sdDir = new File(path);
        if (!sdDir.exists()) sdDir.mkdirs();
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            path = Environment.getExternalStorageDirectory() + "/fancylock";
            sdDir = new File(path);
            if (!sdDir.exists()) sdDir.mkdirs();
            path = Environment.getExternalStorageDirectory() + "/fancylock" + "/camera";
            sdDir = new File(path);
            if (!sdDir.exists()) sdDir.mkdirs();
        }
        return path;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDel:
                toggleDeleteMode();
                break;
            case R.id.tvNot:
                rateApp(false);
                break;
            case R.id.tvYes:
                rateApp(true);
                break;
        }
    }

    private void toggleDeleteMode() {
        deleteMode = !deleteMode;
        if (deleteMode)
            delButton.setImageResource(R.drawable.bin_ico_w_open);
        else
            delButton.setImageResource(R.drawable.bin_ico_w);
        adapter.notifyDataSetChanged();
    }

    private void rateApp(boolean rate) {
        LockSettings.getInstance().setClickIntruderTip(true);
        tipLayout.setVisibility(View.GONE);
        if (rate) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                startActivity(intent);
            } catch (Exception e) {

            }
        }
    }

    public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = View.inflate(WndIntruderAlbum.this, R.layout.intruder_item, null);
            DeviceUtils.clearView(view);
            return new AlbumViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
            final AlbumViewHolder holder = (AlbumViewHolder) viewHolder;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(i));
            holder.photoView.setImageBitmap(bitmap);
            holder.dateView.setText(dates.get(i));
            if (deleteMode)
                holder.deleteView.setVisibility(View.VISIBLE);
            else
                holder.deleteView.setVisibility(View.GONE);
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WndIntruderAlbum.this, WndIntruderAlbumDetail.class);
                    intent.putExtra("path", imagePaths.get(i));
                    intent.putExtra("time", times.get(i));
                    startActivity(intent);
                }
            });
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ConfirmDialog dialog = new ConfirmDialog(WndIntruderAlbum.this);
                    dialog.setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onChoice(boolean confirm) {
                            if (confirm) {
                                File file = new File(imagePaths.get(i));
                                file.delete();
                                imagePaths.remove(i);
                                dates.remove(i);
                                times.remove(i);
                                getItemCount();
                                deleteMode = true;
                            } else
                                deleteMode = false;
                            notifyDataSetChanged();
                        }
                    });
                    dialog.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return dates.size();
        }

        private class AlbumViewHolder extends RecyclerView.ViewHolder {
            private ImageView photoView, deleteView;
            private TextView dateView;

            public AlbumViewHolder(View itemView) {
                super(itemView);
                photoView = (ImageView) itemView.findViewById(R.id.ivPic);
                dateView = (TextView) itemView.findViewById(R.id.tvDate);
                deleteView = (ImageView) itemView.findViewById(R.id.ivDel);
            }
        }
    }
}

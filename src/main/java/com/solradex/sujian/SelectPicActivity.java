/*
 * Lists the device's photos from MediaStore, newest first, and groups them by parent folder. They
 * are shown in a grid of square cells, three to a row. tvDir toggles a folder list that refills
 * the grid with one folder or with all photos. Tapping a picture returns its file path as the
 * "path" extra with RESULT_OK. allImages holds every photo and folders holds the groups, while
 * images is the list the grid adapter shows, refilled from either one.
 */
package com.solradex.sujian;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solradex.common.base.BaseActivity;
import com.solradex.common.base.UmBaseAdapter;
import com.solradex.sujian.adapter.PicDirAdapter;
import com.solradex.sujian.common.GlideUtils;
import com.solradex.sujian.model.Folder;
import com.solradex.sujian.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本地图片选择，点选后返回图片路径 path
 */
public class SelectPicActivity extends BaseActivity {
    /**
     * Callers pass this as the request code; PostCardActivity matches it in onActivityResult.
     */
    public static final int REQUEST_IMAGE = 1001;
    public static final int CROP_IMAGE = 1002;

    GridView gvPics;
    ListView lvDirs;
    TextView tvDir;

    ArrayList<Folder> folders = new ArrayList<>();
    List<Image> allImages = new ArrayList<>();
    List<Image> images = new ArrayList<>();
    UmBaseAdapter<Image> picAdapter;
    /**
     * Side of each grid cell in pixels, a third of the screen width; a 1080 px wide screen gives
     * 360.
     */
    int size;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_select_pic;
    }

    @Override
    protected void initView() {
        initToolbar("选择图片");
        gvPics = findViewById(R.id.gvPics);
        lvDirs = findViewById(R.id.lvDirs);
        tvDir = findViewById(R.id.tvDir);
        size = getResources().getDisplayMetrics().widthPixels / 3;
        picAdapter = new UmBaseAdapter<Image>(mContext, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView iv = (ImageView) convertView;
                if (iv == null) {
                    iv = new ImageView(mContext);
                    iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                GlideUtils.loadImageView(mContext, getItem(position).path, iv, size, size);
                return iv;
            }
        };
        gvPics.setAdapter(picAdapter);
    }

    @Override
    protected void initEvent() {
        gvPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // images is the list currently shown, so position maps to the picture that was
                // tapped.
                intent.putExtra("path", images.get(position).path);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        tvDir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The folder list opens only when there are folders.
                if (folders.size() > 0) {
                    lvDirs.setVisibility(lvDirs.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }
        });
        lvDirs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is all photos.
                images.clear();
                if (position == 0) {
                    images.addAll(allImages);
                    tvDir.setText(R.string.select_pic_all);
                } else {
                    Folder folder = (Folder) parent.getItemAtPosition(position);
                    images.addAll(folder.images);
                    tvDir.setText(folder.name);
                }
                picAdapter.notifyDataSetChanged();
                lvDirs.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initData() {
        // Newest first, so each folder's cover is its latest picture.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            // Maps a folder's absolute path to its Folder; the folders list keeps first-seen
            // order, so the folder holding the newest photo comes first.
            HashMap<String, Folder> map = new HashMap<>();
            while (cursor.moveToNext()) {
                Image image = new Image();
                // Column 0 is DATA, the only column asked for, which holds the file path.
                image.path = cursor.getString(0);
                File dir = new File(image.path).getParentFile();
                Folder folder = map.get(dir.getAbsolutePath());
                if (folder == null) {
                    folder = new Folder();
                    folder.name = dir.getName();
                    folder.path = dir.getAbsolutePath();
                    folder.cover = image;
                    map.put(folder.path, folder);
                    folders.add(folder);
                }
                // Each photo goes into both its folder and allImages, in cursor order.
                folder.images.add(image);
                allImages.add(image);
            }
            // A null cursor leaves every list empty: the grid shows nothing, and tvDir does not
            // open the folder list.
            cursor.close();
        }
        // images is filled in place rather than reassigned, because picAdapter was built on this
        // same list object.
        images.addAll(allImages);
        picAdapter.notifyDataSetChanged();
        lvDirs.setAdapter(new PicDirAdapter(mContext, folders));
    }
}

// Stand-in for the image-picker fork (com.zhihu.matisse): lists the device's pictures; a tap picks one.
package com.zhihu.matisse.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.R;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.ui.SelectImageActivity;

import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private static final int REQUEST_CLIP = 1;

    private final List<String> paths = new ArrayList<>();
    private SelectionSpec spec;
    private int itemSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Always the Dracula theme; Matisse's activity takes its theme from the spec, which this
        // stub lacks.
        setTheme(R.style.Matisse_Dracula);
        super.onCreate(savedInstanceState);
        spec = SelectionSpec.getInstance();
        // Called on every start; Matisse restricts orientation only when the spec asks for one.
        setRequestedOrientation(spec.orientation);
        setContentView(R.layout.matisse_activity_matisse);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("选择图片");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        int width = getResources().getDisplayMetrics().widthPixels;
        int columns = Math.max(1, width / spec.gridExpectedSize);
        itemSize = width / columns;
        GridView grid = (GridView) findViewById(R.id.matisse_grid);
        grid.setNumColumns(columns);
        loadPaths();
        grid.setAdapter(new PicAdapter());
        grid.setOnItemClickListener(this);
    }

    // Newest first, only the MIME types given to choose().
    private void loadPaths() {
        List<String> types = new ArrayList<>();
        StringBuilder selection = new StringBuilder(MediaStore.Images.Media.MIME_TYPE + " IN (");
        for (MimeType type : spec.mimeTypes) {
            selection.append(types.isEmpty() ? "?" : ",?");
            types.add(type.mimeTypeName);
        }
        selection.append(")");
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, selection.toString(),
                types.toArray(new String[0]), MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = paths.get(position);
        if (spec.clipWidth > 0) {
            Intent intent = new Intent(this, SelectImageActivity.class);
            intent.putExtra("data", path);
            startActivityForResult(intent, REQUEST_CLIP);
        } else {
            Intent result = new Intent();
            result.putExtra("path", path);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled crop leaves the grid open for another pick.
        if (requestCode == REQUEST_CLIP && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class PicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(MatisseActivity.this);
                imageView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            spec.imageEngine.loadThumbnail(MatisseActivity.this, (int) (itemSize * spec.thumbnailScale),
                    paths.get(position), imageView);
            return imageView;
        }
    }
}

/*
 * Loads the image whose path arrives in the launching intent's "data" extra into a clip layout so
 * the user can crop it. When the OK menu item is chosen, the clipped bitmap is scaled using the
 * configured clip width for both dimensions. It is saved as a timestamped JPEG under the crop
 * directory, and that path is returned in the "path" result extra with RESULT_OK before the
 * activity finishes.
 */
package com.zhihu.matisse.internal.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.zhihu.matisse.R;
import com.zhihu.matisse.common.DownLoaderDir;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.ui.widget.clipimage.ClipImageLayout;
import com.zhihu.matisse.internal.utils.ImageUtils;

import java.io.File;

/**
 * 图片裁剪
 */
public class SelectImageActivity extends AppCompatActivity {

    private ClipImageLayout mClipImageLayout;
    private String imagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that it applies when the layout is
        // inflated.
        setTheme(R.style.Matisse_Dracula);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        //标题栏
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("图片裁切");
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        //获取图片地址
        mClipImageLayout = findViewById(R.id.clipImageLayout);
        Bundle bundle = getIntent().getExtras();
        // Without extras, no image is loaded and imagePath stays null.
        if (bundle != null) {
            imagePath = bundle.getString("data");
            mClipImageLayout.initImage(ImageUtils.getSDCardImg(imagePath));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ok, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is treated as back, so no OK
        // result is set.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.menu_ok) {
            Bitmap bitmap = mClipImageLayout.clip();

            // Creates the crop directory, including any parent folders, when it is missing, so the
            // save below has a folder to write into.
            if(!new File(DownLoaderDir.cropDir).exists()) {
                new File(DownLoaderDir.cropDir).mkdirs();
            }
            String path = DownLoaderDir.cropDir + System.currentTimeMillis() + ".jpg";
            File file = new File(path);
            ImageUtils.saveBitmap(file, ImageUtils.zoomBitmapBySize(bitmap, SelectionSpec.getInstance().clipWidth, SelectionSpec.getInstance().clipWidth));

            Intent result = new Intent();
            result.putExtra("path", path);
            setResult(Activity.RESULT_OK, result);
            finish();
        }
        // Other items fall through to the default handling, and the OK branch also reaches this
        // line after finish().
        return super.onOptionsItemSelected(item);
    }
}

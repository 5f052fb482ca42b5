// Stand-in for the image-picker fork (com.zhihu.matisse): thumbnails through Glide 3.
package com.zhihu.matisse.engine.impl;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zhihu.matisse.engine.ImageEngine;

import java.io.File;

public class GlideEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, String path, ImageView imageView) {
        Glide.with(context).load(new File(path)).override(resize, resize).centerCrop().into(imageView);
    }
}

// Stand-in for the image-picker fork (com.zhihu.matisse): how the picker loads its thumbnails.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {

    void loadThumbnail(Context context, int resize, String path, ImageView imageView);
}

// Stand-in for the image-picker fork (com.zhihu.matisse): where cropped pictures are written.
package com.zhihu.matisse.common;

import android.os.Environment;

public class DownLoaderDir {

    public static final String cropDir = Environment.getExternalStorageDirectory().getPath() + "/sujian/crop/";
}

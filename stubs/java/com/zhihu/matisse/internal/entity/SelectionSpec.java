// Stand-in for the image-picker fork (com.zhihu.matisse): the options of the current pick.
package com.zhihu.matisse.internal.entity;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;

import java.util.Set;

public final class SelectionSpec {

    private static SelectionSpec instance = new SelectionSpec();

    public Set<MimeType> mimeTypes;
    public int orientation;
    public int gridExpectedSize;
    public float thumbnailScale;
    public ImageEngine imageEngine;
    public int clipWidth;

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return instance;
    }

    /** A fresh spec for each pick, so that no option (clipWidth above all) leaks into the next one. */
    public static SelectionSpec getCleanInstance() {
        // Matisse resets its one instance in place; this stub swaps in a new object.
        instance = new SelectionSpec();
        return instance;
    }
}

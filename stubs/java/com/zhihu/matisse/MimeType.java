// Stand-in for the image-picker fork (com.zhihu.matisse): the image types the picker lists.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    /**
     * Matisse also defines GIF, BMP and video types.
     */
    JPEG("image/jpeg"),
    PNG("image/png"),
    WEBP("image/webp");

    public final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> of(MimeType type, MimeType... rest) {
        return EnumSet.of(type, rest);
    }
}

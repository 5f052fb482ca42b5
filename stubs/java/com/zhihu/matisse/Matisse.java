// Stand-in for the image-picker fork (com.zhihu.matisse): entry point of the picker.
package com.zhihu.matisse;

import android.app.Activity;

import java.util.Set;

public final class Matisse {

    /**
     * Matisse holds the activity through a WeakReference; here it is held directly.
     */
    final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }
}

/*
 * Caches child view lookups for each item view. The first call for an id runs findViewById and
 * stores the result in a SparseArray kept as the view's tag, and later calls return the stored
 * view. The tag must hold nothing else, or the cast fails.
 */
package com.solradex.sujian.adapter;

import android.util.SparseArray;
import android.view.View;

public class BaseViewHolder {
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}

/*
 * Base list adapter that holds a context and a list; count, item lookup and ids come from the
 * list, and subclasses supply getView.
 */
package com.solradex.common.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类, 子类只需实现 getView.
 */
public abstract class UmBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> mList;

    public UmBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list shows as empty; getItem does not check for null.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when items are inserted or removed.
        return position;
    }
}

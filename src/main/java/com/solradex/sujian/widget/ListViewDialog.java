/*
 * Shows a caller-supplied adapter in a dialog holding a vertical RecyclerView, and sizes the
 * window from the adapter's item count. Short lists wrap their content, while longer ones get a
 * fixed height so the list scrolls inside it. The adapter field must be assigned before the
 * content view is built, because building the view attaches it to the list.
 */
package com.solradex.sujian.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.solradex.common.tools.DisplayUtils;
import com.solradex.sujian.R;
import com.solradex.sujian.model.WordAlbum;
import com.zhy.adapter.recyclerview.CommonAdapter;

/**
 * Dialog that shows a CommonAdapter adapter of WordAlbum items in a vertical list, with its height capped
 * once the list gets long.
 */
public class ListViewDialog extends Dialog {
    Context mContext;
    CommonAdapter adapter;

    public ListViewDialog(@NonNull Context context, CommonAdapter<WordAlbum> adapter) {
        super(context, R.style.FullScreentDialog);
        this.mContext = context;
        this.adapter = adapter;
        setContentView(getDialogView());
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        int maxHeight = DisplayUtils.dip2px(mContext,450);
        // With 6 items the window wraps its content; with 10 items the else branch runs and the
        // window is 450dp tall, converted to pixels.
        if (adapter.getDatas().size() < 7) {
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, maxHeight);
        }
    }

    public View getDialogView() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_listview, null);
        RecyclerView lv = view.findViewById(R.id.listView);
        lv.setLayoutManager(new LinearLayoutManager(mContext));
        // Turns off the over-scroll glow at the list edges.
        lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lv.setAdapter(adapter);
        return view;
    }
}

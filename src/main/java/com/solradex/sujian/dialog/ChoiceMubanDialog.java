/*
 * Shows a bottom-anchored dialog holding a horizontal RecyclerView of seven drawable resource ids,
 * rendered by GalleryAdapter. The constructor styles the window and builds the content through
 * getDialogView, handing the caller's listener to the adapter. showDialog then displays the dialog
 * and stretches it to the full screen width.
 */
package com.solradex.sujian.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.solradex.common.tools.DisplayUtils;
import com.solradex.sujian.R;
import com.solradex.sujian.adapter.GalleryAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChoiceMubanDialog extends Dialog  {

    private List<Integer>  mDatas;
    private RecyclerView mRecyclerView;
    private GalleryAdapter  mAdapter;
    private Context mContext;
    private GalleryAdapter.OnItemClickLitener mOnItemClickLitener;

    public ChoiceMubanDialog(@NonNull Context context,GalleryAdapter.OnItemClickLitener listener) {
        super(context, R.style.BottomDialog);
        mContext = context;
        mOnItemClickLitener = listener;
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomAnim);
        // Content is built here, after mContext and mOnItemClickLitener are set, because
        // getDialogView reads both.
        setContentView(getDialogView());
    }


    public View getDialogView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_choice_muban,null);
        mRecyclerView = (RecyclerView)view. findViewById(R.id.id_recyclerview_horizontal);

        //设置LinearLayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // The adapter receives this list of resource ids in the order added, so item position 0 is
        // paper_01 and position 6 is paper_07.
        mDatas = new ArrayList<Integer>();
        mDatas.add(R.drawable.paper_01);
        mDatas.add(R.drawable.paper_02);
        mDatas.add(R.drawable.paper_03);
        mDatas.add(R.drawable.paper_04);
        mDatas.add(R.drawable.paper_05);
        mDatas.add(R.drawable.paper_06);
        mDatas.add(R.drawable.paper_07);

        //设置适配器
        mAdapter = new GalleryAdapter(mContext, mDatas);
        mRecyclerView.setAdapter(mAdapter);

        //Item点击监听
        if (mOnItemClickLitener!=null) {
            mAdapter.setOnItemClickLitener(mOnItemClickLitener);
        }
        return view;
    }

    public void showDialog() {
        show();
        // The width is applied after show(), once the window is displayed; on a 1080-pixel-wide
        // screen the dialog becomes 1080 pixels wide whatever the style's default width is.
        WindowManager.LayoutParams params =  getWindow().getAttributes();
        params.width = DisplayUtils.getScreenWidth(mContext);
        getWindow().setAttributes(params);
    }

}

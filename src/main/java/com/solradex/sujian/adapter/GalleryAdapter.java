/*
 * RecyclerView adapter that shows drawable resource ids as image tiles 72 by 108 dp, with 6 dp
 * margins and cropped to fill. Taps go to the listener given to setOnItemClickLitener, with the
 * item's current adapter position.
 */
package com.solradex.sujian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solradex.common.tools.DisplayUtils;

import java.util.List;

/**
 * 横向的信纸模板列表
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private Context mContext;
    /**
     * Each item is a drawable resource id for setImageResource; the caller's list is held as
     * given.
     */
    private List<Integer> mDatas;
    private OnItemClickLitener mOnItemClickLitener;

    public GalleryAdapter(Context context, List<Integer> datas) {
        mContext = context;
        mDatas = datas;
    }

    /**
     * With no listener set, taps are ignored.
     */
    public void setOnItemClickLitener(OnItemClickLitener listener) {
        mOnItemClickLitener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(mContext);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                DisplayUtils.dip2px(mContext, 72), DisplayUtils.dip2px(mContext, 108));
        int margin = DisplayUtils.dip2px(mContext, 6);
        params.setMargins(margin, margin, margin, margin);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.imageView.setImageResource(mDatas.get(position));
        // Each bind sets a new listener, which replaces the one left from the recycled holder's
        // previous item.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    // The position is read when the tap happens, so it stays right after items
                    // move; it is NO_POSITION (-1) while the item is being removed.
                    mOnItemClickLitener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ViewHolder(ImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }
}

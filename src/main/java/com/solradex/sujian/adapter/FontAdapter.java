/*
 * Lists downloadable fonts. Each row shows a cover image or the font's title, a mark on the
 * selected font, and either a download button or a progress bar. Image and download addresses are
 * built from a root URL read from preferences, and the selected row comes from the stored
 * "fontpos" index. One adapter-wide flag allows only a single download at a time, and the download
 * callbacks update the item's flags and the row's views before redrawing every row.
 */
package com.solradex.sujian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.solradex.common.base.UmBaseAdapter;
import com.solradex.common.tools.DownloadUtils;
import com.solradex.common.tools.NetWorkUtils;
import com.solradex.common.tools.SPUtil;
import com.solradex.common.tools.StringUtils;
import com.solradex.common.tools.ToastUtil;
import com.solradex.sujian.R;
import com.solradex.sujian.model.FontItem;

import java.util.List;

public class FontAdapter extends UmBaseAdapter<FontItem>{


    public FontAdapter(Context context, List<FontItem> lists) {
        super(context, lists);
    }
    /**
     * Holds a row's views so they are looked up once per inflated view and then reused through the
     * tag.
     */
    public class ViewHolder{
        ImageView ivStatus;//状态
        TextView tvName;//名字
        CheckedTextView tvDown;//下载按钮
        ImageView ivIcon;//封面
        ProgressBar pbLoading;//下载进度条
    }
    //判断文件是否在下载
    boolean isLoading;

    @Override
    public View getView(final int position,  View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // convertView is null only for a newly created row; otherwise its holder comes back from
        // the tag set here.
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_font, null, false);
            viewHolder.ivStatus=convertView.findViewById(R.id.ivChecked);
            viewHolder.tvName=convertView.findViewById(R.id.tvFontTitle);
            viewHolder.tvDown=convertView.findViewById(R.id.tvDownload);
            viewHolder.ivIcon=convertView.findViewById(R.id.ivFontIcon);
            viewHolder.pbLoading=convertView.findViewById(R.id.pbLoading);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();

        }
        // Read again on every bind, so a changed preference applies to rows drawn afterwards; the
        // default is used when nothing is stored.
        final String rooturl=SPUtil.get(context,"rooturl","http://www.fonts.example/font/").toString();
        final FontItem item=mList.get(position);
        // With no cover path, the title text takes the image's place.
        if(StringUtils.isEmpty(item.pic)){
            viewHolder.tvName.setText(item.title);
            viewHolder.ivIcon.setVisibility(View.GONE);
            viewHolder.tvName.setVisibility(View.VISIBLE);
        }
        else{
            viewHolder.tvName.setText("");
            viewHolder.tvName.setVisibility(View.GONE);
            viewHolder.ivIcon.setVisibility(View.VISIBLE);
            final ViewHolder finalViewHolder = viewHolder;
            // Both callbacks return false, so Glide still does its own handling; when the load
            // fails, the row falls back to the title. finalViewHolder exists because the anonymous
            // listener can only capture an effectively final reference.
            Glide.with(context).load(rooturl+item.pic).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    finalViewHolder.tvName.setText(item.title);
                    finalViewHolder.ivIcon.setVisibility(View.GONE);
                    finalViewHolder.tvName.setVisibility(View.VISIBLE);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    return false;
                }
            }).into(viewHolder.ivIcon);
        }
        // Only the row whose index equals the stored fontpos (default 0) shows the check mark. The
        // others become invisible rather than gone, so the row keeps its layout.
        viewHolder.ivStatus.setVisibility((Integer)SPUtil.get(context,"fontpos",0)==position? View.VISIBLE:View.INVISIBLE);


        viewHolder.tvDown.setText(item.downloaded?"已下载":"免费下载");
        viewHolder.tvDown.setChecked(item.downloaded);
        // Row 0 never shows download controls, whatever its flags say.
        if(position==0){
            viewHolder.tvDown.setVisibility(View.GONE);
            viewHolder.pbLoading.setVisibility(View.GONE);
        }else{
            // While the item is downloading, the progress bar replaces the button; the flag is
            // kept on the item, so a redrawn row keeps this state.
            viewHolder.tvDown.setVisibility(item.downloading?View.GONE:View.VISIBLE);
            viewHolder.pbLoading.setVisibility(item.downloading?View.VISIBLE:View.GONE);
        }

        if(!item.downloaded){
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.tvDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only one download may run at a time across all rows; a tap during another
                    // download shows a wait message instead.
                    if(isLoading){
                        ToastUtil.showToast(context,context.getString(R.string.wait_downtask_over));
                        return;
                    }
                    if(!NetWorkUtils.checkNetwork(context)){
                        ToastUtil.showToast(context,context.getString(R.string.no_network_view_hint));
                        return;
                    }
                    // The flag and the item state are set before the download starts, so repeated
                    // taps are refused.
                    isLoading=true;
                    item.downloading=true;
                    finalViewHolder.pbLoading.setVisibility(View.VISIBLE);
                    finalViewHolder.tvDown.setVisibility(View.GONE);
                    DownloadUtils du=new DownloadUtils(context);
                    // The request address is rooturl plus downloadUrl, and the same downloadUrl
                    // value is passed again after the "/sujian/font/" argument.
                    du.downloadFile(rooturl+item.downloadUrl, item.title+"下载", "请稍等...", "/sujian/font/", item.downloadUrl, new DownloadUtils.DownloadResult() {
                        @Override
                        public void onFail() {
                            isLoading=false;
                            item.downloading=false;
                            finalViewHolder.tvDown.setVisibility(View.VISIBLE);
                            finalViewHolder.pbLoading.setVisibility(View.GONE);
                            ToastUtil.showToast(context,"下载失败...");
                            // The row view may show another font by now, so every row is drawn
                            // again from its item.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onSuccess() {
                            // Marks the item as downloaded, so the next bind shows the checked
                            // label and removes the click listener.
                            isLoading=false;
                            item.downloading=false;
                            item.downloaded = true;
                            finalViewHolder.tvDown.setChecked(true);
                            finalViewHolder.tvDown.setText("已下载");
                            finalViewHolder.tvDown.setVisibility(View.VISIBLE);
                            finalViewHolder.pbLoading.setVisibility(View.GONE);
                            notifyDataSetChanged();
                        }
                    });
                }
            });
        }else{
            // A recycled view keeps the listener of the font it showed before.
            viewHolder.tvDown.setOnClickListener(null);
        }

        return convertView;
    }

}

/*
 * Lists photo folders for a picker, with an extra "all photos" row in front. Every position after
 * 0 maps to the folder at position-1, while row 0 adds up the image counts of all folders and uses
 * the first folder's cover. Child views are looked up through BaseViewHolder's tag cache.
 */
package com.solradex.sujian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solradex.common.tools.DisplayUtils;
import com.solradex.sujian.R;
import com.solradex.sujian.common.DownloadDir;
import com.solradex.sujian.common.GlideUtils;
import com.solradex.sujian.model.Folder;

import java.util.ArrayList;

public class PicDirAdapter extends BaseAdapter
{

    Context mContext;
    ArrayList<Folder> mFolders;
    int width;
    public PicDirAdapter(Context context, ArrayList<Folder> folders)
    {
        mContext = context;
        mFolders = folders;
        // 67 dp in pixels, the size requested for each cover image.
        width=DisplayUtils.dip2px(mContext,67);
    }

    @Override
    public int getCount()
    {
        // One more than the folder count, for the leading all-photos row; 3 folders give 4 rows.
        return mFolders.size()+1;
    }

    @Override
    public Folder getItem(int position)
    {
        // Row 0 has no folder and returns null, so callers need to check for it.
        return position==0?null:mFolders.get(position-1);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if(convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_selector_list_dir_item, null);
        }

        ImageView cover = BaseViewHolder.get(convertView, R.id.id_dir_item_image);
        TextView name = BaseViewHolder.get(convertView, R.id.id_dir_item_name);
        TextView path = BaseViewHolder.get(convertView, R.id.id_dir_item_path);
        TextView size = BaseViewHolder.get(convertView, R.id.id_dir_item_count);

        if(position==0){
            name.setText("所有照片");
            // The all-photos row shows DownloadDir.SD as its path.
            path.setText(DownloadDir.SD);
            size.setText(getTotalImageSize() + "张");
            // The all-photos row borrows the first folder's cover; with no folder it has none.
            GlideUtils.loadImageView(mContext,mFolders.isEmpty()?null:mFolders.get(0).cover.path,cover,width,width);
        }
        else{
            Folder folder = getItem(position);
            String coverPath = folder.cover.path;
            path.setText(folder.path);
            name.setText(folder.name);
            size.setText(folder.images.size()+"张");
            GlideUtils.loadImageView(mContext,coverPath,cover,width,width);
        }

        return convertView;
    }

    private int getTotalImageSize()
    {
        int result = 0;
        // A null or empty folder list gives 0.
        if(mFolders != null && mFolders.size() > 0)
        {
            for(Folder f : mFolders)
            {
                result += f.images.size();
            }
        }
        return result;
    }


}

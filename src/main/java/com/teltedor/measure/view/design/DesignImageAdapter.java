/*
 * Binds a list of design image entries to reusable item views, each showing a thumbnail and, when
 * the entry has a url, a play button that opens PanoramaActivity with that url. setImages replaces
 * the list and triggers a redraw. getView inflates a row once, caches its two ImageViews in a
 * ViewHolder stored as the row's tag, and rebinds that holder on every call.
 */
package com.teltedor.measure.view.design;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.model.design.DesignImagesResp;
import com.teltedor.measure.service.avatar.ImageLoader2;

import java.util.ArrayList;

public class DesignImageAdapter extends BaseAdapter {
    private ArrayList<DesignImagesResp.ImageData> images;
    private LayoutInflater inflater;
    private Context context;

    public DesignImageAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Until setImages is called the list is null, so the adapter reports zero rows and getView
        // is never asked for one.
        return (null == images ? 0 : images.size());
    }

    @Override
    public Object getItem(int position) {
        return (null == images ? null : images.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id; -1 is returned only while no list has been set.
        return (null == images ? -1 : position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries the holder set as its tag when it was first inflated, so
        // the findViewById lookups run once per row view rather than once per bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_room_pic_item, null);
            holder.thumbnailView = (ImageView) convertView.findViewById(R.id.img_room_pic);
            holder.playButton = (ImageView) convertView.findViewById(R.id.img_play);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DesignImagesResp.ImageData image = images.get(position);
        // The url decides whether the row is playable, while the thumbnail field is what gets
        // drawn; the else branch must hide the play button explicitly because a recycled row may
        // have shown it for an earlier item.
        if (!TextUtils.isEmpty(image.url)) {
            ImageLoader2.loadImage(holder.thumbnailView, image.thumbnail, R.drawable.iv_zhanwei, R.drawable.iv_zhanwei,holder.thumbnailView.getWidth(),holder.thumbnailView.getHeight());
            holder.playButton.setVisibility(View.VISIBLE);
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this row's image, so the url is checked again at click
                    // time; if it is empty a short toast is shown instead of starting the
                    // activity.
                    if (!TextUtils.isEmpty(image.url)) {
                        Intent i = new Intent(context, PanoramaActivity.class);
                        i.putExtra("url", image.url);
                        context.startActivity(i);
                    } else {
                        Toast.makeText(context, "暂无全景图", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            holder.thumbnailView.setImageResource(R.drawable.icon_none);
            holder.playButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setImages(ArrayList<DesignImagesResp.ImageData> images) {
        // The caller's list is kept itself, not copied, and notifyDataSetChanged makes the
        // attached view query getCount and getView again.
        this.images = images;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public ImageView thumbnailView;
        public ImageView playButton;
    }

}

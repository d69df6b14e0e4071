/*
 * Shows score actions in two row forms chosen by type. Type 1 shows a name, a creation time and an
 * icon, and any other type shows only a full image. Images are fetched with Volley's ImageLoader
 * on NetApi's ad request queue, and bitmaps are stored in the shared ImageCacheManager instance.
 * setData replaces the list that getCount, getItem and getView read.
 */
package com.zt.wbus.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.zt.publicmodule.core.cache.ImageCacheManager;
import com.zt.publicmodule.core.model.ScoreAction;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.wbus.R;

import java.util.ArrayList;
import java.util.List;

public class ScoreActionsAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount is 0 before setData. setData may also set it to null, which
     * getCount treats as empty.
     */
    private List<ScoreAction> list = new ArrayList<ScoreAction>();
    private ImageCacheManager imageCacheManager;
    ViewHolder holder = null;
    protected LayoutInflater inflater;

    public ScoreActionsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        imageCacheManager = ImageCacheManager.getInstance();
    }

    /**
     * Keeps the caller's list reference; the caller must still call notifyDataSetChanged for the
     * list to redraw.
     */
    public void setData(List<ScoreAction> list) {
        this.list = list;
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public ScoreAction getItem(int position) {
        // Has no bounds or null check of its own and relies on being asked only for positions
        // below getCount.
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_score_action, null);
            holder = new ViewHolder();
            holder.actionTextLayout = (RelativeLayout) convertView.findViewById(R.id.score_action_text_layout);
            holder.actionImageLayout = (ImageView) convertView.findViewById(R.id.score_action_image_layout);
            holder.image = (ImageView) convertView.findViewById(R.id.score_action_image);
            holder.actionName = (TextView) convertView.findViewById(R.id.score_action_name);
            holder.actionDate = (TextView) convertView.findViewById(R.id.score_action_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (list != null) {
            ScoreAction scoreAction = list.get(position);
            if (scoreAction.getType() == 1) {
                holder.actionTextLayout.setVisibility(View.VISIBLE);
                holder.actionImageLayout.setVisibility(View.GONE);
                holder.actionName.setText(scoreAction.getName());
                holder.actionDate.setText(scoreAction.getCreateTime());
                // Each bind builds a new ImageLoader, but its cache forwards to the
                // ImageCacheManager singleton. A bitmap loaded for one row can therefore be served
                // from that cache to any later row with the same image.
                ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {

                    @Override
                    public void putBitmap(String key, Bitmap value) {
                        imageCacheManager.putBitmap(key, value);
                    }

                    @Override
                    public Bitmap getBitmap(String key) {
                        return imageCacheManager.getBitmap(key);
                    }
                };
                ImageLoader imageLoader = new ImageLoader(NetApi.getAdRequestQueue(), imageCache);
                // Uses the default image both while loading and on error, so a recycled row shows
                // the placeholder rather than the previous row's icon while loading.
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.image, R.drawable.defult_image, R.drawable.defult_image);
                imageLoader.get(scoreAction.getIco(), listener);
            } else {
                holder.actionTextLayout.setVisibility(View.GONE);
                holder.actionImageLayout.setVisibility(View.VISIBLE);
                ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {

                    @Override
                    public void putBitmap(String key, Bitmap value) {
                        imageCacheManager.putBitmap(key, value);
                    }

                    @Override
                    public Bitmap getBitmap(String key) {
                        return imageCacheManager.getBitmap(key);
                    }
                };
                ImageLoader imageLoader = new ImageLoader(NetApi.getAdRequestQueue(), imageCache);
                // Resource id 0 means no placeholder or error image, so the view keeps whatever it
                // showed until the new bitmap arrives.
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.actionImageLayout, 0, 0);
                imageLoader.get(scoreAction.getImagePath(), listener);
            }
        }
        return convertView;
    }

    /**
     * Child views cached in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        public RelativeLayout actionTextLayout;
        public ImageView actionImageLayout;
        public ImageView image;
        public TextView actionName;
        public TextView actionDate;
    }

}

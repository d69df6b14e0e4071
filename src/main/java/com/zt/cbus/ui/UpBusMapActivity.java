/*
 * Shows details of a place: two images loaded by URL with Volley's ImageLoader and a description
 * text, all taken from the launching intent's extras. initView must run before initData, because
 * initData binds the views that initView finds. Both loaders reach the ImageCacheManager singleton
 * through identical adapters, so an image already cached under the same key can be shown without
 * another download.
 */
package com.zt.cbus.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.zt.cbus.R;
import com.zt.publicmodule.core.cache.ImageCacheManager;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.util.LogBus;
import com.zt.wbus.ui.BaseActivity;

public class UpBusMapActivity extends BaseActivity {
    private TextView textView;
    private ImageView mapImage, streeImage;
    private final static String TAG = "UpBusMapActivity";
    private ImageCacheManager imageCacheManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_bus_layout, true);
        setTitle(true, "地点详情");
        imageCacheManager = ImageCacheManager.getInstance();
        initView();
        initData();
    }

    public void initView() {
        mapImage = (ImageView) findViewById(R.id.line_map_image);
        streeImage = (ImageView) findViewById(R.id.line_stree_image);
        textView = (TextView) findViewById(R.id.line_map_stree_des);
    }

    public void initData() {
        try {
            Intent intent = getIntent();
            String map = intent.getStringExtra("mapImage");
            String stree = intent.getStringExtra("streeImage");
            String text = intent.getStringExtra("androidDes");
            LogBus.i(TAG, "mapImage=" + map + " streeImage=" + stree + " androidDes=" + text);
            // Adapter from Volley's ImageCache interface to the app-wide cache manager; every put
            // and get goes straight through to it.
            ImageLoader.ImageCache imageCacheMap = new ImageLoader.ImageCache() {
                @Override
                public void putBitmap(String key, Bitmap value) {
                    imageCacheManager.putBitmap(key, value);
                }

                @Override
                public Bitmap getBitmap(String key) {
                    return imageCacheManager.getBitmap(key);
                }
            };
            ImageLoader imageLoader = new ImageLoader(NetApi.getAdRequestQueue(), imageCacheMap);
            // The same placeholder drawable is shown while the image loads and again if loading
            // fails.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(mapImage, R.drawable.polaroid, R.drawable.polaroid);
            // The request goes on the shared ad request queue; Volley requires ImageLoader.get to
            // be called on the main thread, which onCreate satisfies.
            imageLoader.get(map, listener);

            ImageLoader.ImageCache imageCacheStree = new ImageLoader.ImageCache() {
                @Override
                public void putBitmap(String key, Bitmap value) {
                    imageCacheManager.putBitmap(key, value);
                }

                @Override
                public Bitmap getBitmap(String key) {
                    return imageCacheManager.getBitmap(key);
                }
            };
            ImageLoader loader = new ImageLoader(NetApi.getAdRequestQueue(), imageCacheStree);
            ImageLoader.ImageListener listenerStree = ImageLoader.getImageListener(streeImage, R.drawable.polaroid, R.drawable.polaroid);
            loader.get(stree, listenerStree);
            textView.setText(text);
        } catch (Exception e) {
            Toast.makeText(this, "服务器数据异常", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}

/*
 * Process-wide holder of one Volley ImageLoader, built on NetApi's ad request queue with
 * ImageCacheManager as its cache; NetworkImageViews load their images through it.
 */
package com.zt.publicmodule.core.widget.flashview;

import android.content.Context;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.zt.publicmodule.R;
import com.zt.publicmodule.core.cache.ImageCacheManager;
import com.zt.publicmodule.core.net.NetApi;

public class ImageLoaderTools {

	private static Context mContext;
	
	private ImageCacheManager imageCacheManager;
	private ImageLoader imageLoader;
	
	private ImageLoaderTools(Context context) {
		mContext = context;
		imageCacheManager = ImageCacheManager.getInstance();
		imageLoader = new ImageLoader(NetApi.getAdRequestQueue(), imageCacheManager);
	}
	
	private static ImageLoaderTools mImageLoaderWrapper;
	
	/**
	 * The first call creates the instance with its context; later calls return that instance and
	 * ignore the context passed.
	 */
	public static ImageLoaderTools getInstance(Context context){
		if (null == mImageLoaderWrapper) {
			mImageLoaderWrapper = new ImageLoaderTools(context);
			return mImageLoaderWrapper;
		}else {
			return mImageLoaderWrapper;
		}
	}
	
	/**
	 * 显示图片
	 */
	public void displayImage(String imgUrl,NetworkImageView imgView){
		// The default image shows until the load finishes and the error image shows on failure;
		// here both are R.drawable.image_def.
		imgView.setDefaultImageResId(R.drawable.image_def);
		imgView.setErrorImageResId(R.drawable.image_def);
		imgView.setImageUrl(imgUrl, imageLoader);
	}
	
	/**
	 * 显示图片
	 */
	public void displayImage(String imgUrl,NetworkImageView imgView,
							 int DefaultImageResId,int ErrorImageResId){
		imgView.setDefaultImageResId(DefaultImageResId);
		imgView.setErrorImageResId(ErrorImageResId);
		// Called after the placeholders are set, so they are in place when the load starts.
		imgView.setImageUrl(imgUrl, imageLoader);
	}
	
	
}

package com.jalvaza.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jalvaza.sdk.thirdcore.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.jalvaza.sdk.thirdcore.nostra13.universalimageloader.core.DisplayImageOptions;
import com.jalvaza.sdk.thirdcore.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.jalvaza.sdk.thirdcore.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.jalvaza.sdk.thirdcore.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.jalvaza.sdk.util.ResourceUtils;

/**
 * @Description: 加载图片等级区分
 */
public class ImageLoader {
	/**
	 * Shared options for displayImage and displayDefaultImage; null until initOptions runs.
	 */
	private static DisplayImageOptions displayOptions;
	//初始化配置文件
	public static void initOptions(Context context) {
		// Builds the global loader config before the display options.
		initImageLoaderConfig(context);
		 displayOptions = 
			new DisplayImageOptions.Builder()
			.b(true)
			.d(true)
			.e(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.b(ResourceUtils.getDrawableRes(context, "lewan_sdk_app_icon"))
			.d();
	}
	
	//初始化配置全局配置
	public static void initImageLoaderConfig(Context context) {
		// 20 MB: 20 × 1024 × 1024 = 20,971,520 bytes.
		int cacheSize = 20 * 1024 * 1024;
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.b(3)
		.a()
		.b(new com.jalvaza.sdk.thirdcore.c.a.a.a.b.c())
		.f(cacheSize)
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.b()
		.imageDownloader(new TrustAllDownloader(context))
		.c();
		com.jalvaza.sdk.thirdcore.nostra13.universalimageloader.core.ImageLoader.a().init(config);
	}
	

	/**
	 * placedefault is ignored; the shared displayOptions decide the placeholder.
	 */
	public static void displayImage(ImageView imageView, int placedefault, String imageUrl) {
		// An empty URL or a null view is ignored without loading anything.
		if(!TextUtils.isEmpty(imageUrl) && imageView != null)
		com.jalvaza.sdk.thirdcore.nostra13.universalimageloader.core.ImageLoader.a().displayImage(imageUrl, imageView, displayOptions);
	}
	
	public static void displayImageWithOptions(ImageView imageView, DisplayImageOptions options, String imageUrl) {
		if(!TextUtils.isEmpty(imageUrl) && imageView != null)
		com.jalvaza.sdk.thirdcore.nostra13.universalimageloader.core.ImageLoader.a().displayImage(imageUrl, imageView, options);
	}
	
	public static void displayImageByType(Context context, ImageView imageView, String imageUrl, int type) {
		if(!TextUtils.isEmpty(imageUrl) && imageView != null) {
			DisplayImageOptions options = ImageOptions.getOptionsForType(context, type, 0);
			com.jalvaza.sdk.thirdcore.nostra13.universalimageloader.core.ImageLoader.a().displayImage(imageUrl, imageView, options);
		}
	}
	
	public static void displayImageByTypeAndRadius(Context context, ImageView imageView, String imageUrl, int type, int radius) {
		if(!TextUtils.isEmpty(imageUrl) && imageView != null) {
			DisplayImageOptions options = ImageOptions.getOptionsForType(context, type, radius);
			com.jalvaza.sdk.thirdcore.nostra13.universalimageloader.core.ImageLoader.a().displayImage(imageUrl, imageView, options);
		}
	}
	
	/**
	 * placedefault and imageLoadback are ignored; this behaves like displayImage.
	 */
	public static void displayDefaultImage(ImageView imageView, int placedefault, String imageUrl, Object imageLoadback) {
		if(!TextUtils.isEmpty(imageUrl) && imageView != null)
		com.jalvaza.sdk.thirdcore.nostra13.universalimageloader.core.ImageLoader.a().displayImage(imageUrl, imageView, displayOptions);
	}

	/**
	 * Checks only the loader's memory cache for this url key.
	 */
	public static boolean isImageCached(String url) {
		return com.jalvaza.sdk.thirdcore.nostra13.universalimageloader.core.ImageLoader.a().c().a().contains(url);
	}

	public static MemoryCache getMemoryCache() {
		return com.jalvaza.sdk.thirdcore.nostra13.universalimageloader.core.ImageLoader.a().c();
	}

	public static PauseOnScrollListener createScrollListener() {
		com.jalvaza.sdk.thirdcore.nostra13.universalimageloader.core.ImageLoader loader =
				com.jalvaza.sdk.thirdcore.nostra13.universalimageloader.core.ImageLoader.a();
		// Builds a PauseOnScrollListener on the shared loader with both boolean flags set to true.
		return new PauseOnScrollListener(loader,true,true);
	}
}

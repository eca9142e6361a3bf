/*
 * A static facade over Universal Image Loader. initOptions configures the library's global
 * singleton (20 MB disk cache, LIFO queue, SSL-capable downloader) and builds a shared default
 * DisplayImageOptions. The display methods pass a URL and an ImageView to that singleton, with
 * options that are the shared defaults, supplied by the caller, or built by ImageOptions from a
 * type code. Configuration must happen before displaying, because every display call goes through
 * the configured singleton. Each display method skips an empty URL or a null view without loading
 * anything.
 */
package com.jalvaza.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.jalvaza.sdk.util.ResourceUtils;

/**
 * @Description: 加载图片等级区分
 */
public class ImageLoader {
	private static DisplayImageOptions displayOptions;
	//初始化配置文件
	public static void initOptions(Context context) {
		// The global loader is configured first, then the default options are built using the
		// app-icon drawable as the loading placeholder.
		initImageLoaderConfig(context);
		 displayOptions = 
			new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(ResourceUtils.getDrawableRes(context, "lewan_sdk_app_icon"))
			.build();
	}
	
	//初始化配置全局配置
	public static void initImageLoaderConfig(Context context) {
		// 20 * 1024 * 1024 = 20,971,520 bytes. It limits only the disk cache; the memory cache
		// keeps the library default.
		int cacheSize = 20 * 1024 * 1024;
		// LIFO runs the most recent request first, so images a user has just scrolled to load
		// before older queued ones. Disk files are named by MD5 hash, and downloads go through
		// SslImageDownloader.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.threadPriority(3)
		.denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.diskCacheSize(cacheSize)
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.writeDebugLogs()
		.imageDownloader(new SslImageDownloader(context))
		.build();
		// This configures a process-wide singleton, which every display and cache method in this
		// class then uses.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
	}
	

	/**
	 * Always uses the shared displayOptions built in initOptions.
	 */
	public static void displayImage(ImageView imageView, int placedefault, String imageUrl) {
		if(!TextUtils.isEmpty(imageUrl) && imageView != null)
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, imageView, displayOptions);
	}
	
	public static void displayImageWithOptions(ImageView imageView, DisplayImageOptions options, String imageUrl) {
		if(!TextUtils.isEmpty(imageUrl) && imageView != null)
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
	}
	
	/**
	 * Options are rebuilt on every call with a radius of 0, which matters only for the two rounded
	 * types.
	 */
	public static void displayImageByType(Context context, ImageView imageView, String imageUrl, int type) {
		if(!TextUtils.isEmpty(imageUrl) && imageView != null) {
			DisplayImageOptions options = ImageOptions.getOptionsForType(context, type, 0);
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
		}
	}
	
	/**
	 * The radius reaches RoundedBitmapDisplayer unchanged for the round and raiders types; the
	 * default type uses its own 10dp radius instead.
	 */
	public static void displayImageByTypeAndRadius(Context context, ImageView imageView, String imageUrl, int type, int radius) {
		if(!TextUtils.isEmpty(imageUrl) && imageView != null) {
			DisplayImageOptions options = ImageOptions.getOptionsForType(context, type, radius);
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
		}
	}
	
	public static void displayDefaultImage(ImageView imageView, int placedefault, String imageUrl, Object imageLoadback) {
		if(!TextUtils.isEmpty(imageUrl) && imageView != null)
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, imageView, displayOptions);
	}

	/**
	 * Looks only at the memory cache, so an image held only on disk gives false.
	 */
	public static boolean isImageCached(String url) {
		return com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache().keys().contains(url);
	}

	public static MemoryCache getMemoryCache() {
		return com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache();
	}

	public static PauseOnScrollListener createScrollListener() {
		com.nostra13.universalimageloader.core.ImageLoader loader =
				com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// Passing true twice pauses loading while a list is scrolled and while it is flung.
		return new PauseOnScrollListener(loader,true,true);
	}
}

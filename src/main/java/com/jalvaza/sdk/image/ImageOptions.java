/*
 * Builds Universal Image Loader display options, chosen by a type code. Every variant caches in
 * memory and on disk, honours EXIF orientation, decodes as RGB_565 and shows a drawable while
 * loading. The variants differ in placeholder drawable and corner rounding. initDisplayOptions
 * fills a static default in the same style.
 */
package com.jalvaza.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.jalvaza.sdk.util.DensityUtil;
import com.jalvaza.sdk.util.ResourceUtils;

public class ImageOptions {
	/**
	 * Codes accepted by getOptionsForType. Any other value, such as 0 or 1, takes the default
	 * branch.
	 */
	public static final int TYPE_ICON = 2;
	public static final int TYPE_ROUND = 3;
	public static final int TYPE_RAIDERS = 4;
	private static DisplayImageOptions sDisplayOptions;


	public static void initDisplayOptions(Context context) {
		sDisplayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(ResourceUtils.getDrawableRes(context, "lewan_sdk_app_icon"))
				.build();
	}

	/**
	 * A new options object is built on every call. roundDp reaches RoundedBitmapDisplayer without
	 * any dp conversion, so passing 8 gives 8-pixel corners.
	 */
	public static DisplayImageOptions getOptionsForType(Context context, int type, int roundDp) {
		DisplayImageOptions options = null;
		switch (type) {
		// The icon type ignores roundDp and draws the image unrounded.
		case TYPE_ICON:
			int iconRes = ResourceUtils.getDrawableRes(context, "lewan_sdk_app_icon");
			options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(iconRes)
				.build();
				break;
		case TYPE_ROUND:
			int roundIconRes = ResourceUtils.getDrawableRes(context, "lewan_sdk_app_icon");
			options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(roundDp))
				.showImageOnLoading(roundIconRes)
				.build();
				break;

		// Same as TYPE_ROUND, except the placeholder is the raiders drawable.
		case TYPE_RAIDERS:
			int raidersIconRes = ResourceUtils.getDrawableRes(context, "lewan_sdk_app_icon_raiders");
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(roundDp))
					.showImageOnLoading(raidersIconRes)
					.build();
			break;
		// Ignores roundDp. The corner radius is 10dp converted to pixels by DensityUtil.dip2px, so
		// it follows screen density.
		default:
			int defaultIconRes = ResourceUtils.getDrawableRes(context, "lewan_sdk_app_icon");
			options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 10.0F)))
				.showImageOnLoading(defaultIconRes)
				.build();
			break;
		}
		return options;
	}
}

package com.eltevo.auxiliary.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.MyApplication;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;

public class ImageLoadUtils {

	private static ImageLoader imageLoader;
	private static final String localFileHead = "file://";
	private static DisplayImageOptions options = null;
	private static final int LOAD_THREAD_NUM = 2;
	/**
	 * 50 * 1024 * 1024 = 52,428,800 bytes, used both as the LruDiskCache limit and as
	 * diskCacheSize.
	 */
	private static final int DISK_CACHE = 50 * 1024 * 1024;
	/**
	 * Upper bounds in pixels for bitmaps kept in the memory cache.
	 */
	private static final int CACHE_DEFAULT_WIDTH = 880;
	private static final int CACHE_DEFAULT_HEIGHT = 880;
	/**
	 * A fade of zero milliseconds makes images appear at once.
	 */
	private static final int fadinTime = 0;

	/**
	 * 使用默认选项加载图片
	 */
	public static void loadImage(String imgUrl, ImageView imageAware) {
		loadImage(imgUrl, imageAware, getDefaultOptions(), null);
	}

	/**
	 * 使用头像默认选项加载图片
	 */
	public static void loadHeadImage(String imgUrl, ImageView imageAware) {
		loadImage(imgUrl, imageAware, getHeaderDefaultOptions(), null);
	}

	/**
	 * 使用头像默认选项加载图片并设置监听
	 */
	public static void loadHeadImage(String imgUrl, ImageView imageAware,
			ImageLoadingListener listener) {
		loadImage(imgUrl, imageAware, getHeaderDefaultOptions(), listener);
	}

	/**
	 * 加载图片
	 */
	public static void loadImage(String imgUrl, ImageView imageAware,
			final DisplayImageOptions options,
			final ImageLoadingListener listener) {
		// The listener is set as the shared loader's default rather than per call, so each call
		// here replaces it, and overloads passing null clear it.
		getImageLoader().setDefaultLoadingListener(listener);
		getImageLoader().displayImage(imgUrl, imageAware, options);
	}
	
	/**
	 * 加载图片
	 */
	public static void loadImageAync(String imgUrl, ImageView imageAware,
			final ImageLoadingListener listener) {
		// Loads the bitmap without binding it to a view; the result reaches the caller only
		// through listener.
		getImageLoader().loadImage(imgUrl, getDefaultOptions(), listener);
	}

	/**
	 * 判断并获取本地地址加载前缀
	 */
	public static String getLoalFilePath(String filePath) {
		if (!TextUtils.isEmpty(filePath) && !filePath.startsWith(localFileHead)) {
			filePath = localFileHead + filePath;
		}
		return filePath;
	}

	/**
	 * 获取缓存地址
	 */
	public static String getCacheFilePath(String imgUrl) {
		// Looks up the file the disk cache holds for this URL and returns its path.
		String path = getImageLoader().getDiskCache().get(imgUrl).getPath();
		return path;
	}

	public static DisplayImageOptions getOptions(int defaultImg,
			boolean cacheInMemory, ImageScaleType imageScaleType) {
		// Builds a new options object on each call, showing defaultImg while loading, for an empty
		// URI and on failure; disk caching is always on, and RGB_565 uses two bytes per pixel.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImg).showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg).cacheInMemory(cacheInMemory)
				.cacheOnDisk(true).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(fadinTime))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(imageScaleType).build();
		return options;
	}

	/**
	 * 默认图片 内存和磁盘缓存
	 */
	public static DisplayImageOptions getDefaultOptions() {
		// The first call builds and stores the instance; later calls return the same one.
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_launch)
					.showImageForEmptyUri(R.drawable.ic_launch)
					.showImageOnFail(R.drawable.ic_launch).cacheInMemory(true)
					.cacheOnDisk(true).resetViewBeforeLoading(true)
					.displayer(new FadeInBitmapDisplayer(fadinTime))
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		}
		return options;
	}
	
	public static DisplayImageOptions getHeaderDefaultOptions() {
		// Shares the options field with getDefaultOptions, so whichever runs first builds the
		// single instance both return; the settings are identical.
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_launch)
					.showImageForEmptyUri(R.drawable.ic_launch)
					.showImageOnFail(R.drawable.ic_launch).cacheInMemory(true)
					.cacheOnDisk(true).resetViewBeforeLoading(true)
					.displayer(new FadeInBitmapDisplayer(fadinTime))
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		}
		return options;
	}

	/**
	 * 获取加载器
	 */
	private static ImageLoader getImageLoader() {
		if (imageLoader == null) {
			// Two FIFO worker threads at priority NORM_PRIORITY - 2 (3), one cached size per image
			// in memory, and 13 percent of app memory for the memory cache.
			synchronized (ImageLoadUtils.class) {
				File Cachedir = new File(Constants.filecache);
				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
						MyApplication.getContextObject())
						.threadPoolSize(LOAD_THREAD_NUM)
						.memoryCacheExtraOptions(CACHE_DEFAULT_WIDTH, CACHE_DEFAULT_HEIGHT)
						.threadPriority(Thread.NORM_PRIORITY - 2)
						.tasksProcessingOrder(QueueProcessingType.FIFO)
						.denyCacheImageMultipleSizesInMemory()
						.memoryCacheSizePercentage(13)
						.diskCache(createDiskCache(Cachedir))
						.diskCacheSize(DISK_CACHE)
						.defaultDisplayImageOptions(
								DisplayImageOptions.createSimple()).build();
				// init binds the configuration to the library's singleton, which is then kept in
				// imageLoader for later calls.
				ImageLoader.getInstance().init(config);
				imageLoader = ImageLoader.getInstance();
			}
		}
		return imageLoader;
	}

	private static DiskCache createDiskCache(File cacheDir) {
		try {
			return new LruDiskCache(cacheDir, new HashCodeFileNameGenerator(), DISK_CACHE);
		} catch (IOException e) {
			// A null cache lets the loader build its default cache bounded by diskCacheSize.
			return null;
		}
	}

	/**
	 * 清除磁盘和内存缓存
	 */
	public static void cleanCache() {
		// Clears the disk cache first, then the memory cache.
		getImageLoader().clearDiskCache();
		getImageLoader().clearMemoryCache();
	}

	/**
	 * 图片加载监听回调
	 */
	public interface onImageLoaderListener {
		void onImageLoader(Bitmap bitmap, String loadUrl);
	}


}

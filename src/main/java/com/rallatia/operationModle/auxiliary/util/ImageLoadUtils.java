package com.rallatia.operationModle.auxiliary.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.Appication.MyApplication;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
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

/**
 * ImageLoaderUtils是一个图片加载的工具类
 */
public class ImageLoadUtils{
	//加载线程个数，默认2
	private static final int LOAD_THREAD_NUM=2;
	//图片淡入时间，默认0
	private static final int fadinTime=0;
	//本地文件的统一前缀
	private static final String localFileHead="file://";
	//disk cache大小，默认50M
	private static final int DISK_CACHE=50 * 1024 * 1024;
	//内存缓存图片的最大尺寸，此处包含长宽
	private static final int CACHE_DEFAULT_WIDTH = 880;
	private static final int CACHE_DEFAULT_HEIGHT = 880;
	//ImageLoader单例
	private static ImageLoader imageLoader;
	//加载图片的配置信息
	private static DisplayImageOptions options=null;

	/**
	 * 加载图片的接口，可以设置显示模式
	 * @param imgUrl
	 * @param imageAware
	 * @param options
	 */
	public static void loadImage(String imgUrl, ImageView imageAware ,DisplayImageOptions options,ImageLoadingListener listener)
	{
		//设置图片加载监听事件
		getImageLoader().setDefaultLoadingListener(listener);
		//加载图片
		getImageLoader().displayImage(imgUrl,imageAware,options);
	}

	/**
	 * 加载图片统一的入口
	 * @param imgUrl
	 * @param imageAware
	 */
	public static void loadImage(String imgUrl, ImageView imageAware)
	{
		// Uses the bg_bus placeholder and a null listener, which replaces any default listener set
		// by an earlier call.
		loadImage(imgUrl,imageAware,getDefaultOptions(),null);
	}

	/**
	 * 加载图片统一的入口
	 * @param imgUrl
	 * @param imageAware
	 */
	public static void loadImage(String imgUrl, ImageView imageAware,int default_im)
	{
		// Same as above, but the caller's drawable id fills the loading, empty-URI and failure
		// slots.
		loadImage(imgUrl,imageAware,getDefaultOptions(default_im),null);
	}

	/**
	 * 加载头像
	 * @param imgUrl
	 * @param imageAware
	 */
	public static void loadHeadImage(String imgUrl, ImageView imageAware)
	{
		loadImage(imgUrl,imageAware,getHeaderDefaultOptions() ,null);
	}

	/**
	 * 加载头像
	 * @param imgUrl
	 * @param imageAware
	 */
	public static void loadHeadImage(String imgUrl, ImageView imageAware,ImageLoadingListener listener)
	{
		// The listener is stored as the loader-wide default, and displayImage without its own
		// listener falls back to it, so it stays in effect until the next loadImage call replaces
		// it.
		loadImage(imgUrl,imageAware,getHeaderDefaultOptions()  , listener);
	}

	/**
	 * 调原生的接口，异步加载
	 * @param imgUrl
	 * @param imageAware
	 */
	public static void loadImageAync(String imgUrl, ImageView imageAware,ImageLoadingListener listener)
	{
		//加载图片
		getImageLoader().loadImage(imgUrl,getDefaultOptions(),listener);
	}

	/**
	 * 传入图片的本地地址，文件地址加上本地
	 * imagefilePath是图片在本地的地址，加上file://
	 * @param filePath
	 */
	public static String getLoalFilePath(String filePath)
	{
		if(!TextUtils.isEmpty(filePath)&&!filePath.startsWith(localFileHead))
		{
			filePath=localFileHead+filePath;
		}
		return filePath;
	}

	/**
	 * 获取缓存的地址
	 * @param imgUrl
	 * @return
	 */

	public static String getCacheFilePath(String imgUrl)
	{
		// Looks up the file the shared disk cache keeps under this URL key and returns that file's
		// path.
		return getImageLoader().getDiskCache().get(imgUrl).getPath();
	}

	/**
	 * 获取到图片加载关联的信息
	 * @param cacheInMemory 是否缓存到内存
	 * @param scaleType 加载的图片按照何种方式缩放
	 * @param defaultImg 填充的默认图标
	 * @return
	 */
	public static DisplayImageOptions getOptions(int defaultImg, boolean cacheInMemory, ImageScaleType scaleType)
	{
		// Disk caching is fixed on, while memory caching and scaling are the caller's choice.
		// RGB_565 stores 2 bytes per pixel instead of 4, halving decoded size, and a fade of 0 ms
		// shows the bitmap at once.
		DisplayImageOptions options=new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImg) //开始显示默认的图
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg)
				.cacheInMemory(cacheInMemory)
				.cacheOnDisk(true) //是否缓存到本地
				.resetViewBeforeLoading(true) /*加载前重置视图*/
				.displayer(new FadeInBitmapDisplayer(fadinTime))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(scaleType)//图片缩放的方式
				.build();
		return options;
	}

	/**
	 * 默认的加载配置
	 * @return
	 */
	public static DisplayImageOptions getDefaultOptions()
	{
		// Each call builds a fresh options object, overwrites the static options field with it and
		// scales images down by a whole-number sample factor.
		options=new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_bus) //开始显示默认的图
				.showImageForEmptyUri( R.drawable.bg_bus)
				.showImageOnFail( R.drawable.bg_bus)
				.cacheInMemory(true)
				.cacheOnDisk(true) //是否缓存到本地
				.resetViewBeforeLoading(true) /*加载前重置视图*/
				.displayer(new FadeInBitmapDisplayer(fadinTime))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)//图片缩放的方式
				.build();
		return options;
	}

	/**
	 * 默认的加载配置
	 * @return
	 */
	public static DisplayImageOptions getDefaultOptions(int default_im)
	{
		options=new DisplayImageOptions.Builder()
				.showImageOnLoading(default_im) //开始显示默认的图
				.showImageForEmptyUri(default_im)
				.showImageOnFail(default_im)
				.cacheInMemory(true)
				.cacheOnDisk(true) //是否缓存到本地
				.resetViewBeforeLoading(true) /*加载前重置视图*/
				.displayer(new FadeInBitmapDisplayer(fadinTime))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)//图片缩放的方式
				.build();
		return options;
	}

	/**
	 * 头像的默认加载配置
	 * @return
	 */
	public static DisplayImageOptions getHeaderDefaultOptions()
	{
		// Same settings as getDefaultOptions(), including the bg_bus placeholder.
		options=new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_bus) //开始显示默认的图
				.showImageForEmptyUri(R.drawable.bg_bus)
				.showImageOnFail(R.drawable.bg_bus)
				.cacheInMemory(true)
				.cacheOnDisk(true) //是否缓存到本地
				.resetViewBeforeLoading(true) /*加载前重置视图*/
				.displayer(new FadeInBitmapDisplayer(fadinTime))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)//图片缩放的方式
				.build();
		return options;
	}

	/**
	 * getImageLoader是主要的获取方法，为了方便对所有加载的优化及改进所
	 * 以单独提取出来，好统一调整
	 * @return
	 */
	private static ImageLoader getImageLoader()
	{

		//首次使用时初始化ImageLoader单例
		if(imageLoader==null)
		{
			synchronized (ImageLoadUtils.class) {
				File Cachedir = new File(Constants.filecache);
				DiskCache diskCache;
				try {
					// LruDiskCache evicts least recently used files once the total passes
					// 52,428,800 bytes; its constructor can throw IOException, and the fallback
					// then keeps files in the same directory with no size limit.
					diskCache = new LruDiskCache(Cachedir, new HashCodeFileNameGenerator(), DISK_CACHE);
				} catch (IOException e) {
					diskCache = new UnlimitedDiskCache(Cachedir);
				}
				//ImageLoader的全局配置
				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(MyApplication.getContextObject())
						.threadPoolSize(LOAD_THREAD_NUM)
						.memoryCacheExtraOptions(CACHE_DEFAULT_WIDTH, CACHE_DEFAULT_HEIGHT)
						.threadPriority(Thread.NORM_PRIORITY - 2) // 线程优先级
						.tasksProcessingOrder(QueueProcessingType.FIFO)// 其他有LIFO,它会取出最后的一个加载任务
						.denyCacheImageMultipleSizesInMemory() // 防止同一个图片，在不同大小的时候产生多个缓存图片
						.memoryCacheSizePercentage(13) /*设置缓存可以占用的最大内存*/
						.diskCache( diskCache)/*设置与磁盘的缓存路径*/
						.diskCacheSize( DISK_CACHE)
						.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
						.build();
				// init must run before the singleton is used. The config gives 2 threads at
				// priority NORM_PRIORITY - 2 = 3, keeps in-memory images at most 880 by 880 pixels
				// and lets the memory cache take 13% of the app's memory.
				ImageLoader.getInstance().init(config);
				imageLoader = ImageLoader.getInstance();
			}
		}
		return imageLoader;
	}

	/**
	 * 清除ImageLoader的本地缓存及内存缓存
	 */
	public static void cleanCache()
	{
		// Both calls go through getImageLoader(), so clearing before any image was loaded first
		// initialises the loader.
		getImageLoader().clearDiskCache();
		getImageLoader().clearMemoryCache();
	}

	public interface onImageLoaderListener
	{
	    /**
	     * Callback contract that carries the decoded bitmap together with the URL it came from.
	     */
	    public void onImageLoader(Bitmap bitmap, String imageUrl) ;

	}
}

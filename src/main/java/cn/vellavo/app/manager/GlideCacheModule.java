/*
 * Points Glide's disk cache at the app's image cache directory with a cap of 100 × 1024 × 1024
 * bytes (100 MB).
 */
package cn.vellavo.app.manager;

import android.content.Context;

import cn.vellavo.app.utils.FileUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

public class GlideCacheModule implements GlideModule {
	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		//设置图片缓存地址
		builder.setDiskCache(new DiskLruCacheFactory(FileUtils.getImageCacheDir().getAbsolutePath(), 100 * 1024 * 1024));
	}

	/**
	 * Adds no components, so Glide's defaults stay in place.
	 */
	@Override
	public void registerComponents(Context context, Glide glide) {

	}
}

/*
 * Implements the UnicornImageLoader interface with the Fresco image pipeline, handing the caller
 * its own RGB_565 copy of each decoded bitmap so the pipeline can free its original. loadImageSync
 * answers only from the bitmap memory cache, while loadImage fetches and decodes, then copies on
 * the UI thread and reports through the listener.
 */
package com.pelbelor.xxxx.aphone.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

public class FrescoImageLoader implements UnicornImageLoader {
	
	/**
	 * Application context, so the loader doesn't keep an Activity alive; it is passed as the
	 * caller context of each pipeline request.
	 */
	private Context appContext;
	
	public FrescoImageLoader(Context context){
		// 如果传入的是应用全局 Context 即可
        this.appContext = context.getApplicationContext();
	}
	
	@Override
	public Bitmap loadImageSync(String uri, int width, int height) {
		Bitmap copyBitmap = null;
		ImagePipeline pipeline = Fresco.getImagePipeline();
		// Nothing is fetched or decoded here: an image not already in the memory cache gives null
		// straight away.
		if(pipeline.isInBitmapMemoryCache(Uri.parse(uri))){
			ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri));
			// A zero or negative width or height requests no resize.
			if (width > 0 && height > 0) {
				builder.setResizeOptions(new ResizeOptions(width, height));
			}
			ImageRequest imageRequest = builder.build();
			DataSource<CloseableReference<CloseableImage>> dataSource = pipeline.fetchImageFromBitmapCache(imageRequest, appContext);
			CloseableReference<CloseableImage> imageReference = dataSource.getResult();
			try {
				if(null != imageReference){
					CloseableImage image = imageReference.get();
					if(null != image && image instanceof CloseableBitmap){
						final Bitmap bitmap = ((CloseableBitmap) image).getUnderlyingBitmap();
						if (bitmap != null && !bitmap.isRecycled()) {
							// The copy belongs to the caller; RGB_565 drops alpha and uses two
							// bytes per pixel, so transparent areas lose their transparency.
							copyBitmap = bitmap.copy(Bitmap.Config.RGB_565, false);
						}
					}
				}
			} finally {
				// The data source and the reference are closed in every case, since the copy, if
				// any, no longer depends on them.
				dataSource.close();
				CloseableReference.closeSafely(imageReference);
			}
		}
		return copyBitmap;
	}

	/**
     * 异步加载图片，线程切换，将图库图片返回给应用
     */
    @Override
    public void loadImage(String uri, int width, int height, final ImageLoaderListener listener) {
        ImageRequestBuilder builder = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(uri));
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        ImageRequest imageRequest = builder.build();

        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                .fetchDecodedImage(imageRequest, appContext);
        // With UiThreadImmediateExecutorService the callbacks run on the UI thread, which is where
        // AsyncTask.execute below must be called.
        dataSource.subscribe(new BaseBitmapDataSubscriber () {
            @Override
            public void onNewResultImpl(@Nullable final Bitmap bitmap) {
                // A null listener skips the copy entirely, so nothing is allocated when no one
                // will receive the image.
                if (listener != null) {
                    // 将图库内部申请的图片，通过拷贝，转移给应用承载
                    new AsyncTask<Bitmap, Void, Bitmap>() {
                        private Bitmap copy;

                        @Override
                        protected void onPreExecute() {
                            // Runs before the subscriber returns, while the pipeline still holds the bitmap.
                            copy = copyBitmap(bitmap);
                        }

                        @Override
                        protected Bitmap doInBackground(Bitmap... params) {
                            // No work is done off the UI thread; the copy was already made in
                            // onPreExecute.
                            return copy;
                        }

                        @Override
                        protected void onPostExecute(Bitmap bitmap) {
                            // onPostExecute runs on the UI thread, so the listener is called
                            // there.
                            deliverBitmap(bitmap);
                        }

                        protected Bitmap copyBitmap(Bitmap... params) {
                            Bitmap bitmap = params[0];
                            if (bitmap == null || bitmap.isRecycled()) {
                                return null;
                            } else {
                                return bitmap.copy(Bitmap.Config.RGB_565, false);
                            }
                        }

                        protected void deliverBitmap(Bitmap bitmap) {
                            if (bitmap != null) {
                                listener.onLoadComplete(bitmap);
                            } else {
                                // A null or recycled source bitmap ends as a failure with no
                                // cause.
                                listener.onLoadFailed(null);
                            }
                        }
                    }.execute(bitmap);
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                if (listener != null) {
                    // Passes on the pipeline's failure cause, which may be null.
                    listener.onLoadFailed(dataSource.getFailureCause());
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}

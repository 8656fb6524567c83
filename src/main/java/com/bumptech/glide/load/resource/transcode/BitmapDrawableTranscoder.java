/*
 * Converts a decoded Bitmap resource into a BitmapDrawable resource by passing it, together with
 * the Resources given at construction, to LazyBitmapDrawableResource.obtain.
 */
package com.bumptech.glide.load.resource.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.util.Preconditions;

public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
   private final Resources resources;

   public BitmapDrawableTranscoder(@NonNull Resources resources) {
      // Every transcode call passes these Resources on, so a null argument is rejected here rather
      // than later.
      this.resources = Preconditions.checkNotNull(resources);
   }

   @Override
   @Nullable
   public Resource<BitmapDrawable> transcode(@NonNull Resource<Bitmap> transcoder, @NonNull Options options) {
      // The result is marked nullable, so callers must be ready for null.
      return LazyBitmapDrawableResource.obtain(this.resources, transcoder);
   }
}

package com.bumptech.glide.load.d.f;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.g.i;
import com.bumptech.glide.load.b.u;
import com.bumptech.glide.load.d.a.q;

/**
 * Wraps decoded Bitmap resources as BitmapDrawable resources, always using the Resources given at
 * construction.
 */
public class BitmapDrawableTranscoder implements e<Bitmap, BitmapDrawable> {
   private final Resources resources;

   public BitmapDrawableTranscoder(@NonNull Resources resources) {
      this.resources = i.a(resources);
   }

   @Override
   @Nullable
   public u<BitmapDrawable> a(@NonNull u<Bitmap> transcoder, @NonNull com.bumptech.glide.load.i options) {
      // The options argument is not read here.
      return q.a(this.resources, transcoder);
   }
}

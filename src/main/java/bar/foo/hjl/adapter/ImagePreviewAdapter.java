/*
 * Shows full-size zoomable images from a copied list that may hold Image objects or path and URL
 * strings. Each holder's BigImageView gets a Glide-backed view factory and a load callback. Once a
 * file loads, the callback sets zoom and orientation on the subsampling view. bindImage turns each
 * item into a Uri: Images through their path, and strings either parsed as a URI or wrapped as a
 * file.
 */
package bar.foo.hjl.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bar.foo.hjl.R;
import bar.foo.hjl.bean.Image;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.piasy.biv.loader.ImageLoader;
import com.github.piasy.biv.view.BigImageView;
import com.github.piasy.biv.view.GlideImageViewFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePreviewAdapter extends ViewHolderAdapter {

    private List<Object> images;
    private View.OnClickListener clickListener;

    public ImagePreviewAdapter(List<Object> images, View.OnClickListener clickListener) {
        // Copied into a new list, so later changes to the caller's list don't change the item
        // count; null gives an empty adapter.
        this.images = images != null ? new ArrayList<>(images) : new ArrayList<>();
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holder creation lives in a public method, so it can also be called directly, outside
        // RecyclerView.
        return createHolder(parent, viewType);
    }

    public PreviewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image_view, parent, false);
        final PreviewHolder holder = new PreviewHolder(view);
        holder.imageView.setImageViewFactory(new GlideImageViewFactory());
        holder.imageView.setImageLoaderCallback(new ImageLoader.Callback() {

            @Override
            public void onSuccess(File image) {
                // The subsampling view may be absent after a load, hence the null check before
                // setting it up.
                SubsamplingScaleImageView imageView = holder.imageView.getSSIV();
                if (imageView != null) {
                    // Allows up to 4× zoom, uses a 200 ms double-tap animation, and rotates the
                    // image according to its EXIF orientation.
                    imageView.setMaxScale(4);
                    imageView.setDoubleTapZoomDuration(200);
                    imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
                }
            }

            @Override
            public void onCacheHit(int imageType, File image) {
            }

            @Override
            public void onCacheMiss(int imageType, File image) {
            }

            @Override
            public void onFail(Exception error) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onStart() {
            }
        });
        // With no listener, the image view gets no click handler.
        if (clickListener != null) {
            holder.imageView.setOnClickListener(clickListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindImage((PreviewHolder) holder, position);
    }

    public void bindImage(PreviewHolder holder, int position) {
        Object image = getItem(position);
        // Image items always show the original path, not any edit path.
        if (image instanceof Image) {
            holder.imageView.showImage(Uri.fromFile(new File(((Image) image).getPath())));
        } else if (image instanceof String) {
            String url = (String) image;
            // A string beginning with "file" or "http" is parsed as a URI. Anything else, such as
            // "/sdcard/a.jpg", is treated as a local path and wrapped as a file Uri.
            if (url.startsWith("file") || url.startsWith("https") || url.startsWith("http")) {
                holder.imageView.showImage(Uri.parse(url));
            } else {
                holder.imageView.showImage(Uri.fromFile(new File(url)));
            }
        }
    }

    /**
     * Out-of-range positions give null, which bindImage ignores, leaving the view as it was.
     */
    private Object getItem(int position) {
        return position >= 0 && position <= images.size() - 1 ? images.get(position) : null;
    }

    /**
     * Holds the BigImageView found by its id once, when the holder is built.
     */
    static class PreviewHolder extends ViewHolder {

        private BigImageView imageView;

        PreviewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.biv_image);
        }
    }
}

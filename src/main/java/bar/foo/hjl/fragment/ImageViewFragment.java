/*
 * Shows a full-screen, swipeable preview of images with a "position of total" indicator. The
 * images come either as Image parcelables or as path strings, stored in the arguments by one of
 * two factories. onViewCreated reads both keys and prefers the parcelables. It then builds an
 * ImagePreviewAdapter whose click handler dismisses the dialog, clamps the start index and updates
 * the indicator. With neither source present, it shows a toast and dismisses.
 */
package bar.foo.hjl.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import bar.foo.hjl.R;
import bar.foo.hjl.adapter.ImagePreviewAdapter;
import bar.foo.hjl.bean.Image;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 图片预览
 */
public class ImageViewFragment extends BaseDialogFragment {

    @BindView(R.id.vp_image)
    ViewPager mViewPager;
    @BindView(R.id.tv_indicator)
    TextView mIndicatorView;

    private List<Image> images;
    private String[] imagePaths;
    private int index;

    public static ImageViewFragment newInstance(List<Image> images, int index) {
        ImageViewFragment fragment = new ImageViewFragment();
        Bundle args = new Bundle();
        // Copies into an ArrayList because the Bundle takes only that type for parcelable lists.
        args.putParcelableArrayList("imageList", new ArrayList<>(images));
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    public static ImageViewFragment newInstance(String[] imagePaths, int index) {
        ImageViewFragment fragment = new ImageViewFragment();
        Bundle args = new Bundle();
        args.putStringArray("imagePathList", imagePaths);
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.AppTheme_Dark_FullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_view, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            index = getArguments().getInt("index", 0);
            images = getArguments().getParcelableArrayList("imageList");
            imagePaths = getArguments().getStringArray("imagePathList");
        }

        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                if (images != null) {
                    mIndicatorView.setText(String.format(getResources().getString(R.string.image_view_indicator), index + 1, images.size()));
                } else if (imagePaths != null) {
                    mIndicatorView.setText(String.format(getResources().getString(R.string.image_view_indicator), index + 1, imagePaths.length));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        mViewPager.addOnPageChangeListener(listener);
        ImagePreviewAdapter adapter = null;
        if (images != null) {
            // Each source is copied into a new list, so the adapter does not share the caller's
            // list or array.
            adapter = new ImagePreviewAdapter(new ArrayList<>(images), this::onCloseClick);
        } else if (imagePaths != null) {
            adapter = new ImagePreviewAdapter(new ArrayList<>(Arrays.asList(imagePaths)), this::onBackClick);
        }
        if (adapter != null) {
            mViewPager.setAdapter(adapter);
            // Any index outside 0 to count-1 resets to the first page, e.g. 7 with five images
            // opens page 0.
            if ((index < 0) || (index > adapter.getItemCount() - 1)) {
                index = 0;
            }
            mViewPager.setCurrentItem(index);
            // Called directly because setCurrentItem fires no selection event when the pager is
            // already on that page, as with index 0. Without this call the indicator would stay
            // empty.
            listener.onPageSelected(index);
        } else {
            Toast.makeText(getContext(), "没有图片可以预览", Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onBackClick(View view) {
        dismiss();
    }

}

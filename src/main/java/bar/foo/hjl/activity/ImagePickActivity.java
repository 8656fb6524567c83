/*
 * Lets the user pick images from the device's media store in a paged four-column grid, or go
 * straight to the camera, and returns the chosen file paths to the caller. Intent extras set the
 * source mode, the selection limit, and whether the edit button and the original-picture checkbox
 * are shown. Each page is queried on an IO thread, newest first by date taken, and appended to one
 * shared adapter. Scrolling near the end asks for the next page, and the loading and hasMore flags
 * guard that request. Edited copies come back through onActivityResult and take the place of the
 * original path in the final result.
 */
package bar.foo.hjl.activity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import bar.foo.hjl.R;
import bar.foo.hjl.adapter.ImagePickAdapter;
import bar.foo.hjl.bean.Image;
import bar.foo.hjl.fragment.ImageViewFragment;
import bar.foo.hjl.net.ResultObserver;
import bar.foo.hjl.widget.ActionBarView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrerex.widget.decoration.GridSpaceItemDecoration;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImagePickActivity extends BaseActivity {
    @BindView(R.id.action_bar)
    ActionBarView mActionBar;
    @BindView(R.id.rv_image)
    RecyclerView mImageListView;
    @BindView(R.id.tv_edit)
    TextView mEditView;
    @BindView(R.id.cb_origin)
    AppCompatCheckBox mOriginCheckBox;
    @BindView(R.id.tv_ok)
    TextView mOKView;
    /**
     * Number of pages already loaded; it sets the query offset and decides whether the camera tile
     * is prepended.
     */
    private int pageIndex;
    private int pageSize = 24;
    /**
     * Cleared once a page comes back short, which stops further scroll-triggered loads.
     */
    private boolean hasMore = true;
    /**
     * Set while a query is in flight, so a burst of scroll events cannot start several queries for
     * the same offset.
     */
    private boolean loading;
    /**
     * Read from the "source" extra, default 2: 1 opens the camera at once, 0 shows the grid
     * without a camera tile, and other values show the grid with a camera tile first.
     */
    private int pickSource;
    private int maxNum;
    /**
     * Stays null until the first page arrives, then is reused for every later page.
     */
    private ImagePickAdapter adapter;
    private boolean needEdit;
    private boolean originalPic;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pick);
        ButterKnife.bind(this);
        pickSource = getIntent().getIntExtra("source", 2);
        maxNum = getIntent().getIntExtra("maxNum", 1);
        needEdit = getIntent().getBooleanExtra("ifNeedEdit", false);
        originalPic = getIntent().getBooleanExtra("ifOriginalPic", false);
        mActionBar.setTitle(R.string.image_pick_title);
        mActionBar.setBackButton(true, this);
        mEditView.setVisibility(needEdit ? View.VISIBLE : View.GONE);
        mOriginCheckBox.setVisibility(originalPic ? View.VISIBLE : View.GONE);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        mImageListView.setLayoutManager(layoutManager);
        mImageListView.addItemDecoration(new GridSpaceItemDecoration(this, 4, layoutManager.getSpanCount()));
        mImageListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Loads more once the last visible item is within one row of the end; with 25
                // items and 4 columns, reaching position 21 triggers it.
                if (hasMore && (layoutManager.findLastVisibleItemPosition() + layoutManager.getSpanCount() >= layoutManager.getItemCount())) {
                    loadImages();
                }
            }
        });
        // In camera-only mode the grid is not queried here; the camera result decides what happens
        // next.
        if (pickSource == 1) {
            openCapture();
        } else {
            loadImages();
        }
    }

    @OnClick(R.id.tv_edit)
    void onEditClick(View v) {
        // The tag holds the position set by the latest selection change; the button is only
        // enabled while something is selected, and that is when the tag is set.
        int position = (int) v.getTag();
        Image image = (Image) adapter.getItem(position);
        if (image != null) {
            Intent intent = new Intent(this, ImageEditActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("image", image);
            // The position travels with the image so the edited path can be stored on the same
            // item when the result returns.
            startActivityForResult(intent, 2609);
        }
    }

    @OnClick(R.id.tv_ok)
    void onOKClick() {
        ArrayList<String> paths = new ArrayList<>();
        for (int position : adapter.getSelectedPositions()) {
            Image image = (Image) adapter.getItem(position);
            if (image != null) {
                // An edited copy takes precedence over the original file for each selected image.
                paths.add(!TextUtils.isEmpty(image.getEditPath()) ? image.getEditPath() : image.getPath());
            }
        }
        finishWithResult(paths, mOriginCheckBox.isChecked());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            // Camera result: a non-empty path finishes this screen at once, using the
            // original-picture flag reported by the camera screen.
            case 2561:
                if (resultCode == RESULT_OK && data != null) {
                    final String imagePath = data.getStringExtra("imagePath");
                    final boolean originalPic = data.getBooleanExtra("ifOriginalPic", false);
                    if (!TextUtils.isEmpty(imagePath)) {
                        // The double-brace list is an anonymous ArrayList subclass holding just
                        // the one path.
                        finishWithResult(new ArrayList<String>(){{add(imagePath);}}, originalPic);
                    }
                } else if (pickSource == 1) {
                    finish();
                }
                break;
            case 2609:
                // Editor result: the edited path is stored on the image at the returned position,
                // and only that item is redrawn through the "updateImage" payload.
                if (resultCode == RESULT_OK && data != null) {
                    int position = data.getIntExtra("position", 0);
                    String path = data.getStringExtra("imagePath");
                    Image image = (Image) adapter.getItem(position);
                    if (image != null && !TextUtils.isEmpty(path)) {
                        image.setEditPath(path);
                        adapter.notifyItemChangedWithPayload(position, "updateImage");
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    // 加载手机图片
    private void loadImages() {
        if (loading) {
            return;
        }
        loading = true;
        // queryImages runs on an IO thread and each page is handled on the main thread.
        Observable.create(this::queryImages)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ResultObserver() {
                    @Override
                    public void onNext(Object images) {
                        onImagesLoaded((List<Object>) images);
                    }

                    public void onImagesLoaded(final List images) {
                        final boolean addCamera = pickSource != 0;
                        // 拍照入口只加在第一页的开头
                        final boolean cameraAdded = pageIndex == 0 && addCamera;
                        if (cameraAdded) {
                            images.add(0, "camera");
                        }
                        // Display is queued on the list view, so the counters below are already
                        // updated when it runs.
                        mImageListView.post(() -> showImages(images, addCamera));
                        pageIndex ++;
                        loading = false;
                        // A full page means more may follow; e.g. a first page of 25 entries (24
                        // images plus the camera) keeps hasMore true, while 20 entries clears it.
                        hasMore = images.size() == (cameraAdded ? pageSize + 1 : pageSize);
                    }

                    // The first page creates the adapter along with its listener, and later pages
                    // are appended to it.
                    private void showImages(List images, final boolean withCamera) {
                        if (adapter == null) {
                            adapter = new ImagePickAdapter(images, maxNum, new ImagePickAdapter.ImagePickListener() {
                                @Override
                                public void onImageClicked(int position) {
                                    ImageViewFragment.newInstance(new AbstractList() {
                                        @Override
                                        public int size() {
                                            // The viewer sees only images: with a camera tile, its
                                            // size is one less and its indexes shift by one, so
                                            // viewer index 0 maps to adapter item 1.
                                            return withCamera ? adapter.getDataSize() - 1 : adapter.getDataSize();
                                        }

                                        @Override
                                        public Object get(int index) {
                                            return getImage(index);
                                        }

                                        private Image getImage(int index) {
                                            return (Image) adapter.getItem(withCamera ? index + 1 : index);
                                        }
                                    }, withCamera ? position - 1 : position).show(getSupportFragmentManager(), "ImageViewer");
                                }

                                @Override
                                public void onImageSelectChanged(int position, int selectedNum) {
                                    if (selectedNum > 0) {
                                        mEditView.setEnabled(true);
                                        mEditView.setTag(position);
                                        // The OK label shows the selection count through a format
                                        // string resource.
                                        mOKView.setText(String.format(Locale.getDefault(), getResources().getString(R.string.image_pick_ok_with_num), selectedNum));
                                        mOKView.setEnabled(true);
                                    } else {
                                        mEditView.setEnabled(false);
                                        mOKView.setText(R.string.image_pick_ok);
                                        mOKView.setEnabled(false);
                                    }
                                }

                                @Override
                                public void onCameraClicked(int position) {
                                    openCapture();
                                }
                            });
                            mImageListView.setAdapter(adapter);
                        } else {
                            adapter.addItems(images);
                        }
                    }
                });
    }

    private void queryImages(ObservableEmitter emitter) throws Exception {
        // Limit and offset ride in the sort clause, so pageIndex 2 yields "datetaken desc limit 24
        // offset 48"; managedQuery leaves the cursor's lifetime to the activity.
        final Cursor query = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null,
                null,
                "datetaken desc limit " + pageSize + " offset " + pageIndex * pageSize);
        List images = new ArrayList();
        while (query.moveToNext()) {
            Image image = new Image();
            image.setId(query.getLong(query.getColumnIndex(MediaStore.Images.Media._ID)));
            image.setAlbum(query.getString(query.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
            image.setPath(query.getString(query.getColumnIndex(MediaStore.Images.Media.DATA)));
            images.add(image);
        }
        // Emits exactly one list per call, which is empty when the offset is past the last image.
        emitter.onNext(images);
    }

    // 打开拍照界面
    private void openCapture() {
        // The camera screen receives the same edit and original-picture options as this screen.
        CaptureActivity.start(this, 1, needEdit, originalPic);
    }

    private void finishWithResult(ArrayList<String> paths, boolean originalPic) {
        Intent intent = new Intent();
        // The caller receives the paths as a string list under "imagePaths", plus the
        // "ifOriginalPic" flag, with RESULT_OK.
        intent.putExtra("imagePaths", paths);
        intent.putExtra("ifOriginalPic", originalPic);
        setResult(RESULT_OK, intent);
        finish();
    }
}

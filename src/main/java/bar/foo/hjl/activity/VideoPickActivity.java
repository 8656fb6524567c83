/*
 * Lets the user pick a local video no longer than a time limit, or record a new one, and returns
 * the chosen file's path to the caller as the "videoPath" extra. Videos are read from MediaStore
 * one page at a time on an io thread and appended to a four-column grid. The scroll listener asks
 * for the next page when the user nears the end. The first page gets a leading camera cell unless
 * the source is 0. The fields pageIndex, loading and hasMore are shared by the scroll listener and
 * the query observer, and they control the paging.
 */
package bar.foo.hjl.activity;

import static android.provider.MediaStore.Video.Media.BUCKET_DISPLAY_NAME;
import static android.provider.MediaStore.Video.Media.DATA;
import static android.provider.MediaStore.Video.Media.DATE_TAKEN;
import static android.provider.MediaStore.Video.Media.DURATION;
import static android.provider.MediaStore.Video.Media._ID;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import bar.foo.hjl.R;
import bar.foo.hjl.adapter.VideoPickAdapter;
import bar.foo.hjl.bean.Video;
import bar.foo.hjl.net.ResultObserver;
import bar.foo.hjl.widget.ActionBarView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrerex.widget.decoration.GridSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频拾取器
 */
public class VideoPickActivity extends BaseActivity {

  @BindView(R.id.action_bar)
  ActionBarView mActionBar;
  @BindView(R.id.rv_video)
  RecyclerView mVideoListView;
  @BindView(R.id.tv_ok)
  TextView mOKView;

  /**
   * 条目来源,为相册或系统视频录制
   */
  private int sourceType;
  /**
   * Rows asked for in each query. It is also the row count that shows a full page, and a full page
   * means more may follow.
   */
  private int pageSize = 24;
  /**
   * Count of pages already delivered, so the next query's offset is pageIndex * pageSize. A value
   * of 0 also marks the page that gets the camera cell.
   */
  private int pageIndex;
  /**
   * Set by loadVideos and cleared by handleVideos, so scroll events never start a second query
   * while one is in progress.
   */
  private boolean loading;
  /**
   * Turns false once a page comes back short, which stops the scroll listener from loading more.
   */
  private boolean hasMore = true;
  /**
   * Limit in seconds: the query multiplies it by 1000 to compare with MediaStore's millisecond
   * DURATION. With the default of 0, only entries of zero duration match.
   */
  private long maxDuration;
  private VideoPickAdapter adapter;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_video_pick);
    ButterKnife.bind(this);
    // 1 means open for capture only. 0 means list without a camera cell. The default 2 lists
    // videos with a camera cell.
    sourceType = getIntent().getIntExtra("source", 2);
    maxDuration = getIntent().getLongExtra("maxLength", 0L);
    mActionBar.setTitle(R.string.video_pick_title);
    mActionBar.setBackButton(true, this);
    GridLayoutManager layoutManager = new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false);
    mVideoListView.setLayoutManager(layoutManager);
    mVideoListView.addItemDecoration(new GridSpaceItemDecoration(this, 4, layoutManager.getSpanCount()));
    mVideoListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // Loads when the last visible row is within one grid row of the end. For example, with 4
        // spans and 24 items, a last visible position of 20 gives 20 + 4 = 24 >= 24, so it loads.
        // Repeated scroll events while that query runs are stopped by the loading flag.
        if (hasMore && layoutManager.findLastVisibleItemPosition() + layoutManager.getSpanCount()
            >= layoutManager.getItemCount()) {
          loadVideos();
        }
      }
    });
    // Capture-only mode starts the recorder at once and never queries the list.
    if (sourceType == 1) {
      launchCapture();
    } else {
      loadVideos();
    }
  }

  @OnClick(R.id.tv_ok)
  void onOKClick() {
    // Only a Video item gives a result. When getItem returns null, the tap does nothing.
    int position = adapter.getSelectedPosition();
    Video video = (Video) adapter.getItem(position);
    if (video != null) {
      finishWithPath(video.getPath());
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    // Only request code 2561 is handled here. Its result carries the recorded file under
    // "videoPath". A cancelled capture or a missing intent yields null.
    if (requestCode == 2561) {
      String videoPath = resultCode == RESULT_OK && data != null ? data.getStringExtra("videoPath") : null;
      if (!TextUtils.isEmpty(videoPath)) {
        finishWithPath(videoPath);
      }
      // Opened for capture alone, the picker closes whether the capture gave a video or not.
      if (sourceType == 1) {
        finish();
      }
    }
    // Other request codes, such as 2641 from the player, reach only the base class.
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void loadVideos() {
    if (loading) {
      return;
    }
    loading = true;
    // The query runs on an io thread and its result is delivered on the main thread. The composed
    // lifecycle binding from the base class ties the subscription to this activity.
    Observable.create(this::queryVideos).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
        .subscribe(new ResultObserver() {
          @Override
          public void onNext(Object o) {
            handleVideos((List) o);
          }

          public void handleVideos(List<Object> result) {
            // Source 0 is the only mode without the camera cell.
            boolean hasCapture = sourceType != 0;
            // The camera cell goes only at the head of the first page, so later pages are appended
            // without it.
            boolean cameraAdded = pageIndex == 0 && hasCapture;
            if (cameraAdded) {
              // 添加相机占位
              result.add(0, "camera");
            }
            // The adapter update is deferred to the list's message queue, so pageIndex, loading
            // and hasMore below are already updated when showVideos runs.
            mVideoListView.post(() -> showVideos(result));
            pageIndex++;
            loading = false;
            // The camera cell is discounted before comparing with pageSize. For example, a first
            // page of 24 videos plus the camera gives 25, which equals 25, so more are expected. A
            // first page of 10 videos gives 11, so paging stops.
            hasMore = result.size() == (cameraAdded ? pageSize + 1 : pageSize);
          }

          private void showVideos(List result) {
            // The first page creates the adapter and attaches it. Every later page is appended to
            // it.
            if (adapter == null) {
              adapter = new VideoPickAdapter(result, new VideoPickAdapter.Callback() {
                @Override
                public void onCameraClick(int position) {
                  launchCapture();
                }

                @Override
                public void onItemClick(int position) {
                  // Opens the player for preview with request code 2641. That result is left to
                  // the base class.
                  Video video = (Video) adapter.getItem(position);
                  if (video != null) {
                    Intent intent = new Intent(VideoPickActivity.this, VideoPlayActivity.class);
                    intent.putExtra("PATH", video.getPath());
                    startActivityForResult(intent, 2641);
                  }
                }

                @Override
                public void onSelectChanged(int position, boolean enabled) {
                  // The OK button is enabled only while the adapter reports a selection.
                  if (enabled) {
                    mOKView.setEnabled(true);
                  } else {
                    mOKView.setEnabled(false);
                  }
                }
              }, VideoPickActivity.this);
              mVideoListView.setAdapter(adapter);
            } else {
              adapter.addItems(result);
            }
          }
        });
  }

  private void queryVideos(ObservableEmitter e) throws Exception {
    // Paging is done by appending limit and offset to the sort clause. For example, pageIndex 2
    // gives "date_taken desc limit 24 offset 48". The duration bound is in milliseconds, so a
    // limit of 15 seconds is compared as 15000.
    Cursor videos = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
        new String[]{_ID, DATA, BUCKET_DISPLAY_NAME, DURATION}, DURATION + " <= ?",
        new String[]{String.valueOf(maxDuration * 1000)},
        DATE_TAKEN + " desc limit " + pageSize + " offset " + pageIndex * pageSize);

    List<Video> buffer = new ArrayList<>();
    while (videos.moveToNext()) {
      Video video = new Video();
      video.setId(videos.getLong(videos.getColumnIndex(_ID)));
      video.setAlbum(videos.getString(videos.getColumnIndex(BUCKET_DISPLAY_NAME)));
      video.setPath(videos.getString(videos.getColumnIndex(DATA)));
      video.setDuration(videos.getLong(videos.getColumnIndex(DURATION)));
      buffer.add(video);
    }
    // The whole page is emitted as one list. The observer's onNext then adds the camera cell and
    // updates the paging state.
    e.onNext(buffer);

  }

  private void launchCapture() {
    // The same duration limit is passed on to the recorder.
    CaptureActivity.start(this, maxDuration);
  }

  /**
   * Hands the path back as "videoPath" with RESULT_OK, then closes the picker.
   */
  private void finishWithPath(String videoPath) {
    Intent data = new Intent();
    data.putExtra("videoPath", videoPath);
    setResult(RESULT_OK, data);
    finish();
  }
}

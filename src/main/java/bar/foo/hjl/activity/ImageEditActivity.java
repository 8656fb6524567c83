/*
 * Edits one image passed in the "image" extra. It shows the picture in a PhotoEditorView and lets
 * the user draw with a colored brush, add colored text through a dialog, undo and rotate. It then
 * saves the result to a cache file and returns its path along with the "position" extra it was
 * started with. The PhotoEditor is built in onCreate only when an image path exists, and the
 * brush, text, undo and save handlers all use it. Brush on/off state lives in the brush button's
 * tag, which onBrushClick toggles and enableBrushMode drives.
 */
package bar.foo.hjl.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import bar.foo.hjl.ImageLoader;
import bar.foo.hjl.R;
import bar.foo.hjl.adapter.ImageEditAdapter;
import bar.foo.hjl.bean.Color;
import bar.foo.hjl.bean.Image;
import bar.foo.hjl.util.DensityUtil;
import bar.foo.hjl.util.UriPathUtils;
import bar.foo.hjl.widget.ActionBarView;
import bar.foo.hjl.widget.LoadingDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.githang.statusbar.StatusBarCompat;

import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.PhotoEditor;

import java.util.ArrayList;
import java.util.List;

public class ImageEditActivity extends BaseActivity {

  @BindView(R.id.action_bar)
  ActionBarView mActionBar;
  @BindView(R.id.pev_image)
  PhotoEditorView mPhotoEditorView;
  @BindView(R.id.rv_color)
  RecyclerView mColorRecyclerView;
  @BindView(R.id.ib_brush)
  ImageButton mBrushButton;
  @BindView(R.id.ib_rotate)
  ImageButton mRotateButton;

  private Image image;
  private int position;
  private PhotoEditor photoEditor;
  private AlertDialog textDialog;
  private EditText textInput;
  private ImageEditAdapter colorAdapter;
  /**
   * Seven colors shared by the brush palette and the text dialog. Each pairs a swatch drawable
   * with the color resource that is actually drawn.
   */
  private List<Object> textColors = new ArrayList<Object>() {{
    add(new Color(R.drawable.ic_image_edit_color_white, R.color.white));
    add(new Color(R.drawable.ic_image_edit_color_black, R.color.black));
    add(new Color(R.drawable.ic_image_edit_color_red, R.color.red));
    add(new Color(R.drawable.ic_image_edit_color_yellow, R.color.yellow));
    add(new Color(R.drawable.ic_image_edit_color_green, R.color.green));
    add(new Color(R.drawable.ic_image_edit_color_blue, R.color.blue));
    add(new Color(R.drawable.ic_image_edit_color_purple, R.color.purple));
  }};
  /**
   * Angle in degrees applied to the original bitmap, cycling through 0, 90, 180 and 270.
   */
  private float rotation = 0F;

  @SuppressLint("MissingPermission")
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_image_edit);
    ButterKnife.bind(this);
    StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.black));
    position = getIntent().getIntExtra("position", 0);
    image = getIntent().getParcelableExtra("image");
    mActionBar.setTitle(R.string.image_edit_title);
    mActionBar.setBackButton(true, this);
    mActionBar.setActionVisible(true);
    mActionBar.setActionButton("\u5b8c\u6210", this::saveImage);
    // Eight columns fit the seven colors plus the trailing "undo" entry in a single row.
    mColorRecyclerView.setLayoutManager(new GridLayoutManager(this, 8, GridLayoutManager.VERTICAL, false));
    colorAdapter = new ImageEditAdapter(
        new ArrayList<Object>() {{
          addAll(textColors);
          add("undo");
        }},
        new ImageEditAdapter.ColorListener() {
          @Override
          public void onColorSelected(int position) {
            // Uses the adapter's current selection; the position argument is not read.
            Color color = colorAdapter.getSelectedColor();
            photoEditor.setBrushColor(getResources().getColor(color.getColorResId()));
          }

          @Override
          public void onUndoClicked(int position) {
            photoEditor.undo();
          }
        }
    );
    mColorRecyclerView.setAdapter(colorAdapter);
    // With no image or an empty path the activity shows a toast and closes, and photoEditor stays
    // null.
    if (image == null || TextUtils.isEmpty(image.getPath())) {
      Toast
          .makeText(this, "\u6ca1\u6709\u56fe\u7247\u53ef\u4ee5\u7f16\u8f91", Toast.LENGTH_SHORT)
          .show();
      finish();
    } else {
      ImageLoader.with(this)
          .load(image.getPath())
          .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
          .into(mPhotoEditorView.getSource());
      photoEditor = new PhotoEditor.Builder(this, mPhotoEditorView).build();
    }
  }

  private void saveImage(View view) {
    LoadingDialog dialog = new LoadingDialog(this);
    dialog.show();
    // Each save writes a new timestamp-named JPEG in the "pick" cache directory. The loading
    // dialog is dismissed in both callbacks.
    photoEditor.saveAsFile(
        UriPathUtils.getCacheDirectory(this, "pick")
            .getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg",
        new PhotoEditor.OnSaveListener() {
          @Override
          public void onSuccess(@NonNull String imagePath) {
            dialog.dismiss();
            // The new path is also stored as the image's edit path. The caller receives position
            // and imagePath to know which item changed.
            image.setEditPath(imagePath);
            Intent intent = new Intent();
            intent.putExtra("position", position);
            intent.putExtra("imagePath", imagePath);
            setResult(RESULT_OK, intent);
            finish();
          }

          @Override
          public void onFailure(@NonNull Exception exception) {
            exception.printStackTrace();
            dialog.dismiss();
            Toast.makeText(ImageEditActivity.this, "\u4fdd\u5b58\u56fe\u7247\u5931\u8d25", Toast.LENGTH_SHORT)
                .show();
          }
        }
    );
  }

  @OnClick(R.id.ib_brush)
  void onBrushClick(View v) {
    // A null tag counts as off, so the first click turns the brush on, and each later click flips
    // the stored Boolean.
    boolean shouldEnableBrush = !(mBrushButton.getTag() != null && (boolean) mBrushButton.getTag());
    // Size and color are reapplied on every click from the palette's current selection before
    // drawing mode is switched, and the palette is visible only while drawing is on.
    photoEditor.setBrushSize(DensityUtil.dip2px(this, 5.0F));
    Color color = colorAdapter.getSelectedColor();
    photoEditor.setBrushColor(getResources().getColor(color.getColorResId()));
    photoEditor.setBrushDrawingMode(shouldEnableBrush);
    mBrushButton.setSelected(shouldEnableBrush);
    mBrushButton.setTag(shouldEnableBrush);
    mColorRecyclerView.setVisibility(shouldEnableBrush ? View.VISIBLE : View.GONE);
  }

  @OnClick(R.id.ib_text)
  void onTextClick(View v) {
    enableBrushMode();
    // The dialog and its views are built on first use and then reused; the text field is cleared
    // on confirm or cancel instead of being recreated.
    if (textDialog == null) {
      View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_text, null);
      textInput = view.findViewById(R.id.et_text);
      textInput.setOnFocusChangeListener(this::onTextFocusChanged);
      RecyclerView colorView = view.findViewById(R.id.rv_color);
      colorView.setLayoutManager(new GridLayoutManager(this, 7, GridLayoutManager.VERTICAL, false));
      // The dialog has its own adapter over the same seven colors, with no listener, so its
      // selection is independent of the brush palette and is read only on confirm.
      colorView.setAdapter(new ImageEditAdapter(textColors, null));
      view.findViewById(R.id.tv_done).setOnClickListener(v1 -> confirmText(colorView, v1));
      view.findViewById(R.id.tv_cancel).setOnClickListener(this::cancelText);
      textDialog = new AlertDialog.Builder(this)
          .setView(view)
          .create();
      textDialog.getWindow()
          .setBackgroundDrawable(new ColorDrawable(android.graphics.Color.parseColor("#83000000")));
      // Requests the keyboard when the dialog window opens; the focus listener and requestFocus
      // below ask again for the text field.
      textDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
    textDialog.show();
    textInput.requestFocus();
  }

  private void onTextFocusChanged(View v, boolean hasFocus) {
    if (hasFocus) {
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }
  }

  private void confirmText(RecyclerView colorView, View v) {
    String text = textInput.getText().toString();
    Color color = ((ImageEditAdapter) colorView.getAdapter()).getSelectedColor();
    // Text is added in the color selected in the dialog; an empty string is passed on unchanged.
    photoEditor.addText(text, getResources().getColor(color.getColorResId()));
    textInput.setText("");
    textDialog.dismiss();
  }

  private void cancelText(View view) {
    textInput.setText("");
    textDialog.dismiss();
  }

  @OnClick(R.id.ib_rotate)
  void onRotateClick(View v) {
    enableBrushMode();
    // Each click reloads the original file as a bitmap and applies the cumulative angle, so
    // rotation never compounds on an already rotated bitmap.
    ImageLoader.with(this)
        .asBitmap()
        .load(image.getPath())
        .into(new SimpleTarget<Bitmap>() {
          @Override
          public void onResourceReady(
              @NonNull Bitmap resource,
              @Nullable Transition<? super Bitmap> transition
          ) {
            // Steps 0 to 90 to 180 to 270, and from 270 the next click gives 0.
            rotation = rotation >= 270F ? 0F : rotation + 90F;
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // createBitmap sizes the result to the rotated bounds, so width and height swap at 90
            // and 270 degrees; the filter flag smooths the resampling.
            Bitmap rotatedBitmap = Bitmap.createBitmap(
                resource, 0, 0, resource.getWidth(), resource.getHeight(), matrix, true
            );
            mPhotoEditorView.getSource().setImageBitmap(rotatedBitmap);
          }
        });
  }

  /**
   * Setting the tag to true makes onBrushClick compute false. This turns drawing off, clears the
   * brush button's selected state and hides the palette before text entry or rotation.
   */
  private void enableBrushMode() {
    mBrushButton.setTag(true);
    onBrushClick(mBrushButton);
  }
}

/*
 * Scans codes with the camera through a CaptureManager, or decodes one from an image picked in the
 * gallery. The manager is built in onCreate from the launch intent and scanner view, and receives
 * each lifecycle, permission and save-state callback. decode() starts the camera scanning. Gallery
 * picks are decoded on an IO thread with a decoder built from the scanner view's own decoder
 * factory; a hit finishes with the text in the "localImage" extra.
 */
package bar.foo.hjl.activity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import bar.foo.hjl.R;
import bar.foo.hjl.net.ResultObserver;
import bar.foo.hjl.util.ImageUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.Decoder;
import com.journeyapps.barcodescanner.DecoderResultPointCallback;

import java.util.HashMap;
import java.util.Map;

public class ScanActivity extends BaseActivity {
    @BindView(R.id.zxing_barcode_scanner)
    DecoratedBarcodeView barcodeScannerView;
    /**
     * Needs every lifecycle callback below forwarded in step with the activity.
     */
    private CaptureManager capture;
    /**
     * Built on the first gallery decode and reused for later ones.
     */
    private Decoder decoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        ButterKnife.bind(this);
        capture = new CaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the manager receives the permission outcome.
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view sees each key first; only keys it does not consume reach the default
        // handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.ib_back)
    void onBackClick() {
        finish();
    }

    @OnClick(R.id.select_album_button)
    void onSelectAlbumClick() {
        Intent innerIntent = new Intent();
        innerIntent.setType("image/*");
        innerIntent.setAction(Intent.ACTION_GET_CONTENT);
        // Any image type is offered through a system chooser, and the pick returns under request
        // code 2577.
        innerIntent = Intent.createChooser(innerIntent, "选择二维码图片");
        startActivityForResult(innerIntent, 2577);
    }

    @OnClick(R.id.switch_flash_button)
    void onSwitchFlashClick(View v) {
        // The button's selected state mirrors the torch, so each click toggles both.
        if (v.isSelected()) {
            barcodeScannerView.setTorchOff();
            v.setSelected(false);
        } else {
            barcodeScannerView.setTorchOn();
            v.setSelected(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case 2577:
                // A result without data is ignored.
                if (data != null) {
                    decodeImageFromUri(data.getData());
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void decodeImageFromUri(Uri localImageUri) {
        // Decoding runs off the main thread; an empty result leaves the scanner open.
        Observable.just(localImageUri)
                .map(this::decodeQrFromBitmap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ResultObserver<String>() {
                    @Override
                    public void onNext(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            Intent intent = new Intent();
                            intent.putExtra("localImage", result);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
    }

    private String decodeQrFromBitmap(Uri localImageUri) throws Exception {
        Bitmap bitmap = ImageUtils.decodeSampledBitmap(this, localImageUri);
        // An image that cannot be decoded gives empty text, the same as an image with no code in
        // it.
        if (bitmap == null) {
            return "";
        }
        // Pixels are copied row by row with the width as the stride; an 800 by 600 bitmap needs
        // 480000 ints.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // The hint must be present when the decoder is created, so the callback is linked to the
        // decoder only afterwards.
        if (decoder == null) {
            DecoderResultPointCallback resultPointCallback = new DecoderResultPointCallback();
            Map<DecodeHintType,Object> hintMap = new HashMap<>();
            hintMap.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
            decoder = barcodeScannerView.getBarcodeView().getDecoderFactory().createDecoder(hintMap);
            resultPointCallback.setDecoder(decoder);
        }
        Result result = decoder.decode(source);
        // No code found gives an empty text, as the stream may carry no null.
        return result != null ? result.getText() : "";
    }
}

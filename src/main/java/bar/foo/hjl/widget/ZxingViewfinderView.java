/*
 * Scanner overlay drawn over the camera preview. Each onDraw darkens the area outside the framing
 * rectangle. It then either shows the result bitmap or draws the frame border, corner marks, a
 * laser, a tip text and candidate points, and asks for a redraw of just the area around the frame
 * 80 ms later. Style values are read once from XML attributes in the constructor; the rectangles,
 * paint, colors and point lists come from the parent ViewfinderView. All helpers share that one
 * paint, and the ones drawing shapes or text set its color before drawing.
 */
package bar.foo.hjl.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import bar.foo.hjl.R;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.ViewfinderView;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewfinderView that draws a frame, corner marks, a laser line or bitmap, a tip text and detected
 * points.
 */
public class ZxingViewfinderView extends ViewfinderView {

    private int frameColor;
    private float frameWidth;
    private int cornerColor;
    private float cornerWidth;
    private float cornerLength;
    private int laserResId;
    private String tipText;
    private float tipTextSize;
    private int tipTextColor;
    private float tipMargin;
    private boolean tipBelowFrame;

    private Bitmap laserBitmap;
    /**
     * laserDirection is +1 while moving down and -1 while moving up. laserY is the bitmap's top
     * edge; it starts at 0 and is clamped into the frame on the first draw.
     */
    private int laserDirection = 1;
    private int laserY;

    public ZxingViewfinderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ZxingViewfinderView);
        frameColor = typedArray.getColor(R.styleable.ZxingViewfinderView_frameColor, resources.getColor(R.color.white));
        // getDimension returns pixels, and the fallbacks 0.5, 1.5, 24, 14 and 40 are used as raw
        // pixel values as they stand.
        frameWidth = typedArray.getDimension(R.styleable.ZxingViewfinderView_frameLineWidth, 0.5f);
        cornerColor = typedArray.getColor(R.styleable.ZxingViewfinderView_frameCornerColor, resources.getColor(R.color.green));
        cornerWidth = typedArray.getDimension(R.styleable.ZxingViewfinderView_frameCornerWidth, 1.5f);
        cornerLength = typedArray.getDimension(R.styleable.ZxingViewfinderView_frameCornerLength, 24f);
        // 0 means no laser drawable, which selects the pulsing line instead of the moving bitmap.
        laserResId = typedArray.getResourceId(R.styleable.ZxingViewfinderView_laserDrawable, 0);
        // May be null; drawTipText then falls back to a string resource.
        tipText = typedArray.getString(R.styleable.ZxingViewfinderView_tipText);
        tipTextSize = typedArray.getDimension(R.styleable.ZxingViewfinderView_tipTextSize, 14f);
        tipTextColor = typedArray.getColor(R.styleable.ZxingViewfinderView_tipTextColor, resources.getColor(R.color.white));
        tipMargin = typedArray.getDimension(R.styleable.ZxingViewfinderView_tipTextMargin, 40);
        tipBelowFrame = typedArray.getBoolean(R.styleable.ZxingViewfinderView_tipTextIsBelow, true);
        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Either rectangle can still be null after refreshSizes. In that case nothing is drawn and
        // no redraw is scheduled from this pass.
        refreshSizes();

        if (framingRect == null || previewFramingRect == null)
            return;

        Rect frame = framingRect;
        Rect previewFrame = previewFramingRect;

        // Draw the exterior (i.e. outside the framing rect) darkened
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        drawExterior(canvas, frame, width, height);

        // When a result bitmap is present, only it is drawn over the frame at alpha 160, and the
        // redraw loop below is not scheduled.
        if (resultBitmap != null) {
            // Draw the result bitmap over the scanning rectangle
            paint.setAlpha(160);
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        } else {
            // The order sets the layering: corners go over the border line, and result points go
            // over the laser.
            drawFrame(canvas, frame);
            drawCorners(canvas, frame);
            drawLaser(canvas, frame);
            drawTipText(canvas, frame, width);
            drawResultPoints(canvas, frame, previewFrame);
            // Request another update at the animation interval, but only
            // update
            // the frame instead of the entire screen
            postInvalidateDelayed(80L, frame.left - 6,
                    frame.top - 6, frame.right + 6,
                    frame.bottom + 6);
        }
    }

    private void drawLaser(Canvas canvas, Rect frame) {
        if (laserResId == 0) {
            // Without a laser drawable, a 3-pixel-tall line is drawn across the middle of the
            // frame. Its alpha steps through SCANNER_ALPHA by one entry per draw and wraps back to
            // the start.
            paint.setColor(laserColor);
            paint.setAlpha(SCANNER_ALPHA[scannerAlpha]);
            scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;
            int middle = frame.height() / 2 + frame.top;
            canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);
        } else {
            // Decoded on first use and then cached. If decoding returns null, it is tried again on
            // every draw and nothing is drawn.
            if (laserBitmap == null)
                laserBitmap = BitmapFactory.decodeResource(getResources(), laserResId);
            if (laserBitmap != null) {
                int laserHeight = laserBitmap.getHeight();
                // laserY moves 10 pixels per draw between frame.top and frame.bottom minus the
                // bitmap height. With top 100, bottom 400 and a 20-pixel bitmap it steps 100, 110,
                // … 380, is clamped at 380 once more, then steps back up.
                if (laserY < frame.top) {
                    laserY = frame.top;
                    laserDirection = 1;
                }
                if (laserY > frame.bottom - laserHeight) {
                    laserY = frame.bottom - laserHeight;
                    laserDirection = -1;
                }
                canvas.drawBitmap(laserBitmap, null, new Rect(frame.left, laserY, frame.right, laserY + laserHeight), paint);
                laserY += laserDirection * 10;
            }
        }
    }

    private void drawResultPoints(Canvas canvas, Rect frame, Rect previewFrame) {
        // Points are in preview-frame coordinates, and the ratio of frame size to preview-frame
        // size maps them into the frame. A preview frame 600 wide shown in a frame 300 wide gives
        // scaleX 0.5, so x 200 lands 100 pixels right of frame.left.
        float scaleX = frame.width() / (float) previewFrame.width();
        float scaleY = frame.height() / (float) previewFrame.height();

        List<ResultPoint> currentPossible = possibleResultPoints;
        List<ResultPoint> currentLast = lastPossibleResultPoints;
        int frameLeft = frame.left;
        int frameTop = frame.top;
        // Each draw moves the current points into lastPossibleResultPoints and starts a fresh list
        // with capacity 5. A point is therefore drawn large (radius 6, alpha 160) once, small
        // (radius 3, alpha 80) on the next draw, and then dropped. An empty current list clears
        // the last set after it is drawn here.
        if (currentPossible.isEmpty()) {
            lastPossibleResultPoints = null;
        } else {
            possibleResultPoints = new ArrayList<>(5);
            lastPossibleResultPoints = currentPossible;
            paint.setColor(resultPointColor);
            paint.setAlpha(160);
            for (ResultPoint point : currentPossible) {
                canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX),
                        frameTop + (int) (point.getY() * scaleY),
                        6.0f, paint);
            }
        }
        if (currentLast != null) {
            paint.setColor(resultPointColor);
            paint.setAlpha(80);
            for (ResultPoint point : currentLast) {
                canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX),
                        frameTop + (int) (point.getY() * scaleY),
                        3.0f, paint);
            }
        }
    }

    private void drawTipText(Canvas canvas, Rect frame, int width) {
        // An empty or null tipText is replaced by the default string, which then stays in the
        // field.
        if (TextUtils.isEmpty(tipText))
            tipText = getResources().getString(R.string.zxing_scanner_tip);
        paint.setColor(tipTextColor);
        paint.setTextSize(tipTextSize);
        // The text is centered across the whole view width, not the frame. tipY is the text
        // baseline, tipMargin below frame.bottom or above frame.top.
        float tipX = (width - paint.measureText(tipText)) / 2f;
        float tipY = tipBelowFrame ? frame.bottom + tipMargin : frame.top - tipMargin;
        canvas.drawText(tipText, tipX, tipY, paint);
    }

    private void drawFrame(Canvas canvas, Rect frame) {
        // A width of 0 or less turns the border off.
        if (frameWidth <= 0)
            return;

        paint.setColor(frameColor);
        // top left -> top right
        canvas.drawRect(frame.left, frame.top, frame.right, frame.top + frameWidth, paint);
        // top left -> bottom left
        canvas.drawRect(frame.left, frame.top, frame.left + frameWidth, frame.bottom, paint);
        // top right -> bottom right
        canvas.drawRect(frame.right - frameWidth, frame.top, frame.right, frame.bottom, paint);
        // bottom left -> bottom right
        canvas.drawRect(frame.left, frame.bottom - frameWidth, frame.right, frame.bottom, paint);
    }

    private void drawCorners(Canvas canvas, Rect frame) {
        // Each corner is two bars of thickness cornerWidth that sit just outside the frame edges.
        // With left 100, top 100, width 1.5 and length 24, the top-left horizontal bar spans x
        // 98.5 to 124 and y 98.5 to 100. A width or length of 0 or less turns the corners off.
        if (cornerWidth <= 0 || cornerLength <= 0)
            return;

        paint.setColor(cornerColor);
        // top left, horizontal
        canvas.drawRect(frame.left - cornerWidth, frame.top - cornerWidth,
                frame.left + cornerLength, frame.top, paint);
        // top left, vertical
        canvas.drawRect(frame.left - cornerWidth, frame.top - cornerWidth,
                frame.left, frame.top + cornerLength, paint);
        // bottom left, vertical
        canvas.drawRect(frame.left - cornerWidth, frame.bottom + cornerWidth - cornerLength,
                frame.left, frame.bottom + cornerWidth, paint);
        // bottom left, horizontal
        canvas.drawRect(frame.left - cornerWidth, frame.bottom,
                frame.left - cornerWidth + cornerLength, frame.bottom + cornerWidth, paint);
        // top right, horizontal
        canvas.drawRect(frame.right + cornerWidth - cornerLength, frame.top - cornerWidth,
                frame.right + cornerWidth, frame.top, paint);
        // top right, vertical
        canvas.drawRect(frame.right, frame.top - cornerWidth,
                frame.right + cornerWidth, frame.top - cornerWidth + cornerLength, paint);
        // bottom right, horizontal
        canvas.drawRect(frame.right + cornerWidth - cornerLength, frame.bottom,
                frame.right + cornerWidth, frame.bottom + cornerWidth, paint);
        // bottom right, vertical
        canvas.drawRect(frame.right, frame.bottom + cornerWidth - cornerLength,
                frame.right + cornerWidth, frame.bottom + cornerWidth, paint);
    }

    private void drawExterior(Canvas canvas, Rect frame, int width, int height) {
        // The area outside the frame uses resultColor while a result bitmap is shown, and
        // maskColor otherwise.
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // Draw the exterior (i.e. outside the framing rect) darkened
        canvas.drawRect(0, 0, width, frame.top, paint);
        // Together the four bands cover everything except x from frame.left to frame.right and y
        // from frame.top to frame.bottom, both ends included.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
    }
}

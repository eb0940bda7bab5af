/*
 * Keeps one editable ARGB copy of the picture, a crop rectangle and two stacks of marks, all in
 * picture pixels. onDraw fits the picture into the view and stores the inverse mapping.
 * onTouchEvent uses that mapping to turn finger positions into picture positions before it moves
 * the crop frame or grows a mark. drawMarks serves both the screen and saveBitmap, so the saved
 * marks match the shown ones. The callback must be set before reloadImage, prepareConvert, refresh
 * or saving, which call it without a check.
 */
package com.telradex.cuotiben.promosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.intsig.scanner.ScannerSDK;
import com.telradex.cuotiben.common.Event;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a topic picture for editing. In NORMAL mode a crop frame is dragged by its corners; in
 * PATH mode finger strokes, in GRID mode dragged rectangles, cover parts of the picture with the
 * effect (grid mosaic, blur or a colour). Marks can be undone and redone; saving writes the part
 * inside the crop frame, marks included, as a JPEG. Without a mode the picture only takes clicks.
 */
public class MosaicView extends View {

    public enum Mode {
        NORMAL, PATH, GRID
    }

    public enum Effect {
        GRID, BLUR, COLOR
    }

    /**
     * Downscale factor of the GRID effect, so each mosaic block is 16 picture pixels wide; four
     * times this value is the smallest crop side.
     */
    private static final int GRID_CELL = 16;

    /** One mark: a stroke or a rectangle, with the brush width and effect it was made with. */
    private static class Mark {
        final Path path = new Path();
        /**
         * Set only for GRID-mode marks; a null rect means the mark is the stroke held in path.
         */
        RectF rect;
        /**
         * Stroke width in picture pixels.
         */
        float width;
        Effect effect;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final List<Mark> marks = new ArrayList<Mark>();
    /**
     * Marks taken back by undo, in order. Any new mark clears this list, so redo only restores an
     * unbroken chain.
     */
    private final List<Mark> undone = new ArrayList<Mark>();
    private final Paint framePaint = new Paint();
    private ProMosaicCallback callback;
    private Bitmap bitmap;
    private RectF cropRect;
    private String imageName;
    private Mode mode;
    private Effect effect = Effect.GRID;
    private int paintColor = Color.GRAY;
    private int mosaicWidth = 9;
    /**
     * Percentage used by refresh; 0 turns the whitening off.
     */
    private int threshold;
    /**
     * While set, touches go to the base View and change nothing.
     */
    private boolean processing;
    private Mark current;
    /**
     * Corner being dragged: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right, or -1 when
     * none.
     */
    private int dragCorner = -1;
    private float downX;
    private float downY;

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3);
    }

    public void setContext(Context context) {
    }

    public void setCallback(ProMosaicCallback callback) {
        this.callback = callback;
    }

    public void setScanner(ScannerSDK scanner) {
    }

    public void setMosaicWidth(int mosaicWidth) {
        this.mosaicWidth = mosaicWidth;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        invalidate();
    }

    public void setEffect(Effect effect) {
        this.effect = effect;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageName() {
        return imageName;
    }

    /** Whitens every pixel lighter than (100 - threshold)% when the picture is next refreshed. */
    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void loadImage(String action, String path, boolean reset) {
        Bitmap loaded = decode(path);
        if (loaded == null) {
            return;
        }
        setBitmap(loaded, reset);
    }

    /** Loads the picture off the main thread, then tells the callback whether it could. */
    public void reloadImage(String action, String path) {
        // Decoding happens on the calling thread; only applying the result and calling the
        // callback are posted to the main looper.
        final Bitmap loaded = decode(path);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loaded != null) {
                    setBitmap(loaded, true);
                }
                callback.onResult(loaded != null);
            }
        });
    }

    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size until both sides fit within 2048: a 5000 by 3000 picture goes 1,
        // 2, 4 and loads as 1250 by 750.
        while (options.outWidth / options.inSampleSize > 2048 || options.outHeight / options.inSampleSize > 2048) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inMutable = true;
        return BitmapFactory.decodeFile(path, options);
    }

    private void setBitmap(Bitmap loaded, boolean reset) {
        bitmap = loaded.copy(Bitmap.Config.ARGB_8888, true);
        // A new picture always resets the crop frame to its full size. Old marks stay unless reset
        // is set, and they keep their picture coordinates.
        cropRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (reset) {
            marks.clear();
            undone.clear();
        }
        invalidate();
    }

    public void prepareConvert() {
        processing = true;
        callback.onProcessStart();
    }

    public void finishProcessing() {
        processing = false;
    }

    /** Applies the threshold to the picture and redraws it. */
    public void refresh() {
        if (bitmap != null && threshold > 0) {
            // A threshold of 20 gives a limit of 255 * 80 / 100 = 204, so pixels whose weighted
            // luminance is above 204 turn white.
            int limit = 255 * (100 - threshold) / 100;
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                int luminance = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                if (luminance > limit) {
                    pixels[i] = Color.WHITE;
                }
            }
            // The whitening is written into the picture itself, so undo cannot take it back, and
            // each refresh applies it again to the already changed pixels.
            bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        invalidate();
        // processing stays set here; finishProcessing clears it.
        callback.onProcessFinish();
    }

    public void undo(MosaicView view) {
        // Works on the lists of the view passed in and does not redraw; the change shows on the
        // next invalidate.
        if (!view.marks.isEmpty()) {
            view.undone.add(view.marks.remove(view.marks.size() - 1));
        }
    }

    public void redo(MosaicView view) {
        if (!view.undone.isEmpty()) {
            view.marks.add(view.undone.remove(view.undone.size() - 1));
        }
    }

    public void clearMosaic() {
        marks.clear();
        undone.clear();
        invalidate();
    }

    /** Saves the marked picture under its name and reports through onSave. */
    public void applyAndSave() {
        callback.onSave(saveBitmap(imagePath(), true));
    }

    public void saveCurrent() {
        callback.onSave(saveBitmap(imagePath(), false));
    }

    private String imagePath() {
        return Event.IMG_PATH + imageName;
    }

    /**
     * Writes the part inside the crop frame, with the marks, to path as a JPEG; the frame then
     * covers the whole saved picture. A finished picture goes under the name with "_mosaic" before
     * its extension, where the screens that started the editor read it. False when there is no
     * picture or it cannot be written.
     */
    public boolean saveBitmap(String path, boolean finished) {
        if (bitmap == null) {
            return false;
        }
        if (finished) {
            // Puts "_mosaic" before the last extension: "a/b.jpg" becomes "a/b_mosaic.jpg", "a/b"
            // becomes "a/b_mosaic", and "a.d/b" becomes "a.d/b_mosaic", since the extension may
            // not contain a slash.
            path = path.replaceFirst("(\\.[^./]*)?$", "_mosaic$1");
        }
        // Marks are drawn on a full-size copy first, so the crop coordinates, which are in picture
        // pixels, apply to it directly.
        Bitmap full = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(full);
        canvas.drawBitmap(bitmap, 0, 0, null);
        drawMarks(canvas);
        Bitmap cropped = Bitmap.createBitmap(full, (int) cropRect.left, (int) cropRect.top,
                Math.max(1, (int) cropRect.width()), Math.max(1, (int) cropRect.height()));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // FileOutputStream reports a path it cannot open as an IOException, which becomes
            // false here.
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // A failed close is only logged; the result of compress is already returned.
                e.printStackTrace();
            }
        }
    }

    private Bitmap effectBitmap(Effect which) {
        if (which == Effect.COLOR) {
            Bitmap color = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            color.eraseColor(paintColor);
            return color;
        }
        // GRID shrinks by 16 without filtering and scales back up, giving hard blocks. BLUR
        // shrinks by 8 with filtering, so an 800 by 600 picture passes through 100 by 75 and comes
        // back smoothed.
        int cell = which == Effect.GRID ? GRID_CELL : 8;
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / cell),
                Math.max(1, bitmap.getHeight() / cell), which == Effect.BLUR);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), which == Effect.BLUR);
    }

    /** Draws the marks over the picture, in picture coordinates. */
    private void drawMarks(Canvas canvas) {
        for (Effect which : Effect.values()) {
            boolean used = false;
            for (Mark mark : marks) {
                used |= mark.effect == which;
            }
            if (!used) {
                continue;
            }
            // Each effect gets its own layer. The marks are drawn opaque as a mask, then the
            // effect picture drawn with SRC_IN keeps only the masked pixels, and restoring merges
            // the layer. Effects are layered in enum order, GRID, BLUR, COLOR, whatever order the
            // marks were made in.
            int layer = canvas.saveLayer(0, 0, bitmap.getWidth(), bitmap.getHeight(), null);
            Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            for (Mark mark : marks) {
                if (mark.effect != which) {
                    continue;
                }
                if (mark.rect != null) {
                    maskPaint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(mark.rect, maskPaint);
                } else {
                    maskPaint.setStyle(Paint.Style.STROKE);
                    maskPaint.setStrokeCap(Paint.Cap.ROUND);
                    maskPaint.setStrokeJoin(Paint.Join.ROUND);
                    maskPaint.setStrokeWidth(mark.width);
                    canvas.drawPath(mark.path, maskPaint);
                }
            }
            Paint effectPaint = new Paint();
            effectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(effectBitmap(which), 0, 0, effectPaint);
            canvas.restoreToCount(layer);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        // Fits the whole picture and centres it: a 2000 by 1500 picture in a 1080 by 1920 view
        // gets scale 0.54, is drawn 1080 by 810 and is shifted down by 555.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        // The inverse is refreshed on every draw and onTouchEvent relies on it, so touches before
        // the first draw map through the identity.
        matrix.invert(inverse);
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, 0, 0, null);
        drawMarks(canvas);
        canvas.restore();
        // The crop frame is drawn in view coordinates, outside the scaled canvas, so its stroke
        // stays 3 pixels at any scale.
        if (mode == Mode.NORMAL) {
            RectF frame = new RectF();
            matrix.mapRect(frame, cropRect);
            canvas.drawRect(frame, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || processing || mode == null) {
            return super.onTouchEvent(event);
        }
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        // Clamping keeps marks and the crop frame inside the picture even when the finger leaves
        // it.
        float x = Math.max(0, Math.min(bitmap.getWidth(), point[0]));
        float y = Math.max(0, Math.min(bitmap.getHeight(), point[1]));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                if (mode == Mode.NORMAL) {
                    dragCorner = nearestCorner(x, y);
                } else {
                    current = new Mark();
                    current.effect = effect;
                    // Converts the brush width from view pixels to picture pixels: width 9 on a
                    // 2000-pixel picture in a 1080-pixel-wide view gives about 16.7.
                    current.width = mosaicWidth * bitmap.getWidth() / (float) getWidth();
                    if (mode == Mode.GRID) {
                        current.rect = new RectF(x, y, x, y);
                    } else {
                        current.path.moveTo(x, y);
                    }
                    // The mark joins the list at once, so it is drawn while the finger still
                    // moves.
                    marks.add(current);
                    undone.clear();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == Mode.NORMAL) {
                    moveCorner(x, y);
                } else if (current != null && current.rect != null) {
                    // The rectangle is rebuilt from the down point on each move, so dragging in
                    // any direction gives a normalised rectangle.
                    current.rect.set(Math.min(downX, x), Math.min(downY, y), Math.max(downX, x), Math.max(downY, y));
                } else if (current != null) {
                    current.path.lineTo(x, y);
                }
                break;
            default:
                // Up, cancel and any other action end the current mark or corner drag.
                current = null;
                dragCorner = -1;
                break;
        }
        invalidate();
        return true;
    }

    private int nearestCorner(float x, float y) {
        // Picks a corner by quadrant around the frame centre, not by distance.
        int corner = x < cropRect.centerX() ? 0 : 1;
        return corner + (y < cropRect.centerY() ? 0 : 2);
    }

    private void moveCorner(float x, float y) {
        // 64 picture pixels: an edge never comes closer than this to the opposite edge.
        float min = GRID_CELL * 4;
        if (dragCorner == 0 || dragCorner == 2) {
            cropRect.left = Math.min(x, cropRect.right - min);
        } else {
            cropRect.right = Math.max(x, cropRect.left + min);
        }
        if (dragCorner == 0 || dragCorner == 1) {
            cropRect.top = Math.min(y, cropRect.bottom - min);
        } else {
            cropRect.bottom = Math.max(y, cropRect.top + min);
        }
    }
}

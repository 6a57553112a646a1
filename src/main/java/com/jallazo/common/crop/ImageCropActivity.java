/*
 * Full-screen square cropper. onCreate decodes the source, downsampled and optionally rotated,
 * into bitmap. After layout, layoutFrame sizes the frame and fits the picture. Drag and pinch
 * gestures then edit one shared Matrix, and applyMatrix clamps it after every change. On confirm,
 * saveCrop maps the frame back through the inverse matrix to bitmap pixels, cuts and downsizes
 * that region, and writes a JPEG. The activity's result is the only signal returned to the caller.
 */
package com.jallazo.common.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;

import com.xyz.wocwoc.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片裁剪. The picture is moved and pinch-zoomed under a square frame; confirming writes the part
 * inside the frame as a JPEG to the output path and returns RESULT_OK for REQUEST_CODE.
 */
public class ImageCropActivity extends Activity implements View.OnClickListener {

    /**
     * Callers match their onActivityResult against this value for both start methods.
     */
    public static final int REQUEST_CODE = 10000;

    private static final String KEY_SOURCE = "key_crop_source";
    private static final String KEY_OUTPUT = "key_crop_output";
    private static final String KEY_FROM_CAMERA = "key_crop_from_camera";
    private static final String KEY_SKINCARE = "key_skincare";
    private static final String KEY_SKINCARE_OFF = "key_skincare_off";

    /**
     * Longest decoded side in pixels. Decoding halves until the image fits, so large photos don't
     * fill memory.
     */
    private static final int MAX_DECODE_SIDE = 2048;
    /**
     * Longest side of the saved JPEG. Larger crops are scaled down to this size.
     */
    private static final int MAX_OUTPUT_SIDE = 1080;

    private ViewGroup cropLayout;
    private ImageView imageView;
    private View frameView;
    private Bitmap bitmap;
    /**
     * Image matrix that maps bitmap pixels to view coordinates. It is written by layoutFrame, the
     * gestures and applyMatrix, and read by saveCrop.
     */
    private final Matrix matrix = new Matrix();
    /**
     * The crop frame in cropLayout coordinates. It stays empty until layoutFrame runs, and
     * saveCrop refuses to work while it is empty.
     */
    private final RectF frameRect = new RectF();
    private ScaleGestureDetector scaleDetector;
    /**
     * Position of the tracked finger at the last event, used to turn each move into a translation
     * delta.
     */
    private float lastX;
    private float lastY;

    /**
     * The skincare values are handed back unchanged in the result, under the same keys the
     * picker uses.
     */
    public static void start(Activity activity, String sourcePath, String outputPath, int skincareLevel, boolean skincareFilterOff) {
        // No KEY_FROM_CAMERA extra is set here, so decode reads false and the EXIF rotation step
        // is skipped.
        Intent intent = new Intent(activity, ImageCropActivity.class);
        intent.putExtra(KEY_SOURCE, sourcePath);
        intent.putExtra(KEY_OUTPUT, outputPath);
        intent.putExtra(KEY_SKINCARE, skincareLevel);
        intent.putExtra(KEY_SKINCARE_OFF, skincareFilterOff);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * aspectMode 0, the only mode there is, is the square frame. A camera photo is first turned
     * upright by its EXIF orientation.
     */
    public static void startCrop(Activity activity, String sourcePath, String outputPath, int aspectMode, boolean fromCamera) {
        // No skincare extras are set here, so a confirmed result from this entry carries 0 and
        // false for them.
        Intent intent = new Intent(activity, ImageCropActivity.class);
        intent.putExtra(KEY_SOURCE, sourcePath);
        intent.putExtra(KEY_OUTPUT, outputPath);
        intent.putExtra(KEY_FROM_CAMERA, fromCamera);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        cropLayout = findViewById(R.id.layout_crop_area);
        imageView = findViewById(R.id.iv_crop_image);
        frameView = findViewById(R.id.view_crop_frame);
        findViewById(R.id.tv_crop_cancel).setOnClickListener(this);
        findViewById(R.id.tv_crop_confirm).setOnClickListener(this);

        // Decoding runs on the main thread before the screen is shown.
        bitmap = decode(getIntent().getStringExtra(KEY_SOURCE), getIntent().getBooleanExtra(KEY_FROM_CAMERA, false));
        if (bitmap == null) {
            Toast.makeText(this, R.string.image_crop_load_failed, Toast.LENGTH_SHORT).show();
            finish();
            // Without this return, setup would continue and layoutFrame would use a null bitmap.
            // setResult has not been called, so the caller gets RESULT_CANCELED.
            return;
        }
        imageView.setImageBitmap(bitmap);
        scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales around the pinch focus point. applyMatrix then reverses any zoom-out that
                // would leave the frame partly uncovered.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onImageTouch(event);
            }
        });
        // Posted so the layout has been measured. Before that, cropLayout's width and height would
        // be 0.
        cropLayout.post(new Runnable() {
            @Override
            public void run() {
                layoutFrame();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_crop_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.tv_crop_confirm) {
            // On a failed save the activity stays open, so the user can adjust the crop and try
            // again.
            if (saveCrop(getIntent().getStringExtra(KEY_OUTPUT))) {
                Intent data = new Intent();
                data.putExtra(KEY_SKINCARE, getIntent().getIntExtra(KEY_SKINCARE, 0));
                data.putExtra(KEY_SKINCARE_OFF, getIntent().getBooleanExtra(KEY_SKINCARE_OFF, false));
                setResult(RESULT_OK, data);
                finish();
            } else {
                Toast.makeText(this, R.string.image_crop_save_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static Bitmap decode(String path, boolean fromCamera) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds-only pass reads outWidth and outHeight without allocating pixels. Example:
        // 4000×3000 gives 4000 > 2048, so the sample size becomes 2. Then 4000/2 = 2000 fits, so
        // the image decodes at about 2000×1500.
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // For an unreadable file the bounds stay negative, the loop doesn't run, and the decode
        // below returns null.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_DECODE_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null || !fromCamera) {
            return decoded;
        }
        try {
            int degrees = new ExifInterface(path).getRotationDegrees();
            if (degrees != 0) {
                Matrix rotation = new Matrix();
                rotation.postRotate(degrees);
                // The rotated copy replaces the original, so the original is recycled to free its
                // pixels at once.
                Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), rotation, true);
                decoded.recycle();
                return rotated;
            }
        } catch (Exception e) {
            // When the EXIF data can't be read, the picture is used unrotated rather than failing.
            e.printStackTrace();
        }
        return decoded;
    }

    /**
     * Sizes the square frame to the crop area less a margin and fits the picture to cover it.
     */
    private void layoutFrame() {
        int width = cropLayout.getWidth();
        int height = cropLayout.getHeight();
        int margin = getResources().getDimensionPixelSize(R.dimen.image_crop_frame_margin);
        // Example: a 1080×1500 area with a 40 px margin gives side 1000 and frameRect (40, 250,
        // 1040, 1250). Max with 1 keeps the side positive in a tiny area.
        int side = Math.max(1, Math.min(width, height) - 2 * margin);
        ViewGroup.LayoutParams lp = frameView.getLayoutParams();
        lp.width = side;
        lp.height = side;
        frameView.setLayoutParams(lp);
        frameRect.set((width - side) / 2f, (height - side) / 2f, (width + side) / 2f, (height + side) / 2f);

        // The larger of the two ratios makes the picture cover the square. Example: 2000×1500
        // gives max(0.5, 0.667) = 0.667, so it is shown at about 1333×1000 and centred on the
        // frame.
        float scale = Math.max(side / (float) bitmap.getWidth(), side / (float) bitmap.getHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(frameRect.centerX() - bitmap.getWidth() * scale / 2f, frameRect.centerY() - bitmap.getHeight() * scale / 2f);
        applyMatrix();
    }

    private boolean onImageTouch(MotionEvent event) {
        // Every event goes to the scale detector first so it can track two-finger pinches.
        // Returning true below keeps the rest of the gesture coming.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                lastX = event.getX(0);
                lastY = event.getY(0);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Continue the drag with a finger that stays down.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging is applied only with one finger and no active pinch. The last position
                // is still updated in every case, so the picture doesn't jump when a pinch ends.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX(0) - lastX, event.getY(0) - lastY);
                    applyMatrix();
                }
                lastX = event.getX(0);
                lastY = event.getY(0);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Keeps the picture covering the whole frame, then shows it.
     */
    private void applyMatrix() {
        RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(shown);
        // Zooming out too far is undone by scaling up about the frame centre with the larger
        // shortfall ratio. The result is then re-measured for the edge checks.
        if (shown.width() < frameRect.width() || shown.height() < frameRect.height()) {
            float grow = Math.max(frameRect.width() / shown.width(), frameRect.height() / shown.height());
            matrix.postScale(grow, grow, frameRect.centerX(), frameRect.centerY());
            shown.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(shown);
        }
        // Once the picture is at least frame-sized, at most one edge per axis can sit inside the
        // frame. Example: shown.left 60 and frame.left 40 give dx = -20.
        float dx = shown.left > frameRect.left ? frameRect.left - shown.left
                : shown.right < frameRect.right ? frameRect.right - shown.right : 0;
        float dy = shown.top > frameRect.top ? frameRect.top - shown.top
                : shown.bottom < frameRect.bottom ? frameRect.bottom - shown.bottom : 0;
        matrix.postTranslate(dx, dy);
        imageView.setImageMatrix(matrix);
    }

    private boolean saveCrop(String outputPath) {
        // Confirming before layoutFrame has run fails here, because frameRect is still empty.
        if (outputPath == null || frameRect.isEmpty()) {
            return false;
        }
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        RectF source = new RectF(frameRect);
        // The inverse matrix turns the frame from view coordinates back into bitmap pixels.
        inverse.mapRect(source);
        Rect crop = new Rect(Math.round(source.left), Math.round(source.top), Math.round(source.right), Math.round(source.bottom));
        // intersect clips rounding overshoot to the bitmap bounds. It returns false only if the
        // two rectangles don't overlap at all.
        if (!crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return false;
        }
        Bitmap result = Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
        int longSide = Math.max(result.getWidth(), result.getHeight());
        if (longSide > MAX_OUTPUT_SIDE) {
            // Example: a 1500×1500 crop gives scale 0.72, so the output is 1080×1080.
            float scale = MAX_OUTPUT_SIDE / (float) longSide;
            result = Bitmap.createScaledBitmap(result, Math.round(result.getWidth() * scale), Math.round(result.getHeight() * scale), true);
        }
        File file = new File(outputPath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // try-with-resources closes the stream on success and on failure. The boolean from
            // compress becomes the save result.
            return result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}

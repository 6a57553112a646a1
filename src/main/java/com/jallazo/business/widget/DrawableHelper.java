package com.jallazo.business.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import com.jallazo.business.AppContext;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Nine-patch bubbles from downloaded images. A downloaded ".9.png" is not compiled, so its
 * stretch and padding marks are still the black pixels of its 1px border: they are read here
 * and turned into the drawable's chunk.
 */
public class DrawableHelper {

    /**
     * @param compiled the file already carries a compiled chunk (no border to read)
     * @param mirror   flip the bubble left to right (for messages on the other side)
     * @return null when the file cannot be read as a nine-patch
     */
    public static NinePatchDrawable createNinePatch(File file, boolean compiled, boolean mirror) {
        if (file == null || !file.exists()) {
            return null;
        }
        Bitmap source = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (source == null) {
            return null;
        }
        if (compiled) {
            byte[] chunk = source.getNinePatchChunk();
            return chunk != null && NinePatch.isNinePatchChunk(chunk)
                    ? new NinePatchDrawable(AppContext.getContext().getResources(), source, chunk, new Rect(), null) : null;
        }
        if (source.getWidth() < 3 || source.getHeight() < 3) {
            return null;
        }
        if (mirror) {
            Matrix flip = new Matrix();
            flip.setScale(-1, 1);
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), flip, false);
        }
        int width = source.getWidth() - 2;
        int height = source.getHeight() - 2;
        int[] xDivs = divs(source, true, 0);
        int[] yDivs = divs(source, false, mirror ? source.getWidth() - 1 : 0);
        int[] xPadding = divs(source, true, source.getHeight() - 1);
        int[] yPadding = divs(source, false, mirror ? 0 : source.getWidth() - 1);
        if (xDivs.length == 0 || yDivs.length == 0) {
            return null;
        }
        Rect padding = new Rect(
                xPadding.length > 0 ? xPadding[0] : 0, yPadding.length > 0 ? yPadding[0] : 0,
                xPadding.length > 0 ? width - xPadding[xPadding.length - 1] : 0,
                yPadding.length > 0 ? height - yPadding[yPadding.length - 1] : 0);
        Bitmap content = Bitmap.createBitmap(source, 1, 1, width, height);
        byte[] chunk = chunk(xDivs, yDivs, padding);
        return new NinePatchDrawable(AppContext.getContext().getResources(), content, chunk, padding, null);
    }

    /**
     * Start and end (exclusive) of each run of black border pixels, in content coordinates.
     */
    private static int[] divs(Bitmap bitmap, boolean horizontal, int line) {
        int length = (horizontal ? bitmap.getWidth() : bitmap.getHeight()) - 2;
        int[] runs = new int[length + 1];
        int count = 0;
        boolean inRun = false;
        for (int i = 0; i < length; i++) {
            int pixel = horizontal ? bitmap.getPixel(i + 1, line) : bitmap.getPixel(line, i + 1);
            boolean black = Color.alpha(pixel) == 255 && Color.red(pixel) == 0 && Color.green(pixel) == 0 && Color.blue(pixel) == 0;
            if (black != inRun) {
                runs[count++] = i;
                inRun = black;
            }
        }
        if (inRun) {
            runs[count++] = length;
        }
        int[] result = new int[count];
        System.arraycopy(runs, 0, result, 0, count);
        return result;
    }

    /** The serialized chunk format the framework reads (all regions left to draw as they are). */
    private static byte[] chunk(int[] xDivs, int[] yDivs, Rect padding) {
        int colors = (xDivs.length + 1) * (yDivs.length + 1);
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + colors)).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) xDivs.length);
        buffer.put((byte) yDivs.length);
        buffer.put((byte) colors);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(0);
        for (int x : xDivs) {
            buffer.putInt(x);
        }
        for (int y : yDivs) {
            buffer.putInt(y);
        }
        for (int i = 0; i < colors; i++) {
            buffer.putInt(1);
        }
        return buffer.array();
    }
}

/*
 * Draws a heart-shaped gauge filled by a gradient wave whose level follows progress out of _max.
 * onMeasure derives every size from the measured view: the wave quarter-width, the wave line, the
 * gradient shader, and the heart outline scaled from a path string resource. onDraw clips to the
 * heart and paints the wave, then moves the wave offset on and invalidates itself. The wave
 * therefore keeps moving while progress is below max and stops once it is full. setProgress only
 * stores the level; refresh or the running animation redraws it.
 */
package com.jallazo.busniess.chatroom.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import androidx.core.graphics.PathParser

import com.xyz.wocwoc.R
import com.jallazo.business.util.DensityUtil2
import com.jallazo.business.ui.ResourceUtils

import kotlin.b.g

class RoomSpreadView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private var _startColor = Color.parseColor("#FDA9B4");
    private var _endColor = Color.parseColor("#FA4E80");

    private val _waveShape: Path = Path()
    private val _clipRectPath: Path = Path()

    private val _paint: Paint = Paint()
    private val _bgPaint: Paint = Paint()

    private var _heartPath = Path()
    private val _heartPaint: Paint = Paint()
    private var _progress = 0;

    private var _max = 100;
    private val _borderWidth = DensityUtil2.dp2px(1)
    private var _waveY = 0f
    private val _waveHeight = DensityUtil2.dp2px(3).toFloat()

    /**
     * Quarter of a wavelength; one full up-and-down wave spans 4 * _waveWidth.
     */
    private var _waveWidth = 100f
    /**
     * Pixels the wave slides per drawn frame.
     */
    private var _waveOffsetStep = 1f
    private var _waveOffset = 0f
    /**
     * Defaults used until the first measure, for example by the shader built in init.
     */
    private var _width = DensityUtil2.dp2px(48).toFloat()
    private var _height = DensityUtil2.dp2px(45).toFloat()

    init {
        _paint.style = (Paint.Style.FILL_AND_STROKE);
        _paint.isAntiAlias = (true);
        _bgPaint.style = Paint.Style.FILL;
        _bgPaint.isAntiAlias = true;

        _heartPaint.isAntiAlias = true;
        _heartPaint.color = Color.parseColor("#00000000");
        _heartPaint.strokeCap = Paint.Cap.SQUARE;

        _waveWidth = _width / 4
        this.setGradientColors(_startColor, _endColor);
    }

    fun setGradientColors(startColor: Int, endColor: Int) {
        _startColor = startColor;
        _endColor = endColor;
        // The gradient spans 0.._width; before measurement that is the 48dp default, and onMeasure
        // rebuilds it at the real width.
        var shader = LinearGradient(0f, 0f, _width, 0f, startColor, endColor, Shader.TileMode.CLAMP);
        _paint.shader = shader;
        _bgPaint.color = Color.parseColor("#00000000");
    }

    fun setProgress(progress: Int) {
        _progress = progress;
        if (_progress > _max) {
            _progress = _max;
        }
        // The empty fraction for progress 25 of 100 is 0.75; g.a combines it with a constant, and
        // the result is scaled by height to the wave line's y. Values above max are clamped to
        // max.
        _waveY = _height * g.a(((_max - _progress) * 1.0f) / _max, 0.9f)
    }

    fun refresh() {
        this.postInvalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        _width = this.measuredWidth.toFloat()
        _height = this.measuredHeight.toFloat()

        _waveWidth = _width / 4
        // Recomputed here because _height has just changed.
        _waveY = _height * g.a(((_max - _progress) * 1.0f) / _max, 0.72f)
        var shader = LinearGradient(0f, 0f, _width, 0f, _startColor, _endColor, Shader.TileMode.CLAMP);
        _paint.shader = shader;
        buildHeartPath(_width, _height);
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.let {
            // save and restoreToCount limit the heart clip to the background and the wave, so the
            // outline is drawn without a clip.
            var count = it.save();
            it.clipPath(_heartPath);
            buildClipRect()
            it.drawPath(_clipRectPath, _bgPaint);

            buildWavePath()
            it.drawPath(_waveShape, _paint)
            it.restoreToCount(count)

            it.drawPath(_heartPath, _heartPaint);
            // Invalidating from onDraw drives the animation frame by frame; at full progress the
            // loop stops.
            if (_progress < _max) {
                goWave()
            }
        }
    }

    private fun buildWavePath() {
        _waveShape.reset()
        if (_progress < _max) {
            // Starts one wavelength left of the view, shifted by the offset, so the wave slides
            // right while the left edge stays covered. With _waveWidth = _width / 4, cycles is 4
            // and the loop adds five wavelengths, reaching past the right edge.
            _waveShape.moveTo(_waveOffset - 4 * _waveWidth, _waveY)
            val cycles =
                    (_width / _waveWidth).toInt()
            for (i in 0..cycles) {
                _waveShape.rQuadTo(_waveWidth, -_waveHeight, 2 * _waveWidth, 0f)
                _waveShape.rQuadTo(_waveWidth, _waveHeight, 2 * _waveWidth, 0f)
            }
        } else {
            // At full progress the top edge is flat at y 0, so the whole heart is filled.
            _waveShape.moveTo(0f, 0f)
            _waveShape.lineTo(_width, 0f)
        }
        _waveShape.lineTo(_width, _height)
        _waveShape.lineTo(0f, _height)
        _waveShape.close()
    }

    private fun buildClipRect() {
        _clipRectPath.reset();
        _clipRectPath.moveTo(0f, 0f);
        _clipRectPath.lineTo(_width, 0f)
        _clipRectPath.lineTo(_width, _height);
        _clipRectPath.lineTo(0f, _height)
        _clipRectPath.close();
    }

    private fun goWave() {
        // Wraps after one wavelength, where the wave shape repeats, so the jump back to 0 is not
        // visible; the clamp keeps the offset within that span.
        if (_waveOffset >= 4 * _waveWidth) _waveOffset = 0f
        _waveOffset += _waveOffsetStep
        if (_waveOffset > 4 * _waveWidth) {
            _waveOffset = 4 * _waveWidth
        }
        invalidate()
    }

    private fun buildHeartPath(width: Float, height: Float) {
        _heartPath.reset();
        _heartPath = PathParser.createPathFromPathData(
                ResourceUtils.getString(R.string.heart_path)
        );
        var matrix = Matrix()
        // The scale differs per axis, so the heart stretches to the view's aspect ratio.
        matrix.setScale(width / 110, height / 92);
        _heartPath.transform(matrix);
    }
}

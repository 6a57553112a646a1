/*
 * Renders a radar-style matching animation: a wave view plus eight avatar ImageViews that loop
 * through scale and fade changes. setData() puts random URLs on the avatars, leaves the rest in
 * headImageList as a swap pool, and starts one looping ValueAnimator per shown avatar, alternating
 * forward and reverse curves. Each animator swaps its avatar for a pooled URL when it fades to
 * near zero, keeping the pool and viewImageMap in step. setColors() must run before setData() for
 * its colours to reach the borders.
 */
package com.jallazo.busniess.main.view.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import com.xyz.wocwoc.R
import com.jallazo.business.util.DensityUtil2
import com.jallazo.business.ui.ResourceUtils
import com.jallazo.business.image.ImageLoader
import com.jallazo.busniess.chatroom.widget.CustomWaveView
import com.jallazo.lib.common.utils.DisplayUtils
import com.jallazo.lib.common.utils.ScreenUtils
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.min
import kotlin.random.Random

/**
 * 匹配中的雷达动画视图
 */
class MatchRadarView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle:Int=0): RelativeLayout(context, attr, defStyle) {

    //正向与反向两种头像动画起始缩放的分界值
    var middleScale = 0.6f
    //缩小阶段的长度，也用于换算透明度
    var scaleLength = 0.8f

    var headViewList: MutableList<ImageView> = ArrayList()
    var headAnimList: MutableList<ValueAnimator?> = ArrayList()
    /**
     * After setData() this holds only URLs not on screen; each swap trades one entry for the
     * view's current URL, so its size stays constant.
     */
    var headImageList: MutableList<String?> = ArrayList()
    /**
     * Current URL of each avatar view, returned to the pool when that view is swapped.
     */
    var viewImageMap: MutableMap<ImageView, String?> = ConcurrentHashMap()
    var headNum = 0

    /**
     * Border colours read by setData(); all 0 until setColors() runs.
     */
    var firstColor = 0
    var secondColor = 0
    var thirdColor = 0

    companion object{

    }

    init {
        inflate(context, R.layout.match_radar_view, this)
        headViewList.add(findViewById(com.jallazo.wockaihei.R.id.ivHead1))
        headViewList.add(findViewById(com.jallazo.wockaihei.R.id.ivHead2))
        headViewList.add(findViewById(com.jallazo.wockaihei.R.id.ivHead3))
        headViewList.add(findViewById(com.jallazo.wockaihei.R.id.ivHead4))
        headViewList.add(findViewById(com.jallazo.wockaihei.R.id.ivHead5))
        headViewList.add(findViewById(com.jallazo.wockaihei.R.id.ivHead6))
        headViewList.add(findViewById(com.jallazo.wockaihei.R.id.ivHead7))
        headViewList.add(findViewById(com.jallazo.wockaihei.R.id.ivHead8))

        findViewById<CustomWaveView>(com.jallazo.wockaihei.R.id.waveView).setInitialRadius(DisplayUtils.dp2px(context,40))
        findViewById<CustomWaveView>(com.jallazo.wockaihei.R.id.waveView).setMaxRadius(ScreenUtils.getScreenWidth(context)/2)
        findViewById<CustomWaveView>(com.jallazo.wockaihei.R.id.waveView).setMaxAlpha(50)
        findViewById<CustomWaveView>(com.jallazo.wockaihei.R.id.waveView).setMaxSpeed(1000) //水波扩散速度
        findViewById<CustomWaveView>(com.jallazo.wockaihei.R.id.waveView).setIntervalTime(0) //水波间隔时间
        findViewById<CustomWaveView>(com.jallazo.wockaihei.R.id.waveView).setIntervalCount(10) //随着时间扩散次数
        findViewById<CustomWaveView>(com.jallazo.wockaihei.R.id.waveView).setStyle(Paint.Style.STROKE) // 设置 画笔风格
    }

    fun setData(list: List<String>?) {
        headImageList.clear()
        // Old animators are cancelled and cleared first, so headAnimList never holds two
        // generations.
        stopAnimation()
        if (list == null || list.isEmpty()) {
            val rlHead = findViewById<RelativeLayout>(com.jallazo.wockaihei.R.id.rlHead)
            rlHead.visibility = View.INVISIBLE
        } else {
            findViewById<RelativeLayout>(com.jallazo.wockaihei.R.id.rlHead).visibility = View.VISIBLE
            headImageList.addAll(list)
            // Last index to fill: 10 URLs give min(10, 8) - 1 = 7, filling every view and leaving
            // 2 in the pool; 3 URLs fill indexes 0 to 2 and leave the pool empty, so no swaps
            // happen.
            headNum = min(headImageList.size, headViewList.size)-1
            for (i in 0..headNum){
                // i/2%2 groups views in pairs: indexes 0-1 and 4-5 take firstColor, 2-3 and 6-7
                // secondColor.
                val color = if (i/2%2 == 0){
                    firstColor
                } else if (i/2%2 ==1){
                    secondColor
                } else {
                    thirdColor
                }
                // remove() drops only the first equal entry, so a URL repeated in the input can
                // appear on two views.
                val randomHead = headImageList.random()
                headImageList.remove(randomHead)
                ImageLoader.loadBorderedImage(context, headViewList[i], randomHead, R.drawable.default_circle_head, DensityUtil2.dp2px(2), color)
                // Tag 1 arms the view for one swap the next time its alpha nears zero.
                headViewList[i].tag = 1
                viewImageMap[headViewList[i]] = randomHead

                // Even indexes start in [middleScale, 1) and grow first; odd ones start in [0.2,
                // middleScale) and shrink first.
                val animator = if (i%2 == 0){
                    createAnimator(headViewList[i], color)
                } else if (i%2 == 1){
                    createReverseAnimator(headViewList[i], color)
                } else {
                    null
                }
                animator?.start()
                headAnimList.add(animator)
            }
        }
    }

    fun startWave(startValue: Int, endValue: Int, strokeWidth: Int = DensityUtil2.dp2px(1)){
        findViewById<CustomWaveView>(com.jallazo.wockaihei.R.id.waveView).setStrokeWidth(strokeWidth)
        findViewById<CustomWaveView>(com.jallazo.wockaihei.R.id.waveView).startWave(startValue, endValue)
    }

    fun setWaveSpeed(speed: Int, duration: Long){
        findViewById<CustomWaveView>(com.jallazo.wockaihei.R.id.waveView).setMaxSpeed(speed)
        findViewById<CustomWaveView>(com.jallazo.wockaihei.R.id.waveView).setDuration(duration)
    }

    fun setColors(first: Int, second: Int, third: Int = ResourceUtils.parseColor("#FFFFFF")) {
        firstColor = first
        secondColor = second
        thirdColor = third
    }

    /**
     * After stopAnimation() the list is empty, so only the wave restarts until setData() runs
     * again.
     */
    fun startAnimation(){
        for (anim in headAnimList){
            anim?.start()
        }
        findViewById<CustomWaveView>(com.jallazo.wockaihei.R.id.waveView).restartWave()
    }

    /**
     * The value spans 1600 units (0.8 × 2 × 1000) from top×1000. With top 0.75, 750→1000 scales
     * 0.75→1, 1000→1800 scales 1→0.2 and 1800→2350 scales 0.2→0.75, so each 6 s loop ends where it
     * began.
     */
    private fun createAnimator(image: ImageView, color: Int): ValueAnimator{
        //起始缩放，取值范围[middleScale, 1)
        val top = Random.nextInt((middleScale*1000).toInt(), 1000)/1000f
        image.scaleX = top
        image.scaleY = top
        // Same mapping as the updates: scale 0.75 gives 0.6875 and scale 1 gives 1.
        image.alpha = (top-0.2f)/scaleLength
        val animator =  ValueAnimator.ofInt(
            (top*1000).toInt(),
            (top*1000+scaleLength*2*1000).toInt()
        );
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animator: ValueAnimator) {
                try {
                    val animatorInt = animator.animatedValue as Int
                    val scale = if (animatorInt <= 1000){
                        animatorInt/1000f
                    } else if (animatorInt-1000 <= scaleLength*1000){
                        1f - (animatorInt-1000)/1000f
                    } else {
                        0.2f + (animatorInt-1000-scaleLength*1000)/1000f
                    }
                    image.scaleX = scale
                    image.scaleY = scale
                    //0.2为透明度的再开始点，0.8为次区间总数
                    image.alpha = if ((scale-0.2f)/scaleLength <= 0.02){
                        //默认值是1
                        val tag = image.tag
                        val reset = if (tag is Int){
                            tag
                        } else {
                            1
                        }
                        //透明度下一次从0开始的时候更换数据
                        if (reset > 0 && headImageList.isNotEmpty()) {
                            val randomHead = headImageList.random()
                            headImageList.remove(randomHead)
                            headImageList.add(viewImageMap[image])
                            viewImageMap[image] = randomHead
                            ImageLoader.loadBorderedImage(context, image, randomHead, R.drawable.default_circle_head, DensityUtil2.dp2px(2), color)
                            // Tag 0 stops repeat swaps on the next near-zero frames; the else
                            // branch re-arms it once alpha rises.
                            image.tag = 0
                        }
                        0f
                    } else {
                        image.tag = 1
                        (scale-0.2f)/scaleLength
                    }
                } catch (e: Exception) {
                    // The exception is printed and the rest of that frame's update is skipped; the
                    // animator keeps running.
                    e.printStackTrace()
                }
            }
        })
        animator.repeatCount = ValueAnimator.INFINITE // 循环动画
        animator.repeatMode = ValueAnimator.RESTART // 从头重新播放动画
        animator.duration = 6000 // 设置动画持续时间
        animator.interpolator = LinearInterpolator() // 设置插值器
        return animator
    }

    /**
     * Same curve as createAnimator played backwards. With top 0.4, 2000→1800 shrinks 0.4→0.2,
     * 1800→1000 grows 0.2→1, and 1000→400 shrinks 1→0.4.
     */
    private fun createReverseAnimator(image: ImageView, color: Int): ValueAnimator{
        //起始缩放，取值范围[0.2, middleScale)
        val top = Random.nextInt(200, (middleScale*1000).toInt())/1000f
        image.scaleX = top
        image.scaleY = top
        image.alpha = (top-0.2f)/scaleLength
        val animator =  ValueAnimator.ofInt(
            (top*1000+scaleLength*2*1000).toInt(),
            (top*1000).toInt()
        );
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animator: ValueAnimator) {
                try {
                    val animatorInt = animator.animatedValue as Int
                    val scale = if (animatorInt <= 1000){
                        animatorInt/1000f
                    } else if (animatorInt-1000 <= scaleLength*1000){
                        1f - (animatorInt-1000)/1000f
                    } else {
                        0.2f + (animatorInt-1000-scaleLength*1000)/1000f
                    }
                    image.scaleX = scale
                    image.scaleY = scale
                    //0.2为透明度的再开始点，0.8为次区间总数
                    image.alpha = if ((scale-0.2f)/scaleLength <= 0.02){
                        //默认值是1
                        val tag = image.tag
                        val reset = if (tag is Int){
                            tag
                        } else {
                            1
                        }
                        //透明度下一次从0开始的时候更换数据
                        if (reset > 0 && headImageList.isNotEmpty()) {
                            val randomHead = headImageList.random()
                            headImageList.remove(randomHead)
                            headImageList.add(viewImageMap[image])
                            viewImageMap[image] = randomHead
                            ImageLoader.loadBorderedImage(context, image, randomHead, R.drawable.default_circle_head, DensityUtil2.dp2px(2), color)
                            image.tag = 0
                        }
                        0f
                    } else {
                        image.tag = 1
                        (scale-0.2f)/scaleLength
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        animator.repeatCount = ValueAnimator.INFINITE // 循环动画
        animator.repeatMode = ValueAnimator.RESTART // 从头重新播放动画
        animator.duration = 6000 // 设置动画持续时间
        animator.interpolator = LinearInterpolator() // 设置插值器
        return animator
    }

    /**
     * cancel() stops updates, so views keep their last scale, alpha and image; the wave is not
     * touched here.
     */
    fun stopAnimation(){
        for (anim in headAnimList){
            anim?.cancel()
        }
        headAnimList.clear()
    }
}

/*
 * Shows a row of circular images, or a diagonal line when reverse is set, and rolls them one slot
 * at a time in a loop when there are more URLs than visible slots. populateImages lays out the
 * first images in an inner container and stages the next one, transparent, at the entry slot. Each
 * run of the ValueAnimator shifts every listed view by one step while the staged image fades in.
 * When a run ends, the view that left is reused as the next staged image and the animator starts
 * again. startAnimation does nothing until populateImages has set initialized.
 */
package com.jallazo.busniess.main.view.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.jallazo.business.util.DensityUtil2
import com.jallazo.business.ui.ResourceUtils
import com.jallazo.business.image.ImageLoader
import com.jallazo.wockaihei.R

class RollObjectView : FrameLayout {
    private var context: Context? = null
    private var itemWidth = 0
    private var itemHeight = 0
    private var spacing = 0
    private var reverse = false
    private var borderWidth = 0f
    private var visibleCount = 0
    private var placeholderRes = 0
    private var duration = 0
    private var startDelay = 0
    private var totalWidth = 0
    private var totalHeight = 0
    private var step = 0
    /**
     * Position where a rolling view counts as gone; the animator changes its alpha over the last
     * step before it.
     */
    private var offsetX = 0
    /**
     * Index of the next URL to load. addNextImage wraps it to 0 past the end, so the URLs cycle.
     */
    private var index = 0

    private var container: FrameLayout? = null

    //当前项
    private var currentImage: RollImage? = null

    //下一项
    private var nextImage: RollImage? = null
    private var leftPlaceHolderImage: RollImage? = null

    private var initialized = false
    private var running = false

    private var leftPlaceHolderVisible = false

    private var leftPlaceHolderUrl: String? = null

    /**
     * 用于展示的view
     */
    private val imageViews: MutableList<View?> = ArrayList()
    private val imageUrls: MutableList<String> = ArrayList()
    /**
     * Entry slot where each new image is staged and where reverse views are put once they pass
     * offsetX.
     */
    private val mPoint = Point()
    private var animator: ValueAnimator? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.context = context
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RollObjectView)
        //获取宽度
        itemWidth = typedArray.getDimension(4, 50f).toInt()
        //获取高度
        itemHeight =
            typedArray.getDimension(2, 50f).toInt()
        //获取间距
        spacing = typedArray.getDimension(3, 0f).toInt()
        //是否反向
        reverse = typedArray.getBoolean(1, false)
        //边框宽度
        borderWidth =
            DensityUtil2.dpToPx(typedArray.getFloat(0, 2f)).toFloat()
        visibleCount = typedArray.getInt(8, 2)
        placeholderRes = typedArray.getResourceId(
            5,
            com.xyz.wocwoc.R.drawable.default_circle_head
        )
        //动画时间
        duration = typedArray.getInt(7, 1000)
        //开始开始时间
        startDelay = typedArray.getInt(6, 500)
        //释放空间
        typedArray.recycle()
        // Width holds visibleCount + 1 items with a gap between each, one slot more than are shown
        // at once. Example: itemWidth 50, spacing 10 and visibleCount 2 give step 60 and
        // totalWidth 170.
        step = itemWidth + spacing
        totalWidth = itemWidth * (visibleCount + 1) + spacing * visibleCount
        // Reverse moves one step in x and one in y per roll, so the view is square.
        totalHeight = if (reverse) {
            totalWidth
        } else {
            itemHeight
        }
        container = FrameLayout(this.context!!)
        val containerLayoutParams = RelativeLayout.LayoutParams(totalWidth, totalHeight)
        addView(container, containerLayoutParams)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The size comes from the attributes alone; the parent's measure specs are ignored.
        setMeasuredDimension(totalWidth, totalHeight)
    }

    /**
     * 重置
     */
    fun reset() {
        // Drops every view and URL and stops rolling. Since initialized is now false,
        // startAnimation waits for new data to be populated.
        running = false
        initialized = false
        leftPlaceHolderVisible = false
        animator?.cancel()
        animator = null
        imageUrls.clear()
        removeView(leftPlaceHolderImage)
        container?.removeAllViews()
        imageViews.clear()
        leftPlaceHolderImage = null
        currentImage = null
        index = 0
    }

    /**
     * 设置图片地址
     *
     * @param imageList
     */
    fun setImageData(imageList: List<String>?) {
        imageUrls.clear()
        if (imageList != null) {
            imageUrls.addAll(imageList)
        }
        populateImages()
    }

    fun setLeftPlaceHolderUrl(leftPlaceHolderUrl: String?) {
        this.leftPlaceHolderUrl = leftPlaceHolderUrl
    }

    /**
     * 设置占位图
     *
     * @param visible
     */
    fun setLeftPlaceHolderVisible(visible: Boolean) {
        leftPlaceHolderVisible = visible
        if (leftPlaceHolderImage != null) {
            removeView(leftPlaceHolderImage)
        }
        if (visible) {
            // Shifts the rolling images one step right so the placeholder takes the slot at x 0.
            container?.x = (itemWidth + spacing).toFloat()
            // The placeholder is built once, so leftPlaceHolderUrl is read only then; later calls
            // re-add the same view.
            if (leftPlaceHolderImage == null) {
                leftPlaceHolderImage = RollImage(context)
                leftPlaceHolderImage?.apply {
                    val containerLayoutParams = RelativeLayout.LayoutParams(itemWidth, itemHeight)
                    layoutParams = containerLayoutParams
                    x = 0f
                    ImageLoader.loadCircleImage(
                        this@RollObjectView.context,
                        this,
                        leftPlaceHolderUrl,
                        com.xyz.wocwoc.R.drawable.default_circle_head,
                        DensityUtil2.dpToPx(1f).toFloat(),
                        ResourceUtils.getColor(com.m7.imkfsdk.R.color.white)
                    )
                }
            }
            addView(leftPlaceHolderImage)
        } else {
            container?.x = 0f
        }
        populateImages()
    }


    /**
     * 加载view
     */
    fun populateImages() {
        container?.removeAllViews()
        imageViews.clear()
        index = 0
        if (imageUrls.isEmpty()) return
        // While the placeholder shows, one slot fewer is filled, and count never exceeds the
        // number of URLs.
        val visibleCount = if (leftPlaceHolderVisible) visibleCount - 1 else visibleCount
        val count = if (visibleCount > imageUrls.size) imageUrls.size else visibleCount
        // Example with step 60 and count 2: normal order gives 120, just past the right slot.
        // Reverse with totalWidth 170 and itemWidth 50 gives 0.
        offsetX = if (reverse) totalWidth - itemWidth - step * count else step * (count)
        for (i in 0 until count) {
            val rollImage = RollImage(context)
            if (reverse) {
                rollImage.x = (totalWidth - itemWidth - step * i).toFloat()
                rollImage.y = (i * step).toFloat()
            } else {
                // Normal order puts the first URL at the right end and later ones to its left, so
                // count 2 gives x 60 then 0. Reverse starts at the top right and steps down and
                // left.
                rollImage.x = ((count - 1 - i) * step).toFloat()
            }
            rollImage.startPoint.x = rollImage.x.toInt()
            rollImage.startPoint.y = rollImage.y.toInt()
            ImageLoader.loadCircleImage(
                context,
                rollImage,
                imageUrls[index],
                com.xyz.wocwoc.R.drawable.default_circle_head,
                DensityUtil2.dpToPx(1f).toFloat(),
                ResourceUtils.getColor(com.m7.imkfsdk.R.color.white)
            )
            val containerLayoutParams = RelativeLayout.LayoutParams(itemWidth, itemHeight)
            container?.addView(rollImage, containerLayoutParams)
            index++
            imageViews.add(rollImage)
        }
        // An image is staged only when URLs outnumber the slots. It goes on the slot held by the
        // last normal view or the first reverse view, and it fades in as that view moves away.
        if (visibleCount < imageUrls.size) {
            if (reverse) {
                mPoint.x = totalWidth - itemWidth
                mPoint.y = 0
            } else {
                mPoint.x = 0
                mPoint.y = 0
            }
            addNextImage()
        }
        initialized = true
    }

    /**
     * 加载下一项图像
     */
    private fun addNextImage() {
        if (index >= imageUrls.size) {
            index = 0
        }
        // Reuses the view dropped at the end of the last roll when there is one. The staged view
        // is kept only as currentImage, not in imageViews, so it stays still during the roll that
        // fades it in.
        val rollImage = nextImage ?: RollImage(context)
        rollImage.alpha = 0f
        rollImage.x = mPoint.x.toFloat()
        rollImage.y = mPoint.y.toFloat()
        rollImage.startPoint.x = mPoint.x
        rollImage.startPoint.y = mPoint.y
        val containerLayoutParams =
            LayoutParams(itemWidth, itemHeight)
        container?.addView(rollImage, containerLayoutParams)
        ImageLoader.loadCircleImage(context, rollImage, imageUrls[index], com.xyz.wocwoc.R.drawable.default_circle_head, DensityUtil2.dpToPx(1f).toFloat(), ResourceUtils.getColor(com.m7.imkfsdk.R.color.white))
        currentImage = rollImage
        index++
    }

    /**
     * 开始播放
     */
    fun startAnimation() {
        // Rolls only after populateImages, when not already running, and when some URL has no
        // slot.
        if (!initialized || running) return
        val count = if (leftPlaceHolderVisible) visibleCount - 1 else visibleCount
        if (count >= imageUrls.size)
            return
        // running is set before the start so the end listener treats the run as live.
        running = true
        animator?.cancel()
        if (animator == null) {
            animator = ValueAnimator.ofInt(0, step)
            animator?.apply {
                addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        val value = animation.animatedValue as Int
                        //本次滚动结束
                        val complete = value >= step
                        currentImage?.alpha = value / (step * 1.0f)
                        for (view in imageViews) {
                            view as RollImage
                            var toX: Float
                            var toY: Float
                            if (reverse) {
                                toX = (view.startPoint.x - value).toFloat()
                                toY = (view.startPoint.y + value).toFloat()
                                // Reverse: with offsetX 0 and step 60, a view moving from x 60 to
                                // 0 goes from alpha 1 to 0, and a view reaching offsetX snaps to
                                // the staging slot.
                                if (toX < offsetX + step) {
                                    view.alpha = ((offsetX + toX) / (step * 1.0f))
                                } else {
                                    view.alpha = 1f
                                }
                                if (toX <= offsetX) {
                                    toX = mPoint.x.toFloat()
                                    toY = mPoint.y.toFloat()
                                }
                            } else {
                                toX = (view.startPoint.x + value).toFloat()
                                toY = view.startPoint.y.toFloat()
                                // Normal: with offsetX 120 and step 60, a view moving from x 60 to
                                // 120 goes from alpha 1 to 0, and a view reaching offsetX is put
                                // at x 0.
                                if (toX > offsetX - step) {
                                    view.alpha = ((offsetX - toX) / (step * 1.0f))
                                } else {
                                    view.alpha = 1f
                                }
                                if (toX >= offsetX) {
                                    toX = 0f
                                }
                            }
                            // Positions are saved to startPoint only on the final frame, so the
                            // next roll starts from the new slots.
                            if (complete) {
                                view.startPoint.x = toX.toInt()
                                view.startPoint.y = toY.toInt()
                            }
                            view.x = toX
                            view.y = toY
                        }
                    }
                })
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        // A cancelled roll did not complete, so the list is left as it is.
                        if (!running) return
                        // With no URLs left there is nothing to stage, so rolling stops.
                        if (imageUrls.isEmpty()) {
                            running = false
                            return
                        }
                        // The view that left is removed from the container and kept as nextImage
                        // for reuse. That view is first in normal order and last in reverse. The
                        // staged image then joins the list at the entry end, which keeps the list
                        // in slot order.
                        if (imageViews.isNotEmpty()) {
                            val throwIndex = if (reverse) {
                                imageViews.size - 1
                            } else {
                                0
                            }
                            nextImage = imageViews[throwIndex] as RollImage?
                            container?.removeView(nextImage)
                            imageViews.removeAt(throwIndex)
                        }
                        if (reverse) {
                            imageViews.add(0, currentImage)
                        } else {
                            imageViews.add(currentImage)
                        }
                        // The next URL is staged, and each restart waits startDelay again before
                        // rolling.
                        addNextImage()
                        if (running) {
                            val animator = animator
                            if (animator == null) {
                                running = false
                                startAnimation()
                            } else {
                                animator.start()
                            }
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
                this.duration = this@RollObjectView.duration.toLong()
                this.startDelay = this@RollObjectView.startDelay.toLong()
            }
        }
        animator?.start()
    }

    /**
     * 停止播放
     */
    fun stopAnimation() {
        // running is cleared before cancel, so the end callback that the cancel triggers returns
        // early.
        running = false
        animator?.cancel()
    }

    class RollImage(context: Context?) : AppCompatImageView(context!!) {
        var startPoint = Point()
    }
}

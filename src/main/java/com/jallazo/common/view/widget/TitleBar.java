/*
 * Inflates common_title_bar into itself and keeps references to its parts, and every setter and
 * getter acts directly on those views. The click handlers are installed once in the constructor
 * and read the listener fields on each click, so listeners can be set or replaced at any time.
 * Several methods are aliases that forward to a single visibility setter. The listener interfaces
 * have default methods that forward onClick to a named method, so callers can implement either
 * one.
 */
package com.jallazo.common.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.business.R;

/**
 * Page title bar: back button and an optional left group on the left, title with an optional
 * subtitle in the middle, text button, image button and a custom group on the right, and a bottom
 * line. An optional strip above it takes the status bar's height and colour.
 */
public class TitleBar extends LinearLayout {
    private View statusBarView;
    private ImageView leftButton;
    private LinearLayout leftGroup;
    private TextView titleText;
    private TextView subTitleText;
    private LinearLayout rightLayout;
    private LinearLayout rightGroup;
    private TextView rightButton;
    private ImageView rightImageButton;
    private View bottomLine;

    private OnLeftClickListener leftClickListener;
    private OnRightClickListener rightClickListener;
    private OnRightClickListener rightImageClickListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Vertical orientation stacks the inflated children from top to bottom.
        setOrientation(VERTICAL);
        // Inflates into this view; each findViewById below expects its id to exist in that layout.
        inflate(context, R.layout.common_title_bar, this);
        statusBarView = findViewById(R.id.v_title_status_bar);
        leftButton = findViewById(R.id.iv_title_left);
        leftGroup = findViewById(R.id.ll_title_left_group);
        titleText = findViewById(R.id.tv_title_text);
        subTitleText = findViewById(R.id.tv_title_sub);
        rightLayout = findViewById(R.id.ll_title_right);
        rightGroup = findViewById(R.id.ll_title_right_group);
        rightButton = findViewById(R.id.tv_title_right);
        rightImageButton = findViewById(R.id.iv_title_right);
        bottomLine = findViewById(R.id.v_title_line);
        // A background set in XML is kept; otherwise the bar is white.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        // Without a listener the back button closes the page.
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    leftClickListener.onClick();
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the text button does nothing.
                if (rightClickListener != null) {
                    rightClickListener.onClick();
                }
            }
        });
        rightImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightImageClickListener != null) {
                    rightImageClickListener.onClick();
                }
            }
        });
    }

    /**
     * Same as setDefaultStyle.
     */
    public void init() {
        setDefaultStyle();
    }

    /**
     * White bar, dark 17sp title, default back icon, bottom line shown.
     */
    public void setDefaultStyle() {
        // Replaces any XML background, unlike the constructor, which keeps one.
        setBackgroundColor(Color.WHITE);
        titleText.setTextColor(getResources().getColor(R.color.common_title_text));
        // With only one argument, setTextSize takes sp.
        titleText.setTextSize(17);
        leftButton.setImageResource(R.drawable.common_title_back);
        bottomLine.setVisibility(VISIBLE);
    }

    // ---- title ----

    public void setTitelText(String title) {
        titleText.setText(title);
    }

    public String getTitle() {
        return titleText.getText().toString();
    }

    public TextView getTitleText() {
        return titleText;
    }

    public void setTitelTextColor(int color) {
        titleText.setTextColor(color);
    }

    /**
     * Size in sp.
     */
    public void setTitleTextSize(float size) {
        titleText.setTextSize(size);
    }

    public void setTitleVisibility(int visibility) {
        titleText.setVisibility(visibility);
    }

    public void setSubTitelText(String text) {
        subTitleText.setText(text);
    }

    public TextView getTitleTextSub() {
        return subTitleText;
    }

    public void setTitleSubVisibility(int visibility) {
        subTitleText.setVisibility(visibility);
    }

    // ---- left ----

    public void setLeftBtnOnClickListener(OnLeftClickListener listener) {
        // Replaces any earlier listener; null brings back the default of closing the Activity.
        leftClickListener = listener;
    }

    public void setLeftImgBtnImg(int resId) {
        leftButton.setImageResource(resId);
    }

    public void setLeftBtnVisible(boolean visible) {
        leftButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Alias of setLeftBtnVisible, as is setLeftBtnHidden with the flag inverted; hiding uses GONE,
     * so the button takes no space.
     */
    public void showLeftBtn(boolean show) {
        setLeftBtnVisible(show);
    }

    public void setLeftBtnHidden(boolean hidden) {
        setLeftBtnVisible(!hidden);
    }

    /**
     * Group right of the back button for the caller's own views; hidden until the caller shows it.
     */
    public ViewGroup getLeftGroup() {
        return leftGroup;
    }

    // ---- right ----

    public void setRightBtnOnClickListener(OnRightClickListener listener) {
        rightClickListener = listener;
    }

    public void setRightBtnText(String text) {
        rightButton.setText(text);
    }

    public void setRightBtnTextColor(int color) {
        rightButton.setTextColor(color);
    }

    /**
     * Size in sp.
     */
    public void setRightTextSize(float size) {
        // Sets the sp unit explicitly; this gives the same result as the one-argument form used
        // for the title.
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setRightBtnBackgroundResource(int resId) {
        rightButton.setBackgroundResource(resId);
    }

    public TextView getmRightBtnTv() {
        return rightButton;
    }

    public void setRightBtnTvVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    public void setRightBtnVisible(boolean visible) {
        rightButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showRightBtn(boolean show) {
        setRightBtnVisible(show);
    }

    public void setRightImgBtn(int resId) {
        rightImageButton.setImageResource(resId);
    }

    public void setRightImgBtnVisibility(int visibility) {
        rightImageButton.setVisibility(visibility);
    }

    public void setRightBtnImgOnClickListener(OnRightClickListener listener) {
        // Used only by the image button; the text button keeps its own listener in
        // rightClickListener.
        rightImageClickListener = listener;
    }

    /**
     * Shows or hides the whole right side: text button, image button and group.
     */
    public void setRightViewVisible(boolean visible) {
        // Hides the container only, so each child keeps its own visibility and comes back as it
        // was.
        rightLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Group for the caller's own views at the right; hidden until the caller shows it.
     */
    public ViewGroup getLayoutRightGroup() {
        return rightGroup;
    }

    // ---- bottom line and status bar ----

    public void setBottomLineVisible(boolean visible) {
        bottomLine.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showBottomLine(boolean show) {
        setBottomLineVisible(show);
    }

    /**
     * Alias of setBottomLineVisible, as are showBottomLine and setLineVisible.
     */
    public void setDividerVisible(boolean visible) {
        setBottomLineVisible(visible);
    }

    public void setLineVisible(boolean visible) {
        setBottomLineVisible(visible);
    }

    /**
     * Shows the strip above the bar at the status bar's height, for pages drawn under it.
     */
    public void setCustomStatusBarColor(int color) {
        showStatusBarStrip();
        statusBarView.setBackgroundColor(color);
    }

    public void setCustomStatusBarResource(int resId) {
        showStatusBarStrip();
        statusBarView.setBackgroundResource(resId);
    }

    private void showStatusBarStrip() {
        // Looks up the platform's status_bar_height dimen by name; when it is not found, the strip
        // gets height 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarView.getLayoutParams().height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        statusBarView.setVisibility(VISIBLE);
        // Needed so that the new height is applied; changing the LayoutParams field alone does not
        // trigger a new measure.
        statusBarView.requestLayout();
    }

    /**
     * Back button callback; callers override onClick or onLeftClick.
     */
    public interface OnLeftClickListener {
        /**
         * The click handlers call onClick, so a listener that overrides only onLeftClick is still
         * reached through this default.
         */
        default void onClick() {
            onLeftClick();
        }

        default void onLeftClick() {
        }
    }

    /**
     * Adds nothing, so its instances can be passed wherever an OnLeftClickListener is expected.
     */
    public interface OnLeftBtnClickListener extends OnLeftClickListener {
    }

    /**
     * Right button callback; callers override onClick or onRightClick.
     */
    public interface OnRightClickListener {
        /**
         * Same forwarding as in OnLeftClickListener: the click handlers call onClick, which goes
         * on to onRightClick.
         */
        default void onClick() {
            onRightClick();
        }

        default void onRightClick() {
        }
    }

    public interface OnRightBtnClickListener extends OnRightClickListener {
    }

    public interface OnRightImgClickListener extends OnRightClickListener {
        /**
         * Adds one more step, so onClick goes to onRightClick and then to onRightImgClick, and a
         * caller can override any of the three.
         */
        @Override
        default void onRightClick() {
            onRightImgClick();
        }

        default void onRightImgClick() {
        }
    }
}

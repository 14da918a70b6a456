// Stand-in for the SlidingMenu library's SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), which
// cannot be had. Plain form: the content view and the menu (behind) view in one ViewGroup; the menu
// opens at the left, and the content moves right leaving the behind offset of it in view.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The menu sits under the content, and opening it lays the content out shifted right by the menu's
 * width. Unlike the SlidingMenu library, every change happens at once with no animation.
 */
public class SlidingMenu extends ViewGroup {
    public static final int LEFT = 0;
    /** Touch modes of the content: a swipe from the left edge, from anywhere, or none opens the menu. */
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout behind;
    private final FrameLayout above;
    private boolean menuShowing;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private float behindScrollScale;
    private float fadeDegree;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean tracking;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        behind.setVisibility(View.INVISIBLE);
        addView(behind);
        addView(above);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    /** The content (above) view. */
    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The menu (behind) view. */
    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The mode is stored but never read, so the menu always opens at the left; in the library,
     * RIGHT opens it on the right.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    /** Stored only: the menu does not scroll with the content. */
    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
    }

    /** The width of the content that stays in view while the menu is open. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    /** Stored only: the menu opens at once, so it never fades in. */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showContent() {
        setMenuShowing(false);
    }

    public void toggle() {
        setMenuShowing(!menuShowing);
    }

    /**
     * Switches at once with no slide, whereas the library's toggle and showContent animate the
     * content by default.
     */
    private void setMenuShowing(boolean showing) {
        menuShowing = showing;
        behind.setVisibility(showing ? View.VISIBLE : View.INVISIBLE);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        int menuWidth = Math.max(width - behindOffset, 0);
        behind.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int menuWidth = Math.max(width - behindOffset, 0);
        behind.layout(0, 0, menuWidth, height);
        int left = menuShowing ? menuWidth : 0;
        above.layout(left, 0, left + width, height);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // the shadow falls on the menu along the content's left edge
        if (menuShowing && shadowDrawable != null) {
            shadowDrawable.setBounds(above.getLeft() - shadowWidth, 0, above.getLeft(), getHeight());
            shadowDrawable.draw(canvas);
        }
    }

    /**
     * Open menu: a touch on the content closes it. Closed menu: a swipe to the right opens it,
     * from anywhere (TOUCHMODE_FULLSCREEN) or from the left edge (TOUCHMODE_MARGIN).
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                tracking = menuShowing ? downX >= above.getLeft()
                        : touchModeAbove == TOUCHMODE_FULLSCREEN
                        || (touchModeAbove == TOUCHMODE_MARGIN && downX < 2 * touchSlop + shadowWidth);
                return menuShowing && tracking;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                return tracking && !menuShowing && dx > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!tracking) {
            return false;
        }
        int action = ev.getActionMasked();
        // During a drag the content does not follow the finger as it does in the library; the menu
        // only switches on release, once the swipe has passed the touch slop.
        if (action == MotionEvent.ACTION_UP) {
            tracking = false;
            if (menuShowing || ev.getX() - downX > touchSlop) {
                toggle();
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            tracking = false;
        }
        return true;
    }
}

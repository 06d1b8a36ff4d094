/*
 * A LinearLayout that wraps one scrolling child and, as a nested-scrolling parent, turns the
 * scroll the child leaves unconsumed into a damped translation of that child along the layout's
 * orientation. moveDistance holds that translation: applyDampedScroll grows it, consumeScroll
 * takes it back before the child scrolls, and translateContent alone writes it and the child's
 * translation. On release the SpringScroller springs it back to 0. A fling is replayed through the
 * scroller so that computeScroll can notice the child reaching its edge and start a spring back
 * there. Each edge can be turned off.
 */
package com.vivo.unionpay.embedded.pay.core.customview.springkit;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.unionpay.embedded.pay.R;

public class NestedScrollLayout extends LinearLayout implements NestedScrollingParent {
    /**
     * Log tag and the direction codes that computeScroll passes through overScroll to springBack.
     */
    private final String tag = "NestedScrollLayout";
    private final int directionUp = 0;
    private final int directionDown = 1;
    private final int directionLeft = 2;
    private final int directionRight = 3;
    private final int flingDuration = 700;
    private final int springbackDuration = 500;
    private final float unsetValue = -1.0f;

    /**
     * True while the scroller runs a spring back; computeScroll then copies the scroller position
     * into the translation instead of checking fling deltas against the child's edges. It is
     * cleared once the scroller has finished.
     */
    private boolean isSpringing = false;
    /**
     * Limit for the damped translation toward each edge, from OverScrollUtils; 0 when that edge is
     * off, which makes applyDampedScroll skip that direction.
     */
    private int topMaxDistance;
    private int bottomMaxDistance;
    private int leftMaxDistance;
    private int rightMaxDistance;
    private boolean topOverScrollEnabled = true;
    private boolean bottomOverScrollEnabled = true;
    private boolean leftOverScrollEnabled = true;
    private boolean rightOverScrollEnabled = true;
    private float downX = 0.0f;
    private float downY = 0.0f;
    /**
     * Becomes true on the third MOVE of a gesture; after that dispatchTouchEvent no longer changes
     * the parent's disallow-intercept request.
     */
    private boolean intercepted = false;
    private int moveCount = 0;
    private boolean touchEnabled = true;
    private boolean disallowInterceptEnabled = false;
    /**
     * Set on DOWN so that the first MOVE of the gesture stops any running scroller, then cleared.
     */
    private boolean hasTouchDown = false;
    /**
     * Scroller position at the previous computeScroll frame; startFling resets it to 0, so the
     * first delta is measured from the start of the fling.
     */
    private int lastScrollY;
    private int lastScrollX;
    /**
     * Current translation of the child along the orientation axis, in pixels; positive moves it
     * down or right, and 0 means it is at rest.
     */
    private float moveDistance;
    private final NestedScrollingParentHelper nestedScrollHelper;
    private SpringScroller springScroller;
    private View targetView;

    public NestedScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.nestedScrollHelper = new NestedScrollingParentHelper(this);
        // View-level nested scrolling exists only from Lollipop, which matches the version checks
        // in the nested callbacks below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.setNestedScrollingEnabled(true);
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NestedScrollLayout, defStyleAttr, 0);
        try {
            // Only attributes actually set are visited, so the fields otherwise keep their
            // declared defaults; recycle runs in finally even if a lookup throws.
            int attrCount = typedArray.getIndexCount();
            for (int i = 0; i < attrCount; i++) {
                int index = typedArray.getIndex(i);
                if (index == R.styleable.NestedScrollLayout_disallowintercept_enable) {
                    this.setDisallowInterceptEnable(typedArray.getBoolean(index, false));
                } else if (index == R.styleable.NestedScrollLayout_touch_enable) {
                    this.setTouchEnable(typedArray.getBoolean(index, true));
                }
            }
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindChild();
        initScroller();
        // Limits are worked out again from the enable flags, so an edge turned off before
        // inflation finished still gets a limit of 0.
        int verticalDistance = OverScrollUtils.getVerticalOverScrollDistance(this.getContext());
        int horizontalDistance = OverScrollUtils.getHorizontalOverScrollDistance(this.getContext());
        this.topMaxDistance = topOverScrollEnabled ? verticalDistance : 0;
        this.bottomMaxDistance = bottomOverScrollEnabled ? verticalDistance : 0;
        this.rightMaxDistance = rightOverScrollEnabled ? horizontalDistance : 0;
        this.leftMaxDistance = leftOverScrollEnabled ? horizontalDistance : 0;
    }

    /**
     * Only the first child is used, and an empty layout throws during inflation. For a
     * RecyclerView child, RecyclerViewConfigurator.setSpringEffect is called only when
     * RecyclerViewChecker.applySpringEffect returns false.
     */
    private void bindChild() {

        this.targetView = this.getChildAt(0);
        if (this.targetView == null) {
            throw new RuntimeException("NestedScrollLayout must have at least one child!");
        } else {
            if (this.targetView instanceof RecyclerView && !RecyclerViewChecker.applySpringEffect(this.getContext(), this.targetView, true)) {
                RecyclerViewConfigurator.setSpringEffect(this.getContext(), this.targetView, true);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = this.getChildCount();
        // After the LinearLayout pass, each child is measured again with its margins and no space
        // marked as used.
        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    @Override
    protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {


        // Only the first child is placed: at the top-left padding plus its margins, at its
        // measured size. The translation set elsewhere is applied on top of this position.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.targetView.getLayoutParams();
        this.targetView.layout(this.getPaddingLeft() + params.leftMargin, this.getPaddingTop() + params.topMargin, this.getPaddingLeft() + params.leftMargin + this.targetView.getMeasuredWidth(), this.getPaddingTop() + params.topMargin + this.targetView.getMeasuredHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running animation so the scroller does not keep going after detach.
        this.stopScroller();
    }

    public void setDisallowInterceptEnable(boolean enabled) {
        SpringLog.debug(tag, "setDisalowInterceptEnable, enable = " + enabled);
        this.disallowInterceptEnabled = enabled;
    }

    public void setTouchEnable(boolean enabled) {
        this.touchEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With touch turned off, every event is reported as handled here and never reaches the
        // children.
        if (!this.touchEnabled) {
            return true;
        }

        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                hasTouchDown = true;
                moveCount = 0;
                intercepted = false;
                this.downX = ev.getRawX();
                this.downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The first MOVE after DOWN stops any fling or spring back still running, so a new
                // drag starts from the current translation.
                if (this.hasTouchDown) {
                    this.resetTouchState();
                }

                float deltaX = ev.getRawX() - this.downX;
                float deltaY = ev.getRawY() - this.downY;
                // Example for a vertical layout: a move of dx 30, dy 10 is mostly horizontal, so
                // the parent is asked not to intercept; dx 5, dy 40 lifts that request. A
                // horizontal layout does the reverse. Only the first three MOVEs of a gesture
                // reach this branch.
                if (!this.intercepted && this.disallowInterceptEnabled) {
                    ViewParent parent = this.getParent();

                    if (this.getOrientation() == LinearLayout.VERTICAL) {
                        if (Math.abs(deltaX) >= Math.abs(deltaY)) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    } else if (Math.abs(deltaX) < Math.abs(deltaY)) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }

                ++this.moveCount;
                if (this.moveCount > 2) {
                    this.intercepted = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifts any disallow request made during the gesture, so the parent can intercept
                // again in the next one.
                if (this.disallowInterceptEnabled) {
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.nestedScrollHelper.onNestedScrollAccepted(child, target, axes);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Accepts only nested scrolls along this layout's own axis, and none below Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return false;

        if (this.getOrientation() == LinearLayout.VERTICAL) {
            return (axes & View.SCROLL_AXIS_VERTICAL) != 0;
        } else {
            return (axes & View.SCROLL_AXIS_HORIZONTAL) != 0;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SpringLog.debug("NestedScrollLayout", "onNestedScroll, dyConsumed = " + dyConsumed + ", dyUnconsumed = " + dyUnconsumed);
            if (this.getOrientation() == LinearLayout.VERTICAL) {
                // Only the part the child could not scroll is passed on, so translation starts
                // only once the child has stopped at its edge.
                this.applyDampedScroll(dyUnconsumed);
            } else {
                this.applyDampedScroll(dxUnconsumed);
            }
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SpringLog.debug("NestedScrollLayout", "onStopNestedScroll, mMoveDistance = " + this.moveDistance);
            // A zero translation needs no animation. Otherwise the scroller springs from the
            // current offset toward 0, and computeScroll, seeing isSpringing, writes each frame's
            // position into the translation.
            if (this.moveDistance != 0.0F) {
                this.isSpringing = true;
                if (this.getOrientation() == LinearLayout.VERTICAL) {
                    this.springScroller.springBackY((int) this.moveDistance, 0, 0);
                } else {
                    this.springScroller.springBackX((int) this.moveDistance, 0, 0);
                }

                this.postInvalidateOnAnimation();
            }

        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Runs before the child scrolls, so dragging back toward rest first undoes the
            // translation.
            this.consumeScroll(dx, dy, consumed);
        }

    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SpringLog.debug("NestedScrollLayout", "onNestedPreFling, velocityX = " + velocityX + ", velocityY = " + velocityY + ", moveDistance = " + moveDistance);
            // When at rest, a fling toward an edge that is off is turned down at once, and no
            // fling is replayed for it.
            if (this.moveDistance == 0.0F) {
                if (this.getOrientation() == LinearLayout.VERTICAL) {
                    if (!this.topOverScrollEnabled && velocityY < 0f) {
                        return false;
                    }
                    if (!this.bottomOverScrollEnabled && velocityY > 0f) {
                        return false;
                    }
                } else {
                    if (!this.leftOverScrollEnabled && velocityX < 0f) {
                        return false;
                    }
                    if (!this.rightOverScrollEnabled && velocityX > 0f) {
                        return false;
                    }
                }
            }

            // The fling is always replayed in the scroller. It is claimed (true, so the child does
            // not fling) only when the velocity and moveDistance have the same sign, for example
            // velocityY 800 with moveDistance 20.
            this.startFling(velocityX, velocityY);
            if (this.getOrientation() == LinearLayout.VERTICAL) {
                if (velocityY > 0.0F && this.moveDistance > 0.0F || velocityY < 0.0F && this.moveDistance < 0.0F) {
                    return true;
                }
            } else if (velocityX > 0.0F && this.moveDistance > 0.0F || velocityX < 0.0F && this.moveDistance < 0.0F) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Below Lollipop every fling is reported as consumed.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? super.onNestedFling(target, velocityX, velocityY, consumed) : true;
    }

    @Override
    public void computeScroll() {

        // computeScrollOffset moves the scroller one step; once it reports nothing left,
        // isSpringing is cleared in the else branch.
        if (this.springScroller != null && !this.springScroller.isFinished() && this.springScroller.computeScrollOffset()) {

            if (getOrientation() == VERTICAL) {
                int currY = this.springScroller.getCurrY();
                int dy = currY - lastScrollY;
                lastScrollY = currY;

                // 向下滑动
                if (!isSpringing && dy < 0 && this.moveDistance >= 0.0F && !OverScrollUtils.canScrollUp(this.targetView)) {
                    SpringLog.debug(tag, "ORIENTATION_DOWN overScroll");
                    this.overScroll(directionDown, dy);
                }
                // 向上滑动
                else if (!isSpringing && dy > 0 && this.moveDistance <= 0.0F && !OverScrollUtils.canScrollDown(this.targetView)) {
                    SpringLog.debug(tag, "ORIENTATION_UP overScroll");
                    this.overScroll(directionUp, dy);
                }
                // 回弹中
                else if (isSpringing) {
                    SpringLog.debug(tag, "currY=" + currY);
                    this.scrollContent(currY);
                }

            } else {
                int currX = this.springScroller.getCurrX();
                int dx = currX - lastScrollX;
                lastScrollX = currX;

                // 向右滑动
                if (!isSpringing && dx < 0 && this.moveDistance >= 0.0F && !OverScrollUtils.canScrollLeft(this.targetView)) {
                    SpringLog.debug(tag, "ORIENTATION_RIGHT overScroll");
                    this.overScroll(directionRight, dx);
                }
                // 向左滑动
                else if (!isSpringing && dx > 0 && this.moveDistance <= 0.0F && !OverScrollUtils.canScrollRight(this.targetView)) {
                    SpringLog.debug(tag, "ORIENTATION_LEFT overScroll");
                    this.overScroll(directionLeft, dx);
                }
                // 回弹中
                else if (isSpringing) {
                    SpringLog.debug(tag, "currX=" + currX);
                    this.scrollContent(currX);
                }
            }
            // 主动请求重绘，保证scroller被调度到
            invalidate();
        } else {
            isSpringing = false;
        }

    }

    /**
     * For each axis, both direction branches make the same call: a spring toward 0 using the
     * scroller's current velocity negated. direction and dy are only logged.
     */
    private void springBack(int direction, float dy) {
        int velocity;
        SpringLog.debug("NestedScrollLayout", "doSpringBack orientation=" + direction + " , offset = " + dy);
        if (this.getOrientation() == LinearLayout.VERTICAL) {
            velocity = (int) this.springScroller.getCurrVelocityY();
            SpringLog.debug("NestedScrollLayout", "doSpringBack velocity=" + velocity);
            if (direction == directionUp) {
                this.springScroller.springBackY(0, 0, -velocity);
            } else if (direction == directionDown) {
                this.springScroller.springBackY(0, 0, -velocity);
            }
        } else if (this.getOrientation() == LinearLayout.HORIZONTAL) {
            velocity = (int) this.springScroller.getCurrVelocityX();
            SpringLog.debug("NestedScrollLayout", "doSpringBack velocity=" + velocity);
            if (direction == directionRight) {
                this.springScroller.springBackX(0, 0, -velocity);
            } else if (direction == directionLeft) {
                this.springScroller.springBackX(0, 0, -velocity);
            }
        }

        postInvalidateOnAnimation();
        // Moves the scroller one step right away, after the redraw has been posted.
        springScroller.computeScrollOffset();
    }

    private void resetTouchState() {
        this.stopScroller();
        this.hasTouchDown = false;
    }

    /**
     * Example: with moveDistance 40 and dy 15, 15 is consumed and the content moves to 25; with dy
     * 60, only 40 is consumed and the content goes back to 0, leaving 20 for the child. Scrolls
     * that move the content further from rest are not touched here.
     */
    private void consumeScroll(int dx, int dy, int[] consumed) {
        if (this.getOrientation() == LinearLayout.VERTICAL) {
            if (dy > 0 && this.moveDistance > 0.0F) {
                if (dy > this.moveDistance) {
                    consumed[1] = (int) (consumed[1] + this.moveDistance);
                    this.translateContent(0.0F);
                } else {
                    consumed[1] += dy;
                    this.translateContent(-dy + this.moveDistance);
                }
            } else if (dy < 0 && this.moveDistance < 0.0F) {
                if (dy < this.moveDistance) {
                    consumed[1] = (int) (consumed[1] + this.moveDistance);
                    this.translateContent(0.0F);
                } else {
                    consumed[1] += dy;
                    this.translateContent(-dy + this.moveDistance);
                }
            }
        } else if (dx > 0 && this.moveDistance > 0.0F) {
            if (dx > this.moveDistance) {
                consumed[0] = (int) (consumed[0] + this.moveDistance);
                this.translateContent(0.0F);
            } else {
                consumed[0] += dx;
                this.translateContent(-dx + this.moveDistance);
            }
        } else if (dx < 0 && this.moveDistance < 0.0F) {
            if (dx < this.moveDistance) {
                consumed[0] = (int) (consumed[0] + this.moveDistance);
                this.translateContent(0.0F);
            } else {
                consumed[0] += dx;
                this.translateContent(-dx + this.moveDistance);
            }
        }

    }

    private void applyDampedScroll(float dyUnconsumed) {
        if (dyUnconsumed != 0.0F) {
            float maxDistance;
            if (this.getOrientation() == LinearLayout.VERTICAL) {
                maxDistance = dyUnconsumed > 0.0F ? this.bottomMaxDistance : this.topMaxDistance;
            } else {
                maxDistance = dyUnconsumed > 0.0F ? this.rightMaxDistance : this.leftMaxDistance;
            }

            if (maxDistance != 0.0F) {
                // Damping is 4·(moveDistance/max)² + 2. At rest with max 200, dy 10 gives damping
                // 2 and distance 5, so the translation becomes -5. At moveDistance -100 the
                // damping is 3, so dy 30 moves it only 10 further, to -110.
                float damping = (float) Math.pow(this.moveDistance / maxDistance, 2.0D) * 4.0F + 2.0F;
                // The int cast drops fractions, so dy 1 at rest gives 0.5, becomes 0 and moves
                // nothing.
                float distance = (int) (dyUnconsumed / damping);
                SpringLog.debug("NestedScrollLayout", "distance = " + distance + ", mMoveDistance = " + this.moveDistance + " , damping = " + damping);
                this.translateContent(this.moveDistance + -1.0F * distance);
            }
        }
    }

    private void scrollContent(float distance) {
        // Skips the write when the scroller position equals the current translation.
        if (distance != this.moveDistance) {
            this.translateContent(distance);
        }
    }

    private void initScroller() {
        // Created only once; either kind of child gets the same scroller type.
        if (this.springScroller == null) {
            if (this.targetView instanceof RecyclerView) {
                this.springScroller = new SpringScroller(this.getContext());
            } else {
                this.springScroller = new SpringScroller(this.getContext());
            }
        }

    }

    /**
     * Sets the limit and the flag together; the limit is read from OverScrollUtils at the time of
     * the call.
     */
    public void setTopOverScrollEnable(boolean enable) {
        this.topMaxDistance = enable ? OverScrollUtils.getVerticalOverScrollDistance(this.getContext()) : 0;
        topOverScrollEnabled = enable;
    }

    public void setBottomOverScrollEnable(boolean enable) {
        this.bottomMaxDistance = enable ? OverScrollUtils.getVerticalOverScrollDistance(this.getContext()) : 0;
        bottomOverScrollEnabled = enable;
    }

    public void setLeftOverScrollEnable(boolean enable) {
        this.leftMaxDistance = enable ? OverScrollUtils.getHorizontalOverScrollDistance(this.getContext()) : 0;
        leftOverScrollEnabled = enable;
    }

    public void setRightOverScrollEnable(boolean enable) {
        this.rightMaxDistance = enable ? OverScrollUtils.getHorizontalOverScrollDistance(this.getContext()) : 0;
        rightOverScrollEnabled = enable;
    }

    /**
     * Starts at 0 with no bounds on the active axis, so the scroller only provides per-frame
     * deltas for computeScroll, not a real position.
     */
    private void startFling(float velocityX, float velocityY) {
        if (this.getOrientation() == LinearLayout.VERTICAL) {
            int scrollY = 0;
            this.lastScrollY = scrollY;
            this.springScroller.fling(0,
                    scrollY,
                    0,
                    (int) velocityY,
                    0,
                    0,
                    Integer.MIN_VALUE,
                    Integer.MAX_VALUE);
        } else {
            // 横向滚动逻辑
            int scrollX = 0;
            lastScrollX = scrollX;
            this.springScroller.fling(0,
                    scrollX,
                    (int) velocityX,
                    0,
                    Integer.MIN_VALUE,
                    Integer.MAX_VALUE,
                    0, 0);
        }
        this.invalidate();
    }

    private void overScroll(int direction, int distance) {
        SpringLog.debug(tag, "overScroll, orientation = " + direction + ", offset = " + distance);
        // Set before springBack so that the following frames follow the scroller position instead
        // of checking edges again.
        this.isSpringing = true;
        this.springBack(direction, distance);
    }

    private void translateContent(float distance) {
        SpringLog.debug(tag, "transContent : distance = " + distance);
        // 阈值检查 - 纵向看上下开关，横向看左右开关
        boolean vertical = getOrientation() == LinearLayout.VERTICAL;
        // A positive offset needs the top or left edge turned on, and a negative one the bottom or
        // right edge; blocked values return without changing moveDistance.
        if (!(vertical ? this.topOverScrollEnabled : this.leftOverScrollEnabled) && distance > 0f) {
            return;
        }

        if (!(vertical ? this.bottomOverScrollEnabled : this.rightOverScrollEnabled) && distance < 0f) {
            return;
        }

        // Offsets beyond the larger of the two limits are ignored, not clamped, so the previous
        // translation stays. Example: limits of 200 at the top and 120 at the bottom give 200, so
        // -150 is still accepted.
        if (getOrientation() == LinearLayout.VERTICAL) {
            float maxDistance = Math.max(topMaxDistance, bottomMaxDistance);
            if (Math.abs(distance) > maxDistance) return;
        } else {
            // 横向滚动逻辑
            float maxDistance = Math.max(rightMaxDistance, leftMaxDistance);
            if (Math.abs(distance) > maxDistance) return;
        }

        // 更新移动距离
        moveDistance = distance;

        if (targetView != null) {
            if (getOrientation() == LinearLayout.VERTICAL) {
                this.targetView.setTranslationY(moveDistance);
            } else {
                this.targetView.setTranslationX(moveDistance);
            }
        }
    }

    /**
     * Stops only a scroller that is still running, and does nothing before initScroller has
     * created one.
     */
    private void stopScroller() {
        if (this.springScroller != null) {
            if (!this.springScroller.isFinished()) {
                this.springScroller.abortAnimation();
            }
        }
    }
}

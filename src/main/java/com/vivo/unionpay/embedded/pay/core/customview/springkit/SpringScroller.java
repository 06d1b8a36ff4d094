/*
 * Two-axis scroller that drives flings and spring-backs with a per-axis spring simulation. Callers
 * start motion with startScrollX/Y, springBackX/Y or fling/flingWithRange, then call
 * computeScrollOffset once per frame and read getCurrX/getCurrY until it returns false. Each
 * AxisScroller keeps its own position, velocity and phase. It advances its SpringValue by the
 * uptime since its previous update, moving from a fling to an edge bounce and then to a spring
 * back when it passes its range. The velocity thresholds, spring tension and friction, and the
 * flywheel flag are static and shared by every instance, so constructing or flinging one instance
 * rewrites the thresholds and flywheel flag for all.
 */
package com.vivo.unionpay.embedded.pay.core.customview.springkit;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.lang.ref.SoftReference;

public class SpringScroller {
    /**
     * Flywheel setting for the shorter constructors. updateConfig also uses it to pick the default
     * fling threshold.
     */
    private static boolean flywheelDefault = true;
    /**
     * Velocity limits applied by AxisScroller.clampVelocity. updateConfig overwrites both from
     * system properties each time a scroller is constructed.
     */
    private static int thresholdFlingVelocity = 10000;
    private static int thresholdFlingVelocityFlywheel = 30000;
    private static boolean thresholdEnabled = true;
    /**
     * Set by flingWithRange on whichever instance flung last and read by every AxisScroller when
     * clamping, so it selects which threshold applies.
     */
    private static boolean isFlywheel = false;
    /**
     * Passed to each simulation right after its config is set, for every fling, spring back and
     * bounce.
     */
    private static int springTension = 25;
    private static int springFriction = 5;
    private final AxisScroller scrollerX;
    private final AxisScroller scrollerY;
    /**
     * Per-instance switch for adding a new fling's velocity to one still running.
     */
    private final boolean flywheel;

    /**
     * In state 0 both axes follow the shared interpolator and scrollerX's timing. In state 1 each
     * axis updates its own simulation. Every start method shown sets 1.
     */
    private int state;
    private Interpolator interpolator;
    private DefaultSpringSolver animator;
    private SpringMarker animatorListener;
    private SoftReference<Object> cachedRef;

    public SpringScroller(Context context) {
        this(context, null);
    }

    public SpringScroller(Context context, Interpolator interpolator) {
        this(context, interpolator, flywheelDefault);
    }

    public SpringScroller(Context context, Interpolator interpolator, boolean flywheel) {
        SpringLog.logVerbose("ReboundOverScroller", "flywheel=" + flywheel);
        // A null interpolator falls back to the viscous-fluid curve, which only the state-0 path
        // of computeScrollOffset uses.
        if (interpolator == null) {
            this.interpolator = new SpringScroller.ViscousFluidInterpolator();
        } else {
            this.interpolator = interpolator;
        }

        this.flywheel = flywheel;
        this.scrollerX = new SpringScroller.AxisScroller(context);
        this.scrollerY = new SpringScroller.AxisScroller(context);
        // Refreshes the shared static thresholds, which also changes them for instances created
        // earlier.
        this.updateConfig();
    }

    void updateConfig() {
        // The default depends on the static flywheelDefault, not on this instance's flywheel flag.
        // A non-numeric property value makes Integer.valueOf throw NumberFormatException out of
        // the constructor.
        thresholdFlingVelocity = Integer.valueOf(!flywheelDefault ? DisplayUtils.getSystemProperty("persist.debug.threshold_fling_velocity", String.valueOf(30000)) : DisplayUtils.getSystemProperty("persist.debug.threshold_fling_velocity", String.valueOf(10000)));
        SpringLog.logVerbose("ReboundOverScroller", "THRESHOLD_FLING_VELOCITY=" + thresholdFlingVelocity);
        thresholdFlingVelocityFlywheel = Integer.valueOf(DisplayUtils.getSystemProperty("persist.debug.threshold_fling_velocity_flywheel", String.valueOf(30000)));
        SpringLog.logVerbose("ReboundOverScroller", "THRESHOLD_FLING_VELOCITY_FLYWHEEL=" + thresholdFlingVelocityFlywheel);
        thresholdEnabled = true;
    }

    /**
     * True for a new scroller because each AxisScroller starts finished.
     */
    public final boolean areAxesFinished() {
        return this.scrollerX.finished && this.scrollerY.finished;
    }

    public final boolean isFinished() {
        return areAxesFinished();
    }

    public final int getCurrX() {
        return this.scrollerX.currPosition;
    }

    public final int getCurrY() {
        return this.scrollerY.currPosition;
    }

    public float getCurrVelocityY() {
        return this.scrollerY.currVelocity;
    }

    public float getCurrVelocityX() {
        return this.scrollerX.currVelocity;
    }

    /**
     * Returns true on the frame where the last axis finishes, so the caller reads the final
     * snapped positions once more. The next call returns false.
     */
    public boolean computeScrollOffset() {
        SpringLog.logVerbose("test_log >>", "computeScrollOffset");
        if (this.areAxesFinished()) {
            return false;
        } else {
            long elapsedTime;
            float q;
            switch (this.state) {
                case 0:
                    // Both axes use scrollerX's start time and duration here. Once the elapsed
                    // time reaches the duration, including a zero duration, everything is aborted
                    // and snapped to its final positions.
                    elapsedTime = AnimationUtils.currentAnimationTimeMillis() - this.scrollerX.startTime;
                    if (elapsedTime < this.scrollerX.duration) {
                        q = this.interpolator.getInterpolation((float) elapsedTime / this.scrollerX.duration);
                        if (!this.scrollerX.finished) {
                            this.scrollerX.updateCurrent(q);
                        }

                        if (!this.scrollerY.finished) {
                            this.scrollerY.updateCurrent(q);
                        }
                    } else {
                        this.abortAnimation();
                    }
                    break;
                case 1:
                    // When an axis's update reports it has settled, finish snaps it to
                    // finalPosition. This overrides whatever update left behind, such as the zero
                    // written when a spring comes to rest.
                    if (!this.scrollerX.finished && !this.scrollerX.update()) {
                        this.scrollerX.finish();
                    }

                    if (!this.scrollerY.finished && !this.scrollerY.update()) {
                        this.scrollerY.finish();
                    }
            }

            return true;
        }
    }

    /**
     * The second argument reaches AxisScroller.startScroll as the target position and the third as
     * the spring's start velocity. The result is always true because startSpringBackAnim marks the
     * axis unfinished.
     */
    public boolean startScrollX(int startX, int dx, int duration) {
        this.state = 1;
        return this.scrollerX.startScroll(startX, dx, duration);
    }

    public boolean startScrollY(int startY, int dy, int duration) {
        this.state = 1;
        return this.scrollerY.startScroll(startY, dy, duration);
    }

    /**
     * Forwards endX as the spring target and velocityX as its start velocity through startScrollX.
     */
    public boolean springBackX(int startX, int endX, int velocityX) {
        return startScrollX(startX, endX, velocityX);
    }

    public boolean springBackY(int startY, int endY, int velocityY) {
        return startScrollY(startY, endY, velocityY);
    }

    /**
     * A fling with no over-scroll margin, so any edge bounce starts exactly at the edge.
     */
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        this.flingWithRange(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
    }

    public void flingWithRange(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
        SpringLog.logVerbose("ReboundOverScroller", "mFlywheel=" + this.flywheel + " , isFinished()=" + this.areAxesFinished());
        float oldVelocityX;
        float oldVelocityY;
        // The flywheel only applies while an earlier fling is still moving and both velocity signs
        // match. Because signum(0) is 0, a zero component matches only another zero. The old
        // values are the simulation velocities stored at the last update, not the original fling
        // speeds.
        if (this.flywheel && !this.areAxesFinished()) {
            oldVelocityX = this.scrollerX.startVelocity;
            oldVelocityY = this.scrollerY.startVelocity;
            SpringLog.logVerbose("ReboundOverScroller", "if=" + (Math.signum(velocityX) == Math.signum(oldVelocityX) && Math.signum(velocityY) == Math.signum(oldVelocityY)));
            if (Math.signum(velocityX) == Math.signum(oldVelocityX) && Math.signum(velocityY) == Math.signum(oldVelocityY)) {
                isFlywheel = true;
                // Example: an axis still moving at 4000 that receives a 3000 fling in the same
                // direction starts at 7000, which is then clamped against the flywheel threshold
                // instead of the normal one.
                velocityX = (int) (velocityX + oldVelocityX);
                velocityY = (int) (velocityY + oldVelocityY);
            } else {
                isFlywheel = false;
            }
        } else {
            isFlywheel = false;
        }

        SpringLog.logVerbose("ReboundOverScroller", "sIsFlywheel=" + isFlywheel);
        // isFlywheel must already be set at this point because clampVelocity reads it inside
        // startFling.
        this.state = 1;
        this.scrollerX.startFling(startX, velocityX, minX, maxX, overX);
        this.scrollerY.startFling(startY, velocityY, minY, maxY, overY);
    }

    public void abortAnimation() {
        this.scrollerX.finish();
        this.scrollerY.finish();
        this.cancelAnimation();
    }

    /**
     * Releases the cached soft reference. If a solver is attached, it cancels the solver and drops
     * its listener. Unlike abortAnimation, it leaves axis positions untouched.
     */
    public void cancelAnimation() {
        if (this.cachedRef != null) {
            this.cachedRef.clear();
            this.cachedRef = null;
        }

        if (this.animator != null) {
            SpringLog.logVerbose("ReboundOverScroller", "cancel and removeAllListeners");
            this.animator.cancel();
            if (this.animatorListener != null) {
                this.animatorListener = null;
            }
        }

    }

    /**
     * One axis of motion. Its state selects the fling (0), spring back (1), bounce (3) or
     * interpolated (4) handling inside update, and finalPosition is where finish will snap
     * currPosition.
     */
    static class AxisScroller {
        /**
         * Spring used for the bounce once a fling passes an edge. springBackConfig drives returns
         * into range, and flingConfig drives the free fling.
         */
        private static SpringConfig edgeSpringConfig = new SpringConfig(140.0D, 21.5D);
        private static SpringConfig springBackConfig = new SpringConfig(250.0D, 28.0D);
        private static SpringConfig flingConfig = new SpringConfig(0.0D, 2.2D);
        private static SpringConfig notifySpringConfig = new SpringConfig(90.0D, 38.0D);
        /**
         * Multiplier on every start velocity; at 1.0 velocities pass through unchanged.
         */
        private static double velocityScale = 1.0D;
        private static float deceleration = (float) (Math.log(0.78D) / Math.log(0.9D));
        /**
         * Started alongside springSimulation by startSpringBackAnim, where it supplies the
         * spring-back duration.
         */
        private final SpringAnimation springAnimation;
        private final float scrollFriction = ViewConfiguration.getScrollFriction();
        private float physicalCoef;
        private boolean finished;
        private SoftReference<EdgeCallback> edgeListener;
        private int currPosition;
        private float currVelocity;
        private int startPosition;
        private float startVelocity;
        private int duration;
        /**
         * Reset to the current uptime on every physics update, so it holds the previous frame's
         * time rather than the start of the motion. State 4 and the outer state-0 path are the
         * exceptions: there it stays at the start.
         */
        private long startTime;
        private int finalPosition;
        /**
         * The range starts as [0, Integer.MAX_VALUE] and is replaced only by an in-range fling.
         */
        private int maxRange;
        private int minRange;
        /**
         * How far past min or max a bounce may travel before it is clamped: 100 for spring backs,
         * the caller's value for flings.
         */
        private int overRange;
        private int state;
        private Interpolator interpolator;
        private SpringValue springSimulation;

        AxisScroller(Context context) {
            this.state = 0;
            this.springSimulation = new SpringValue();
            this.maxRange = Integer.MAX_VALUE;
            this.minRange = 0;
            this.interpolator = new DecelerateInterpolator();
            this.springSimulation.setFriction(1.0D);
            this.springSimulation.init(context);
            this.springAnimation = new SpringAnimation(context);
            // A new axis reports finished, so computeScrollOffset ignores it until it is started.
            this.finished = true;
            float ppi = context.getResources().getDisplayMetrics().density * 160.0F;
            this.physicalCoef = ppi * 386.0878F * 0.84F;
        }

        void updateCurrent(float q) {
            // Linear blend by q: start 100, final 300 and q 0.25 give 100 + round(0.25 × 200) =
            // 150.
            this.currPosition = this.startPosition + Math.round(q * (this.finalPosition - this.startPosition));
        }

        void finish() {
            // This snap is what leaves a settled axis at its target even after update wrote zero.
            this.currPosition = this.finalPosition;
            this.finished = true;
            this.springSimulation.stop();
        }

        /**
         * Starts a spring from startPosition toward endPosition with the given velocity. The
         * duration is then taken from the spring animation.
         */
        boolean startScroll(int startPosition, int endPosition, int velocity) {
            this.finalPosition = startPosition;
            this.startPosition = startPosition;
            this.currVelocity = velocity;
            this.duration = 0;
            this.startSpringBackAnim(startPosition, endPosition, velocity);
            return !this.finished;
        }

        /**
         * An in-range position leaves the axis finished and returns false. Otherwise it springs
         * from rest to the nearer edge: for example, position -40 with min 0 animates from -40 to
         * 0 and returns true.
         */
        boolean springBack(int position, int min, int max) {
            this.finished = true;
            this.finalPosition = position;
            this.startPosition = position;
            this.currVelocity = 0.0F;
            this.duration = 0;
            if (position < min) {
                this.startSpringBackAnim(position, min, 0);
            } else if (position > max) {
                this.startSpringBackAnim(position, max, 0);
            }

            return !this.finished;
        }

        private void startSpringBackAnim(int start, int end, int velocity) {
            SpringLog.logVerbose("ReboundOverScroller", "start spring back");
            // Clamping reads the shared flywheel flag, so a spring back started right after a
            // flywheel fling gets the higher limit.
            velocity = this.clampVelocity(velocity);
            this.finished = false;
            this.currVelocity = this.startVelocity = velocity;
            this.state = 1;
            this.currPosition = this.startPosition = start;
            this.finalPosition = end;
            // Fixed margin of 100 used by isOutOfRange and the bounce clamp.
            this.overRange = 100;
            this.startTime = SystemClock.uptimeMillis();
            this.springSimulation.setConfig(springBackConfig);
            this.springSimulation.setCurrentValue(start);
            // The scaled value goes to the simulation and to springAnimation, while currVelocity
            // and startVelocity keep the clamped, unscaled one.
            velocity = (int) (velocity * velocityScale);
            this.springSimulation.setVelocity(velocity);
            this.springSimulation.setTension(SpringScroller.springTension);
            this.springSimulation.setFriction(SpringScroller.springFriction);
            this.springSimulation.setEndValue(end);
            this.springAnimation.start(start, end, velocity, springBackConfig, SpringScroller.springFriction, SpringScroller.springTension);
            // The state-1 updates don't read this. It feeds only the time-interpolated paths.
            this.duration = (int) this.springAnimation.getDuration();
        }

        void startFling(int start, int velocity, int min, int max, int over) {
            SpringLog.logVerbose("ReboundOverScroller", "start fling");
            // Unlike a spring back, the stored velocities here are already scaled.
            velocity = (int) (this.clampVelocity(velocity) * velocityScale);
            this.overRange = over;
            this.finished = false;
            this.currVelocity = this.startVelocity = velocity;
            this.duration = 0;
            this.currPosition = this.startPosition = start;
            // An in-range start runs a free fling. A start outside [min, max] springs straight
            // back to the violated edge with the fling velocity: for example, start 2100 with max
            // 2000 springs to 2000.
            if (start <= max && start >= min) {
                this.maxRange = max;
                this.minRange = min;
                this.state = 0;
                // The far edge is chosen by position alone, whatever the velocity sign: with min 0
                // and max 2000, start 500 gives 2000, while start exactly 2000 gives 0.
                this.finalPosition = start >= max ? min : max;
                this.startTime = SystemClock.uptimeMillis();
                this.springSimulation.setCurrentValue(start);
                this.springSimulation.setVelocity(velocity);
                this.springSimulation.setConfig(flingConfig);
                this.springSimulation.setTension(SpringScroller.springTension);
                this.springSimulation.setFriction(SpringScroller.springFriction);
                this.springSimulation.setEndValue(start >= max ? min : max);
            } else {
                this.startSpringBackAnim(start, start > max ? max : min, velocity);
            }

        }

        /**
         * Only a fling (state 0) switches into a bounce, carrying over the simulation's current
         * velocity. State 4 snaps to zero and finishes, and other states are left alone.
         */
        void notifyEdgeReached(int start, int end, int over) {
            SpringLog.logVerbose("ReboundOverScroller", "start notify edge reached");
            if (this.state == 0) {
                this.overRange = over;
                float currentVelocity = (float) this.springSimulation.getVelocity();
                this.springSimulation.setConfig(edgeSpringConfig);
                this.state = 3;
                this.startPosition = start;
                // Resetting the start time makes the next advance cover only the time since the
                // bounce began.
                this.startTime = SystemClock.uptimeMillis();
                this.springSimulation.setCurrentValue(start);
                this.springSimulation.setVelocity(currentVelocity);
                this.springSimulation.setTension(SpringScroller.springTension);
                this.springSimulation.setFriction(SpringScroller.springFriction);
                this.springSimulation.setEndValue(end);
                // update's fling branch copies this edge into currPosition as soon as
                // handleOverFling returns true.
                this.finalPosition = end;
            } else if (this.state == 4) {
                this.currPosition = this.finalPosition = 0;
                this.finished = true;
            }

        }

        /**
         * Below minRange always triggers; above maxRange triggers only with nonzero velocity.
         * Inside the range, or in any state other than fling, nothing happens and false is
         * returned.
         */
        boolean handleOverFling() {
            if (this.state != 0) {
                return false;
            } else if (this.currPosition >= this.minRange && (this.currPosition <= this.maxRange || this.currVelocity == 0.0F)) {
                return false;
            } else {
                SpringLog.logVerbose("ReboundOverScroller", "over fling need to spring back");
                // The listener is held softly, so once it has been collected it is skipped.
                if (this.edgeListener != null && this.edgeListener.get() != null) {
                    this.edgeListener.get().onEdgeReached();
                }

                SpringLog.logVerbose("ReboundOverScroller", "mOverflingMinRange=" + this.minRange + " , mOverflingMaxRange=" + this.maxRange + " , mCurrentPosition=" + this.currPosition + " , mOver=" + this.overRange);
                int pendingOverX = this.maxRange + this.overRange;
                // The bounce starts no further than overRange past the edge. With min 0 and
                // overRange 50, position -30 starts at -30, but -80 starts at -50.
                if (this.currPosition < this.minRange) {
                    if (this.currPosition < this.minRange - this.overRange) {
                        this.notifyEdgeReached(this.minRange - this.overRange, this.minRange, this.overRange);
                    } else {
                        this.notifyEdgeReached(this.currPosition, this.minRange, this.overRange);
                    }
                }

                if (this.currPosition > this.maxRange) {
                    if (this.currPosition > pendingOverX) {
                        this.notifyEdgeReached(pendingOverX, this.maxRange, this.overRange);
                    } else {
                        this.notifyEdgeReached(this.currPosition, this.maxRange, this.overRange);
                    }
                }

                return true;
            }
        }

        protected boolean isOutOfRange() {
            // With overRange 100 and max 2000, position 2101 is out of range while 2100 is not.
            return this.currPosition > this.maxRange + this.overRange || this.currPosition < this.minRange - this.overRange;
        }

        boolean update() {
            long time = SystemClock.uptimeMillis();
            float q;
            // State 4 plays a time-based DecelerateInterpolator curve over duration and finishes
            // once that time has elapsed.
            if (this.state == 4) {
                long elapsedTime = time - this.startTime;
                if (elapsedTime < this.duration) {
                    q = this.interpolator.getInterpolation((float) elapsedTime / this.duration);
                    if (!this.finished) {
                        this.updateCurrent(q);
                    }

                    return true;
                } else {
                    this.finish();
                    return false;
                }
            } else {
                // Advances by the seconds since the previous update, because startTime is reset
                // just below: a call 16 ms later runs advance(0.016).
                this.springSimulation.advance((time - this.startTime) / 1000.0D);
                // Writing startVelocity as well is what lets a later flywheel fling add the live
                // velocity.
                this.currVelocity = this.startVelocity = (float) this.springSimulation.getVelocity();
                SpringLog.logVerbose("test_log >>", "UPDATE : mVelocity=" + this.currVelocity);
                this.startTime = time;
                if (this.state != 0) {
                    switch (this.state) {
                        case 1:
                            this.currPosition = (int) Math.round(this.springSimulation.getCurrentValue());
                            SpringLog.logVerbose("test_log >>", "CUBIC : mCurrentPosition=" + this.currPosition);
                            // When the spring rests, currPosition is zeroed and false is returned.
                            // computeScrollOffset then calls finish, which moves it to
                            // finalPosition.
                            if (this.springSimulation.isAtRest()) {
                                SpringLog.logVerbose("ReboundOverScroller", "case CUBIC : spring is reset");
                                this.currPosition = 0;
                                if (!this.springSimulation.isAtRest()) {
                                    this.springSimulation.stop();
                                }

                                return false;
                            }
                            break;
                        case 2:
                        default:
                            break;
                        case 3:
                            this.currPosition = (int) Math.round(this.springSimulation.getCurrentValue());
                            SpringLog.logVerbose("test_log >>", "BOUNCE : mCurrentPosition=" + this.currPosition);
                            // Past the allowed margin the bounce is cut short: the position is
                            // pinned at edge ± overRange, and springBack starts a return toward
                            // the range in state 1.
                            if (this.isOutOfRange()) {
                                SpringLog.logVerbose("ReboundOverScroller", "case BOUNCE : current position is too over");
                                if (!this.springSimulation.isAtRest()) {
                                    this.springSimulation.stop();
                                }

                                if (this.currPosition < this.minRange) {
                                    this.currPosition = this.minRange - this.overRange;
                                    this.springBack(this.currPosition, this.minRange, this.maxRange);
                                } else if (this.currPosition > this.maxRange) {
                                    this.currPosition = this.maxRange + this.overRange;
                                    this.springBack(this.currPosition, this.minRange, this.maxRange);
                                }
                            }

                            if (this.springSimulation.isAtRest()) {
                                SpringLog.logVerbose("ReboundOverScroller", "case BOUNCE : spring is reset");
                                this.currPosition = 0;
                                if (!this.springSimulation.isAtRest()) {
                                    this.springSimulation.stop();
                                }

                                return false;
                            }
                    }
                } else {
                    this.currPosition = (int) Math.round(this.springSimulation.getCurrentValue());
                    SpringLog.logVerbose("test_log >>", "SPLINE : mCurrentPosition=" + this.currPosition);
                    // An overshoot switches to the bounce and snaps to the edge that
                    // notifyEdgeReached stored. Otherwise, once the fling rests, finalPosition
                    // takes the resting position so that finish keeps it there.
                    if (this.handleOverFling()) {
                        this.currPosition = this.finalPosition;
                    } else if (this.springSimulation.isAtRest()) {
                        this.finalPosition = this.currPosition;
                    }

                    if (this.springSimulation.isAtRest()) {
                        return false;
                    }
                }

                return true;
            }
        }

        private int clampVelocity(int velocity) {
            SpringLog.logVerbose("ReboundOverScroller", "sIsFlywheel=" + SpringScroller.isFlywheel);
            if (SpringScroller.isFlywheel) {
                // Example: with flywheel off and a threshold of 10000, -15000 becomes -10000 and
                // 8000 passes through unchanged.
                if (SpringScroller.thresholdEnabled && Math.abs(velocity) > SpringScroller.thresholdFlingVelocityFlywheel) {
                    velocity = (int) Math.signum(velocity) * SpringScroller.thresholdFlingVelocityFlywheel;
                    SpringLog.logVerbose("ReboundOverScroller", "thresholdVelocity >" + SpringScroller.thresholdFlingVelocityFlywheel);
                }
            } else if (SpringScroller.thresholdEnabled && Math.abs(velocity) > SpringScroller.thresholdFlingVelocity) {
                velocity = (int) Math.signum(velocity) * SpringScroller.thresholdFlingVelocity;
                SpringLog.logVerbose("ReboundOverScroller", "thresholdVelocity >" + SpringScroller.thresholdFlingVelocity);
            }

            SpringLog.logVerbose("ReboundOverScroller", "thresholdVelocity velocity=" + velocity);
            return velocity;
        }
    }

    /**
     * Easing curve used only by the outer state-0 path. It starts gently over the first eighth of
     * the input, then approaches 1 exponentially.
     */
    static class ViscousFluidInterpolator implements Interpolator {
        private static final float normalization;
        private static final float offset;

        ViscousFluidInterpolator() {
        }

        private static float viscousFluid(float x) {
            x *= 8.0F;
            return x < 1.0F ? x - (1.0F - (float) Math.exp(-x)) : 0.36787945F + (1.0F - (float) Math.exp(1.0F - x)) * 0.63212055F;
        }

        @Override
        public float getInterpolation(float input) {
            // Input 0 gives 0 with no offset added, and input 1 gives 1.
            float interpolated = normalization * viscousFluid(input);
            if (interpolated > 0.0F) {
                return interpolated + offset;
            } else {
                return interpolated;
            }
        }

        static {
            // normalization rescales the raw curve so it ends at 1. offset holds whatever float
            // rounding leaves between 1 and that rescaled endpoint.
            normalization = 1.0F / viscousFluid(1.0F);
            offset = 1.0F - normalization * viscousFluid(1.0F);
        }
    }
}

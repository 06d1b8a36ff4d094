package com.vivo.unionpay.embedded.pay.core.customview.springkit;

import android.content.Context;

/**
 * A damped spring (force = tension * (end - value) - friction * velocity) stepped forward in time.
 */
public class SpringValue {
    private static final double SOLVER_STEP = 0.001;
    private static final double MAX_DELTA = 0.064;
    private double restSpeed = 0.005;
    private double restDisplacement = 0.005;
    private double tension;
    private double friction;
    private double currentValue;
    private double endValue;
    private double velocity;

    // values are pixels: the spring is at rest when it moves less than a tenth of a dp
    public void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        restDisplacement = 0.1 * density;
        restSpeed = 0.1 * density;
    }

    public void setConfig(SpringConfig config) {
        tension = config.tension;
        friction = config.friction;
    }

    public void setTension(double tension) {
        this.tension = tension;
    }

    public void setFriction(double friction) {
        this.friction = friction;
    }

    public void setCurrentValue(double value) {
        currentValue = value;
    }

    public void setEndValue(double value) {
        endValue = value;
    }

    public void setVelocity(double velocity) {
        this.velocity = velocity;
    }

    public double getCurrentValue() {
        return currentValue;
    }

    public double getVelocity() {
        return velocity;
    }

    /**
     * Moves the spring on by the given seconds (at most one long frame).
     */
    public void advance(double seconds) {
        double remaining = Math.min(seconds, MAX_DELTA);
        while (remaining > 0 && !isAtRest()) {
            double step = Math.min(SOLVER_STEP, remaining);
            velocity += (tension * (endValue - currentValue) - friction * velocity) * step;
            currentValue += velocity * step;
            remaining -= step;
        }
        if (isAtRest() && tension > 0) {
            currentValue = endValue;
            velocity = 0;
        }
    }

    public boolean isAtRest() {
        return Math.abs(velocity) <= restSpeed
                && (tension == 0 || Math.abs(endValue - currentValue) <= restDisplacement);
    }

    public void stop() {
        endValue = currentValue;
        velocity = 0;
    }
}

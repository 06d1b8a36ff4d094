/*
 * Models a mass–spring–damper. start fixes mass at 1, clamps stiffness and damping, and builds one
 * of three solvers from the offset target − position and the start velocity. The solver is chosen
 * by the sign of damping² − 4·mass·stiffness. Each solver evaluates the closed-form offset x(t)
 * and its derivative, and in its constructor it estimates how long |x| stays above the
 * displacement threshold. It does this with Newton steps, and in the underdamped case with
 * half-period stepping plus sampled interpolation. The solvers are inner classes that read the
 * outer thresholds and spring fields, and getDuration reports their estimate in milliseconds.
 */
package com.vivo.unionpay.embedded.pay.core.customview.springkit;

import android.content.Context;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

/**
 * 阻尼系统动画，已知初始值，给定阻尼系数和刚度，基于数学模型计算动画值
 */
public class SpringAnimation {

    private final static String TAG = SpringAnimation.class.getName();
    /**
     * Both thresholds start at the smallest positive float until start replaces them through
     * setThresholds; the solvers read them while estimating duration.
     */
    protected float displacementThreshold = Float.MIN_VALUE;// 位移阈值
    protected float velocityThreshold = Float.MIN_VALUE;    // 速度阈值
    protected float position = 0;                           // 当前位移
    protected float target = 0;                             // 目标位移
    protected long startTime = 0;                           // 开始时间
    protected float velocity = 0;                           // 当前速度
    /**
     * Used as the velocity coefficient c in mass·r² + c·r + stiffness = 0 when solving, not as a
     * dimensionless ratio.
     */
    public float damping = 15;                              // 阻尼
    public float stiffness = 800;                           // 刚度
    public float mass = 1;                                  // 质量
    /**
     * Null until start runs; getDuration dereferences it, so start must come first.
     */
    private SpringSolver solver;                            // 弹簧阻尼器
    /**
     * Set by updateDeltaTime from the refresh category; keeps its last value for unmapped rates or
     * a lost Context.
     */
    private float frameDeltaTime = 16;                      // 一帧的时间ms
    /**
     * Held weakly so the animation does not keep the Context alive; once it is collected,
     * updateDeltaTime leaves frameDeltaTime unchanged.
     */
    private WeakReference<Context> contextRef = null;

    public SpringAnimation(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    /**
     * 启动
     *
     * @param finalPosition            最终距离偏移量
     * @param currPosition             当前距离偏移量
     * @param startVelocity            初始速度
     * @param springConfig             弹簧参数
     * @param displacementThreshold    位移阈值
     * @param velocityThreshold        速度阈值
     */
    public void start(int finalPosition, int currPosition, int startVelocity, SpringConfig springConfig, float displacementThreshold, float velocityThreshold) {
        // The frame time is re-read from the display on every start.
        updateDeltaTime();
        this.mass = 1;
        // Clamping keeps stiffness in 1..999 and damping in 1..99, e.g. stiffness 1500 → 999,
        // damping 0 → 1.
        this.stiffness = (float) Math.min(Math.max(1, springConfig.stiffness), 999); // 刚度
        this.damping = (float) Math.min(Math.max(1, springConfig.damping), 99); // 阻尼系数
        solver = null;// release old solver
        this.target = finalPosition; // 目标位移
        this.position = currPosition; // 当前位移
        this.velocity = startVelocity; // 当前速度

        // Thresholds and clamped spring values must be set before createSolver, because each
        // solver's constructor estimates its duration from these outer fields.
        this.startTime = 0;
        this.setThresholds(displacementThreshold, velocityThreshold);
        // The solver works on the offset that decays toward 0, e.g. finalPosition 100 and
        // currPosition 40 give 60.
        solver = createSolver(target - position, velocity);// 阻尼计算,振幅和初始速度
        this.startTime = SystemClock.elapsedRealtime();
        return;
    }

    /**
     * Every shown call passes threshold 0, making this a plain v1 > v2; isAbove(itr, 999, 0)
     * therefore means more than 999 iterations.
     */
    public boolean isAbove(float v1, float v2, float threshold) {
        return v1 > v2 - threshold;
    }

    /**
     * With threshold 0, as in every shown call, this is a plain v1 < v2.
     */
    public boolean isBelow(float v1, float v2, float threshold) {
        return v1 < v2 - threshold;
    }

    /**
     * 设置阈值
     *
     * @param displacementThreshold 位移阈值
     * @param velocityThreshold     速度阈值
     */
    public SpringAnimation setThresholds(float displacementThreshold, float velocityThreshold) {
        // The displacement threshold is made non-negative because it is compared with |x|; the
        // velocity threshold is stored as given and compared with |v| in the underdamped search.
        this.displacementThreshold = Math.abs(displacementThreshold);
        this.velocityThreshold = velocityThreshold;
        return this;
    }

    /**
     * 创建阻尼求解器
     *
     * @param displacement    位移距离
     * @param initialVelocity 初始速度
     */
    public SpringSolver createSolver(float displacement, float initialVelocity) {
        // dampingRatio holds the coefficient c, so the roots are (−c ± √delta) / (2·mass) and
        // delta's sign selects the solver.
        float dampingRatio = this.damping;
        float mass = this.mass;
        float stiffness = this.stiffness;

        float dampingRatioPow = dampingRatio * dampingRatio;
        float criticalDampingRatio = 4 * mass * stiffness;
        float delta = dampingRatioPow - criticalDampingRatio;
        // Equality must be exact in float, e.g. damping 40 with stiffness 400 gives 1600 on both
        // sides and the critical branch.
        int compare = Float.compare(dampingRatioPow, criticalDampingRatio);

        SpringLog.log(TAG, "compare=" + compare);
        if (compare == 0) { // 相等,critical临界
            // 完全阻尼
            float r = -dampingRatio / (2 * mass);
            float c1 = displacement;
            float c2 = initialVelocity - r * c1;
            return new CriticallyDampedSolver(c1, c2, r);
        } else if (compare > 0) {
            // 过阻尼
            float r1 = (float) ((-dampingRatio - Math.sqrt(delta)) / (2 * mass));
            float r2 = (float) ((-dampingRatio + Math.sqrt(delta)) / (2 * mass));
            float c2 = (initialVelocity - r1 * displacement) / (r2 - r1);
            float c1 = displacement - c2;
            return new OverdampedSolver(c1, c2, r1, r2);
        } else {
            // 低阻尼
            float omegaD = (float) (Math.sqrt(criticalDampingRatio - dampingRatioPow) / (2 * mass));
            float alpha = -dampingRatio / (2 * mass);
            float c1 = displacement;
            float c2 = (initialVelocity - alpha * c1) / omegaD;
            return new UnderdampedSolver(c1, c2, omegaD, alpha);
        }
    }

    /**
     * 计算时长(ms),基于预估值，没有解析解；无法估算时返回500
     */
    public float getDuration() {
        // A solver result of −1 means its search gave up and becomes 500 ms; any other value is
        // seconds times 1000, e.g. 0.35 → 350.
        float duration = solver.getDuration();
        if (Float.compare(duration, -1) == 0) {
            duration = 500;
        } else {
            duration = duration * 1000;
        }
        return duration;
    }

    /**
     * 阻尼求解器,抽象类
     */
    private abstract class SpringSolver {

        protected float baseValue = 0;
        /**
         * lastDerivative and lastValue keep the most recent getVelocity and getPosition results;
         * duration is filled by each subclass's solveDuration.
         */
        protected float lastDerivative = 0;
        protected float duration = 0;
        protected float lastValue = 0;
        /**
         * 17 samples span [min, max] in 16 equal steps; estimateDuration fills them and searchTime
         * reads them, so a search must follow a fill over the same range.
         */
        private float[] samples = new float[17];

        protected SpringSolver() {
        }

        /**
         * 计算位移,即位置
         *
         * @param t 时间
         */
        public abstract float getPosition(float t);

        /**
         * 计算速度
         *
         * @param t 时间
         */
        public abstract float getVelocity(float t);

        /**
         * 获取持续时长 sec
         */
        public abstract float getDuration();

        /**
         * 在采样点之间线性插值，查找位移到达给定值的时间
         *
         * @param value 目标位移，这里指正负displacementThreshold
         * @param min   时间轴最小值
         * @param max   时间轴最大值
         */
        private float searchTime(float value, float min, float max) {
            float delta = (max - min) / (samples.length - 1);
            SpringLog.log(TAG, "delta=" + delta);
            // The velocity at the window midpoint decides whether x is treated as rising, meeting
            // value from below, or falling, meeting it from above.
            boolean sign = getVelocity((max + min) / 2) > 0;
            for (int i = 1; i < 17; i++) {
                if (sign && samples[i] >= value) {
                    float diff = samples[i] - samples[i - 1];
                    // A flat step returns the earlier sample's time instead of dividing by zero.
                    if (diff == 0) {
                        return min + delta * (i - 1);
                    } else {
                        // Linear interpolation: the fraction (value − samples[i−1]) / diff of one
                        // step past sample i−1.
                        float delta_t = (i - 1) + (value - samples[i - 1]) / diff;
                        return min + delta * delta_t;
                    }
                } else if (!sign && samples[i] <= value) {
                    float diff = samples[i] - samples[i - 1];
                    if (diff == 0) {
                        return min + delta * (i - 1);
                    } else {
                        // Same interpolation written from samples[i]; e.g. delta 0.1, samples[2] =
                        // 5, samples[3] = 1, value 2 gives 3 − 0.25 = 2.75, so min + 0.275.
                        float delta_t = i - (samples[i] - value) / diff;
                        return min + delta * delta_t;
                    }
                }
            }
            // When no sample reaches value, the window's end is returned.
            return max;
        }

        /**
         * 预估持续时长
         */
        public float estimateDuration(float min, float max) {
            float delta = (max - min) / (samples.length - 1);
            float value = displacementThreshold;
            for (int i = 0; i < 17; i++) {
                samples[i] = getPosition(min + delta * i);
            }
            boolean state = false;
            for (int i = 1; i < 17; i++) {
                // A sign change of samples − threshold, or of samples + threshold below, between
                // neighbours means x crosses ±displacementThreshold in that step; the first such
                // step from min picks the level to search for.
                if ((samples[i - 1] - displacementThreshold) * (samples[i] - displacementThreshold) < 0) {
                    state = true;
                    value = displacementThreshold;
                    break;
                }
                if ((samples[i - 1] + displacementThreshold) * (samples[i] + displacementThreshold) < 0) {
                    state = true;
                    value = -displacementThreshold;
                    break;
                }
            }
            // With no crossing in the window, min itself is the result.
            if (!state) {
                return min;
            }

            float prev = max;
            max = searchTime(value, min, max);
            // While x at the found time still lies inside the ±threshold band and the window
            // shrank by at least 1/16 s, resample [min, max] and search again, pulling max to an
            // earlier crossing.
            while (Math.abs(getPosition(max)) < displacementThreshold && prev - max >= 1f / 16) {
                delta = (max - min) / (samples.length - 1);
                for (int i = 0; i < 17; i++) {
                    samples[i] = getPosition(min + delta * i);
                }
                prev = max;
                max = searchTime(value, min, max);
            }
            float x = getPosition(max);
            float v = getVelocity(max);
            float itr = 0;
            // Newton steps t − x/v toward a zero of x stop once |x| is within the threshold;
            // reaching 1000 steps makes checkResult return −1.
            while (Math.abs(x) > displacementThreshold && !isAbove(itr, 999, 0)) {
                itr++;
                max = max - x / v;
                x = getPosition(max);
                v = getVelocity(max);
            }
            return checkResult(itr, max);
        }

        private float checkResult(float itr, float value) {
            if (isAbove(itr, 999, 0)) {
                return -1;
            } else {
                return value;
            }
        }
    }

    /**
     * 过阻尼
     */
    private class OverdampedSolver extends SpringSolver {

        /**
         * c1 and c2 weight e^(r1·t) and e^(r2·t); as built by createSolver with positive mass and
         * stiffness, both rates are negative and rate1 < rate2.
         */
        float coefficient1;
        float coefficient2;
        float rate1;
        float rate2;

        public OverdampedSolver(float coefficient1, float coefficient2, float rate1, float rate2) {
            SpringLog.log(TAG, "Solution2 c1=" + coefficient1 + " , c2=" + coefficient2 + " , r1=" + rate1 + " , r2=" + rate2);
            this.coefficient1 = coefficient1;
            this.coefficient2 = coefficient2;
            this.rate1 = rate1;
            this.rate2 = rate2;
            // Duration is solved in the constructor, so the outer thresholds must already hold
            // their final values.
            solveDuration();
        }

        @Override
        public float getPosition(float t) {
            lastValue = this.coefficient1 * (float) Math.pow(Math.E, this.rate1 * t) + this.coefficient2 * (float) Math.pow(Math.E, this.rate2 * t);
            return lastValue;
        }

        @Override
        public float getVelocity(float t) {
            lastDerivative = this.coefficient1 * this.rate1 * (float) Math.pow(Math.E, this.rate1 * t) + this.coefficient2 * this.rate2 * (float) Math.pow(Math.E, this.rate2 * t);
            return lastDerivative;
        }

        public final void solveDuration() {
            SpringLog.log(TAG, "Solution2 doEstimateDuration");
            // The time at which c1·r1²·e^(r1·t) and c2·r2²·e^(r2·t) have equal magnitude, the
            // inflection point of x(t) when c1 and c2 differ in sign, used as the Newton start.
            float t = ((float) Math.log(Math.abs(this.coefficient1 * this.rate1 * this.rate1)) - (float) Math.log(Math.abs(-this.coefficient2 * this.rate2 * this.rate2))) / (this.rate2 - this.rate1);
            // A negative or non-finite start falls back to 0, e.g. NaN when displacement and
            // velocity are both 0 and both logs are −∞.
            if (t < 0 || Float.isInfinite(t) || Float.isNaN(t)) {
                t = 0;
            } else {
                float x = this.getPosition(t);
                float itr = 0;
                // Halve t toward 0 while x there is inside the band, so Newton starts from a point
                // still outside it; after 1000 halvings the current t is taken as the duration.
                while (isBelow(Math.abs(x), displacementThreshold, 0)) {
                    itr++;
                    if (isAbove(itr, 999, 0)) {
                        break;
                    }
                    t = (t + 0) / 2;
                    x = this.getPosition(t);
                }
                if (isAbove(itr, 999, 0)) {
                    duration = t;
                    return;
                }
            }
            float x = this.getPosition(t);
            float v = this.getVelocity(t);
            float itr = 0;
            // Newton on x(t) = 0 until |x| ≤ threshold; a step to a negative or non-finite time
            // gives duration 0, and hitting the iteration cap gives −1. With a zero threshold only
            // an exact x of 0 ends the loop early.
            while (isAbove(Math.abs(x), displacementThreshold, 0)) {
                itr++;
                if (isAbove(itr, 999, 0)) {
                    break;
                }
                t = t - x / v;
                if (t < 0 || Float.isNaN(t) || Float.isInfinite(t)) {
                    duration = 0;
                    return;
                }
                x = this.getPosition(t);
                v = this.getVelocity(t);
            }
            if (isAbove(itr, 999, 0)) {
                duration = -1;
            } else {
                duration = t;
            }
        }

        @Override
        public float getDuration() {
            return duration;
        }
    }

    /**
     * 完全阻尼
     */
    private class CriticallyDampedSolver extends SpringSolver {
        float coefficient1;
        float coefficient2;
        float rate;

        public CriticallyDampedSolver(float coefficient1, float coefficient2, float rate) {
            SpringLog.log(TAG, "Solution3 c1=" + coefficient1 + " , c2=" + coefficient2 + " , r=" + rate);
            this.coefficient1 = coefficient1;
            this.coefficient2 = coefficient2;
            this.rate = rate;
            solveDuration();
        }

        @Override
        public float getPosition(float t) {
            lastValue = (float) ((this.coefficient1 + this.coefficient2 * t) * Math.pow(Math.E, this.rate * t));
            return lastValue;
        }

        @Override
        public float getVelocity(float t) {
            float te = (float) Math.pow(Math.E, this.rate * t);
            lastDerivative = this.rate * (this.coefficient1 + this.coefficient2 * t) * te + this.coefficient2 * te;
            return lastDerivative;
        }

        public final void solveDuration() {
            // Solves x''(t) = 0 for (c1 + c2·t)·e^(r·t), i.e. c1 + c2·t = −2·c2/r; c2 = 0 makes
            // this infinite or NaN, which falls back to 0.
            float t = -(2 * this.coefficient2 / this.rate + this.coefficient1) / this.coefficient2;
            if (t < 0 || Float.isInfinite(t) || Float.isNaN(t)) {
                t = 0;
            } else {
                float x = this.getPosition(t);
                float itr = 0;
                // Same halving stage as the overdamped solver, with the same 1000-step cap.
                while (isBelow(Math.abs(x), displacementThreshold, 0)) {
                    itr++;
                    if (isAbove(itr, 999, 0)) {
                        break;
                    }
                    t = (t + 0) / 2;
                    x = this.getPosition(t);
                }
                if (isAbove(itr, 999, 0)) {
                    duration = t;
                    return;
                }
            }
            float x = this.getPosition(t);
            float v = this.getVelocity(t);
            float itr = 0;
            // Same Newton stage and fallbacks as the overdamped solver.
            while (isAbove(Math.abs(x), displacementThreshold, 0)) {
                itr++;
                if (isAbove(itr, 999, 0)) {
                    break;
                }
                t = t - x / v;
                if (t < 0 || Float.isNaN(t) || Float.isInfinite(t)) {
                    duration = 0;
                    return;
                }
                x = this.getPosition(t);
                v = this.getVelocity(t);
            }
            if (isAbove(itr, 999, 0)) {
                duration = -1;
            } else {
                duration = t;
            }
        }

        @Override
        public float getDuration() {
            return duration;
        }
    }

    /**
     * 欠阻尼
     */
    private class UnderdampedSolver extends SpringSolver {

        /**
         * frequency is omegaD and decayRate is alpha (−damping / 2·mass) from createSolver.
         */
        float coefficient1;
        float coefficient2;
        float frequency;
        float decayRate;

        public UnderdampedSolver(float coefficient1, float coefficient2, float frequency, float decayRate) {
            this.coefficient1 = coefficient1;
            this.coefficient2 = coefficient2;
            this.frequency = frequency;
            this.decayRate = decayRate;
            solveDuration();
        }

        @Override
        public float getPosition(float t) {
            lastValue = (float) Math.pow(Math.E, this.decayRate * t) * (this.coefficient1 * (float) Math.cos(this.frequency * t) + this.coefficient2 * (float) Math.sin(this.frequency * t));
            return lastValue;
        }

        @Override
        public float getVelocity(float t) {
            float te = (float) Math.pow(Math.E, this.decayRate * t);
            float cosine = (float) Math.cos(this.frequency * t);
            float sine = (float) Math.sin(this.frequency * t);
            lastDerivative = te * (this.coefficient2 * this.frequency * cosine - this.frequency * this.coefficient1 * sine) +
                    te * this.decayRate * (this.coefficient2 * sine + this.coefficient1 * cosine);
            return lastDerivative;
        }

        public final void solveDuration() {
            SpringLog.log(TAG, "Solution3 doEstimateDuration");
            // Rebuilds from the outer fields the damping ratio ζ = c / (2√(m·k)), natural
            // frequency and damped frequency omega1, which equals frequency; e.g. the defaults
            // give ζ ≈ 0.265, omega1 ≈ 27.27 and period ≈ 0.115 s, half an oscillation.
            float zeta = (float) Math.sqrt(damping * damping / (4 * mass * stiffness)); // dampingRatio
            float omega0 = (float) Math.sqrt(stiffness / mass); // 自然频率
            float omega1 = (float) Math.sqrt(1 - zeta * zeta) * omega0;
            float period = (float) Math.PI / omega1; // 半周期

            // With tan b = c2/c1, c1·cos(ωt) + c2·sin(ωt) is proportional to cos(ωt − b); c1 = c2
            // = 0 gives a NaN b and duration 0.
            float b = (float) Math.atan(coefficient2 / coefficient1);
            if (Float.isNaN(b)) {
                duration = 0;
                return;
            }
            float i = 0;
            float shift = 0; // 累计平移的时间
            // tx solves ωt − b = π/2 modulo π, a zero of x(t); e.g. c1 = 100, c2 ≈ 27.5 gives b ≈
            // 0.268 and tx ≈ 1.839 / 27.27 ≈ 0.067 s.
            float tx = (b + (float) Math.acos(0.0)) % (float) Math.PI / frequency;
            float v = getVelocity(tx);
            // ti solves tan(ωt − b) = −ζ·ω0/ω1 modulo π, where the bracket in getVelocity is zero,
            // a turning point of x(t).
            float ti = ((float) Math.acos(0.0) + (float) Math.atan(omega1 / (zeta * omega0)) + b) % (float) Math.PI / omega1;
            SpringLog.log(TAG, "tx0=" + tx + " , ti=" + ti);
            // Step from one zero crossing to the next, half a period at a time, until |v| there
            // falls to velocityThreshold; shift totals the time added and ti moves in step. About
            // 999 steps without that give −1.
            while (Math.abs(v) > velocityThreshold) {
                if (i++ >= 999) {
                    break;
                }
                tx = tx + period;
                v = getVelocity(tx);
                shift = shift + period;
                ti = ti + period;
            }
            if (i >= 999) {
                duration = -1;
                return;
            }
            // −1 remains when neither ordering below holds, and getDuration turns it into 500 ms.
            float result = -1;
            // When shift ≤ ti < tx, or shift equals tx, the turning point precedes the zero
            // crossing, so the threshold crossing is sought in [ti, ti + period].
            if (!(shift > ti) && !(ti >= tx) || shift == tx) {
                result = estimateDuration(ti, ti + period);
                SpringLog.log(TAG, "res=" + result);
            } else if (shift < tx && tx < ti) {
                // When the zero crossing precedes the turning point, search the half period ending
                // at ti, clipped at time 0.
                result = estimateDuration(Math.max(0, ti - period), ti);
            }
            duration = result;
            return;
        }

        @Override
        public float getDuration() {
            return duration;
        }
    }

    /**
     * 动态设置单帧时间
     */
    private void updateDeltaTime() {
        SpringLog.log(TAG, "setMaxDeltaTimeSec");
        // A missing reference or a collected Context returns early, keeping the previous
        // frameDeltaTime.
        if (null == contextRef) {
            SpringLog.log(TAG, "null == mContextWeakReference");
            return;
        }
        Context context = contextRef.get();
        if (null == context) {
            SpringLog.log(TAG, "null == context");
            return;
        }
        int refreshRate = DisplayUtils.getRefreshRateCategory(context);
        // Each category maps to roughly 1000 / rate ms, e.g. 60 → 16 and 144 → 7; other values
        // keep the previous frame time.
        switch (refreshRate) {
            case 30:
                frameDeltaTime = 33;
                break;
            case 60:
                frameDeltaTime = 16;
                break;
            case 72:
                frameDeltaTime = 14;
                break;
            case 90:
                frameDeltaTime = 11;
                break;
            case 120:
                frameDeltaTime = 8;
                break;
            case 144:
                frameDeltaTime = 7;
                break;
            default:
                break;
        }
        SpringLog.log(TAG, "DELTA_TIME_SEC=" + frameDeltaTime);
    }
}

/*
 * Linear maps from tension and friction settings to spring coefficients, with zero always mapping
 * to zero.
 */
package com.vivo.unionpay.embedded.pay.core.customview.springkit;

public class SpringConverter {
    public SpringConverter() {
    }

    public static double tensionFromOrigami(double origamiTension) {
        // Example: 30 gives 194, and 40 gives 194 + 10 × 3.62 = 230.2.
        return origamiTension == 0.0D ? 0.0D : 194.0D + (origamiTension - 30.0D) * 3.62D;
    }

    public static double frictionFromOrigami(double origamiFriction) {
        // Example: 8 gives 25, and 10 gives 25 + 2 × 3 = 31.
        return origamiFriction == 0.0D ? 0.0D : 25.0D + (origamiFriction - 8.0D) * 3.0D;
    }
}

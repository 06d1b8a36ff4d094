/*
 * Mutable holder for spring settings. fromTensionAndFriction passes its inputs through
 * SpringConverter before storing them, while the constructor stores its arguments unchanged.
 * stiffness and damping are public but never set here, so they stay 0.0 unless a caller assigns
 * them.
 */
package com.vivo.unionpay.embedded.pay.core.customview.springkit;

/**
 * 可设置弹簧强度和摩擦力的弹簧配置，数值越大，弹簧拉力或摩擦力越大
 */
public class SpringConfig {

    public double tension;
    public double friction;
    public double stiffness;
    public double damping;
    /**
     * Built from 40 and 7 after conversion, so its fields hold the converted results; being public
     * and not final, it can be reassigned.
     */
    public static SpringConfig DEFAULT_CONFIG = SpringConfig.fromTensionAndFriction(40, 7);

    /**
     * Stores values as given, so raw inputs should go through fromTensionAndFriction instead.
     */
    public SpringConfig(double tension, double friction) {
        this.tension = tension;
        this.friction = friction;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("tension,friction=[");
        stringBuilder.append(tension);
        stringBuilder.append(",");
        stringBuilder.append(friction);
        stringBuilder.append("]");
        stringBuilder.append("stiffness,damping=[");
        stringBuilder.append(stiffness);
        stringBuilder.append(",");
        stringBuilder.append(damping);
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    public static SpringConfig fromTensionAndFriction(double initalTension, double initalFriction) {
        double tension = SpringConverter.tensionFromOrigami(initalTension);
        double friction = SpringConverter.frictionFromOrigami(initalFriction);
        return new SpringConfig(tension, friction);
    }

}

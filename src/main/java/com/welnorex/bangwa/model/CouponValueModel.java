/*
 * Serializable holder of a float array, coupon_value, which is null until assigned.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;

public class CouponValueModel implements Serializable {
    public float[] coupon_value;
}

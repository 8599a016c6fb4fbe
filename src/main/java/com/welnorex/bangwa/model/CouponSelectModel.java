/*
 * Serializable holder of a single String, coupon_card_number.
 */
package com.welnorex.bangwa.model;

import java.io.Serializable;

public class CouponSelectModel implements Serializable{

     public  String coupon_card_number;
}

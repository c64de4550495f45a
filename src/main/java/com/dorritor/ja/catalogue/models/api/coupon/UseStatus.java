/*
 * Result of a use-coupon request; CouponModel treats status "ok" as success.
 */
package com.dorritor.ja.catalogue.models.api.coupon;

import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

public class UseStatus extends ReflectiveModel {
    public String status;
}

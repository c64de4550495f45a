/*
 * Adds nothing to MemberBarcodeImageView: its three constructors only forward to the superclass,
 * so the coupon barcode can be declared and inflated from layouts under its own type.
 */
package com.dorritor.ja.catalogue.components.axes.coupon;

import android.content.Context;
import android.util.AttributeSet;

import com.dorritor.ja.catalogue.components.member_id.MemberBarcodeImageView;

public class CouponBarcodeImageView extends MemberBarcodeImageView {
    public CouponBarcodeImageView(final Context context) {
        super(context);
    }

    public CouponBarcodeImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CouponBarcodeImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

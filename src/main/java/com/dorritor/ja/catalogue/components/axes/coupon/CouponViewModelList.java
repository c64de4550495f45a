/*
 * A list of coupon view models with helpers for lookup and selection. Static helpers convert
 * between coupon lists, lists of member coupon ids and a comma-joined id string. Instance methods
 * scan the list in order: by member coupon id, for other entries sharing a coupon id, and for
 * selected or unused entries.
 */
package com.dorritor.ja.catalogue.components.axes.coupon;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CouponViewModelList extends ArrayList<CouponViewModel> {

    public static String getFormattedListOfMemberCouponId(List<CouponViewModel> selectedCouponList) {
        // Joins the member ids in list order, e.g. ids 10 and 12 give "10,12".
        return TextUtils.join(",", getListOfMemberCouponId(selectedCouponList));
    }

    public static List<String> getListOfMemberCouponId(List<CouponViewModel> selectedCouponList) {
        List<String> memberCouponIdList = new ArrayList<>();
        for (CouponViewModel selectedCoupon : selectedCouponList) {
            memberCouponIdList.add(selectedCoupon.getMemberCouponId());
        }

        return memberCouponIdList;
    }

    public static List<String> extractFormattedListOfMemberCouponId(String formattedMemberCouponId) {
        // Reverses the join: "10,12" gives the list "10", "12".
        String[] memberCouponIdList = TextUtils.split(formattedMemberCouponId, Pattern.compile(","));

        List<String> result = new ArrayList<>();
        for (String memberCouponId : memberCouponIdList) {
            result.add(memberCouponId);
        }

        return result;
    }

    public CouponViewModel findByMemberCouponId(String couponId) {
        for (CouponViewModel item : this) {
            // Returns the first entry with a matching member coupon id, or null if none matches.
            if (item.getMemberCouponId().equals(couponId)) {
                return item;
            }
        }

        return null;
    }

    /*
        Find items of the same coupon
     */
    public List<CouponViewModel> findSameTypeItems(CouponViewModel item, boolean selectedOnly) {
        List<CouponViewModel> items = new ArrayList<>();
        for (CouponViewModel sameTypeItem : this) {
            // Skips the given item by reference and matches the others by coupon id rather than
            // member coupon id; e.g. three entries sharing a coupon id, one of them passed in,
            // give the other two, or only those of the two that are selected.
            if (sameTypeItem!=item
                    && sameTypeItem.getCouponId().equals(item.getCouponId())) {
                if (!selectedOnly
                        || sameTypeItem.isSelected()) {
                    items.add(sameTypeItem);
                }
            }
        }
        return items;
    }

    /**
     * Counts the entries whose usage is not exhausted.
     */
    public int getNumNotUsed() {
        int count = 0;
        for (CouponViewModel item : this) {
            if (!item.isUsageExhausted()) {
                count ++;
            }
        }
        return count;
    }

    public int getNumSelected() {
        int count = 0;
        for (CouponViewModel item : this) {
            if (item.isSelected()) {
                count ++;
            }
        }
        return count;
    }

    public List<CouponViewModel> getSelected() {
        List<CouponViewModel> selectedCoupons = new ArrayList<>();
        for (CouponViewModel item : this) {
            if (item.isSelected()) {
                selectedCoupons.add(item);
            }
        }
        return selectedCoupons;
    }

    /**
     * Gives the selected entries' member coupon ids in list order.
     */
    public List<String> getSelectedMemberCouponIDs() {
        List<CouponViewModel> selectedCoupons = getSelected();
        if (selectedCoupons == null)
            return null;

        List<String> selectedCouponIDs = new ArrayList<>();
        for (CouponViewModel selectedCoupon : selectedCoupons) {
            selectedCouponIDs.add(selectedCoupon.getMemberCouponId());
        }

        return selectedCouponIDs;
    }

    /**
     * Returns the first selected entry in list order, or null if none is selected.
     */
    public CouponViewModel findFirstSelected() {
        for (CouponViewModel coupon : this) {
            if (coupon.isSelected())
                return coupon;
        }

        return null;
    }
}

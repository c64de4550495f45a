/*
 * Binds ApiResponse to UseStatus so UseCouponClient has a concrete response type.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.coupon;

import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.models.api.coupon.UseStatus;

public class UseStatusResponse extends ApiResponse<UseStatus> {
}

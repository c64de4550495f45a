/*
 * Response body of the cart ID request; GdsModel sums each detail's goods_cnt into a stored cart
 * count.
 */
package com.dorritor.ja.catalogue.models.api.gds;

import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

/**
 * GDS用カートID
 */
public class CartId extends ReflectiveModel {
	public String message;
	public CartDetail[] cart_dtl_list;

	public static class CartDetail extends ReflectiveModel {
		public String goods_cnt;
	}
}

package com.dorritor.ja.catalogue.components.api_clients.platforms.order;

import com.dorritor.ja.catalogue.core.api.ApiResponse;
import com.dorritor.ja.catalogue.models.api.order.OrderHistories;

/**
 * Response wrapper whose body is parsed as OrderHistories.
 */
public class DeleteOrderHistoryResult extends ApiResponse<OrderHistories> {
}

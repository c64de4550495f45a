/*
 * Response type for DeleteAccountClient, whose payload is parsed as a single Account.
 */
package com.dorritor.ja.catalogue.components.api_clients.platforms.account;

import com.dorritor.ja.catalogue.models.api.account.Account;
import com.dorritor.ja.catalogue.core.api.ApiResponse;

public class DeleteAccountResponse extends ApiResponse<Account> {
}

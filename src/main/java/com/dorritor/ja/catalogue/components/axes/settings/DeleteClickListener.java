/*
 * Click handler for the delete action button. It locks the button and checkbox, shows the progress
 * bar and starts the account deletion; the callback keeps this listener so it can undo those
 * changes if the request fails.
 */
package com.dorritor.ja.catalogue.components.axes.settings;

import android.view.View;

import com.dorritor.ja.catalogue.binding.CheckboxProgressBinding;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;

class DeleteClickListener implements View.OnClickListener {
    final CheckboxProgressBinding binding;

    DeleteClickListener(WithdrawalBinder binder, CheckboxProgressBinding binding) {
        this.binding = binding;
    }

    @Override
    public void onClick(View view) {
        binding.actionButton.setEnabled(false);
        binding.checkBox.setEnabled(false);
        binding.progressBar.setVisibility(View.VISIBLE);

        AccountModel.getInstance().deleteAccount(new DeleteAccountCallback(this));
    }
}

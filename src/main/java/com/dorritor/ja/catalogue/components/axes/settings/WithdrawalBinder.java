/*
 * Wires the account deletion screen. A terms link routes to a URL taken from the cached start
 * data, and a delete button, gated by a confirmation checkbox, starts the deletion through
 * DeleteClickListener.
 */
package com.dorritor.ja.catalogue.components.axes.settings;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorritor.ja.catalogue.binding.CheckboxProgressBinding;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;

public class WithdrawalBinder {
    public void bindTermsLink(final TextView txt, final TransitionManager transitionManager) {
        final String termsUrl = MobileAppModel.getInstance().getCachedStart().get("withdrawal_terms_url");
        // A missing or empty URL hides the text with INVISIBLE, which keeps its space in the
        // layout, and no click handler is attached.
        if (TextUtils.isEmpty(termsUrl)) {
            txt.setVisibility(View.INVISIBLE);
            return;
        }
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = new UrlSchemeHandler.SchemeUrlBuilder(termsUrl).build();
                transitionManager.routeUri(uri);
            }
        });
    }

    public void bindActions(final CheckboxProgressBinding binding) {
        binding.actionButton.setOnClickListener(new DeleteClickListener(this, binding));
        binding.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Keeps the delete button enabled only while the checkbox is checked, so
                // unchecking the box disables the button again.
                binding.actionButton.setEnabled(b);
            }
        });
    }
}

/*
 * Hosts the order history list: on creation it builds an OrderHistoryFragment, hands it the
 * launching intent's arguments and shows it in the modal layout's main container, with header item
 * 0 as the only one enabled.
 */
package com.dorritor.ja.catalogue.components.axes.order_history;

import android.os.Bundle;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;

public class OrderHistoryActivity extends CatalogueBaseActivity {
	@Override
	protected boolean isHeaderItemEnabled(int which) {
		return 0 == which;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_modal;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OrderHistoryFragment fragment = new OrderHistoryFragment();
		passIntentArguments(fragment);
		getMessageView().showFragment(R.id.mainContents, fragment);
	}
}

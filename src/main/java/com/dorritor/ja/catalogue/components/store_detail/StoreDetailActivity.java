/*
 * Modal activity hosting the store detail screen. When the launching intent carries a store
 * number, it builds a StoreDetailFragment, copies the intent's arguments into it, adds the store
 * number, and shows it in the main contents area.
 */
package com.dorritor.ja.catalogue.components.store_detail;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;

public class StoreDetailActivity extends CatalogueBaseActivity {
	@Override
	protected boolean isHeaderItemEnabled(int menuResId) {
		// Only a header item whose menu resource id is 0 is enabled.
		return menuResId == 0;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_modal;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String storeNo = getIntent().getStringExtra("scheme:store_no");
		if (storeNo != null) {
			Fragment fragment = new StoreDetailFragment();
			// The argument bundle is filled first, so the following put adds the store number to
			// it.
			passIntentArguments(fragment);
			fragment.getArguments().putString("scheme:store_no", storeNo);
			getMessageView().showFragment(R.id.mainContents, fragment);
		}
	}
}

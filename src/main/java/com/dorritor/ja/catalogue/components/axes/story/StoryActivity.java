/*
 * Hosts one StoryFragment in the modal layout, passing it the activity's intent arguments before
 * showing it in the main contents area; only the first header item is enabled.
 */
package com.dorritor.ja.catalogue.components.axes.story;

import android.os.Bundle;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;

public class StoryActivity extends CatalogueBaseActivity {
	@Override
	protected boolean isHeaderItemEnabled(int position) {
		return position == 0;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_modal;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StoryFragment fragment = new StoryFragment();
		passIntentArguments(fragment);
		getMessageView().showFragment(R.id.mainContents, fragment);
	}
}

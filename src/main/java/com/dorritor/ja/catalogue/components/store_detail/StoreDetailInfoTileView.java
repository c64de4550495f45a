/*
 * Tile showing a title and a detail text through a data-binding layout that is inflated on first
 * use rather than in a constructor. Data binding supplies both values through the static adapter.
 * setTitle and setDetail also inflate the layout when needed, passing an empty string for the
 * other value.
 */
package com.dorritor.ja.catalogue.components.store_detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.BindingAdapter;
import androidx.databinding.DataBindingUtil;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.binding.AbstractLabelPairBinding;

public class StoreDetailInfoTileView extends FrameLayout {

	private AbstractLabelPairBinding binding;

	public StoreDetailInfoTileView(final Context context) {
		super(context);
	}

	public StoreDetailInfoTileView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public StoreDetailInfoTileView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@BindingAdapter({"title", "detail"})
	public static void setTitleAndDetail(
			@NonNull StoreDetailInfoTileView view,
			@NonNull CharSequence title,
			@NonNull CharSequence detail
	) {
		view.updateTitleAndDetail(title, detail);
	}

	private void updateTitleAndDetail(@NonNull CharSequence title, @NonNull CharSequence detail) {
		if (binding == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// The layout is attached to this view as its child; the null check means it is
			// inflated only once.
			binding = DataBindingUtil.inflate(inflater, R.layout.view_store_detail_info_tile, this, true);
		}

		setTitle(title);
		setDetail(detail);
	}


	public void setDetail(@NonNull CharSequence detail) {
		if (binding != null) {
			// The detail goes to the label text and the title to the description text of the
			// label-pair binding.
			binding.setLabelText(detail);
		} else {
			// Before inflation, this inflates and sets the title to empty; the call does not loop
			// because the binding is non-null by the time setDetail runs again.
			updateTitleAndDetail("", detail);
		}
	}

	public void setTitle(@NonNull CharSequence title) {
		if (binding != null) {
			binding.setDescriptionText(title);
		} else {
			updateTitleAndDetail(title, "");
		}
	}
}

/*
 * Tile showing a title next to an up or down arrow image. Each constructor inflates the tile
 * layout into the view itself, and onFinishInflate then looks up the image and text children, so
 * the setters depend on that lookup having run. Data binding sets text and arrow together through
 * the static adapter, which takes the direction as a string. Code can also set them separately
 * with the enum-based setArrowDirection and setText.
 */
package com.dorritor.ja.catalogue.components.search.store.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.BindingAdapter;

import com.dorritor.es.catalogue.R;

public class StoreSearchOptionTileView extends FrameLayout {

	public enum ArrowDirection {
		UP,
		DOWN
	}

	private ImageView arrowImage;
	private TextView titleView;

	public StoreSearchOptionTileView(final Context context) {
		super(context);

		inflateLayout();
	}

	public StoreSearchOptionTileView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		inflateLayout();
	}

	public StoreSearchOptionTileView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		inflateLayout();
	}

	private void inflateLayout() {
		FrameLayout.inflate(getContext(), R.layout.view_store_search_option_tile, this);
	}

	/**
	 * Data binding calls this when a layout sets both the text and arrow_direction attributes on a
	 * tile.
	 */
	@BindingAdapter({"text", "arrow_direction"})
	public static void bindTextAndArrow(
			@NonNull StoreSearchOptionTileView view,
			@NonNull String text,
			String arrowDirection
	) {
		view.updateContent(text, arrowDirection);
	}

	private void updateContent(final String title, final String direction) {
		titleView.setText(title);

		// Only the exact lowercase string "up" shows the up arrow; any other value, such as "UP"
		// or "down", shows the down arrow.
		if(direction.equals("up")) {
			arrowImage.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));
		} else {
			arrowImage.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The arrow and title children are looked up once here and kept in fields for
		// updateContent, setArrowDirection and setText.
		arrowImage = (ImageView)findViewById(R.id.imageViewRightArrow);
		titleView = (TextView)findViewById(R.id.textView);
	}

	public void setArrowDirection(ArrowDirection direction) {
		if(direction == ArrowDirection.UP) {
			arrowImage.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));
		} else {
			arrowImage.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
		}
	}

	public void setText(String text) {
		// Does nothing while the title child has not been looked up.
		if (titleView == null) {
			return;
		}

		titleView.setText(text);
	}
}

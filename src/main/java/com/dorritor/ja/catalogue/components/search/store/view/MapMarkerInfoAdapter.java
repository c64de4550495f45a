/*
 * Supplies the content shown in Google Maps info windows. The layout is inflated once in the
 * constructor, and each time the map asks for contents the same view is refilled with the tapped
 * marker's title and snippet. Because getInfoWindow returns null, the map keeps its default window
 * frame and calls getInfoContents instead.
 */
package com.dorritor.ja.catalogue.components.search.store.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.dorritor.es.catalogue.R;

public class MapMarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {
	private final View view;
	private Marker marker;
	private LayoutInflater inflater;

	public MapMarkerInfoAdapter(Marker currentMarker, LayoutInflater inflaterObj) {
		marker = currentMarker;
		inflater = inflaterObj;

		view = inflater.inflate(R.layout.view_map_marker_info, null);
	}

	private void bindMarkerInfo(final Marker marker, View view) {
		// Only the marker passed to the constructor gets the badge image, matched with
		// Marker.equals; nothing here changes the badge for other markers.
		if (marker.equals(this.marker)) {
			ImageView iconBadge = (ImageView) view.findViewById(R.id.iconBadge);
			iconBadge.setImageResource(R.drawable.uniqlo_logo);
		}

		TextView title = (TextView) view.findViewById(R.id.title);
		TextView snippet = (TextView) view.findViewById(R.id.snippet);

		title.setText(marker.getTitle());
		snippet.setText(marker.getSnippet());
	}

	@Override
	public View getInfoContents(Marker marker) {
		bindMarkerInfo(marker, view);

		return view;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}
}

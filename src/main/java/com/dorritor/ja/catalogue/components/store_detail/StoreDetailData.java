/*
 * Wraps one store's detail result and turns its raw fields into display values: a joined category
 * line, text fields, coordinates, a multi-line opening-hours table, and flags for enabling the
 * call and route buttons. Coordinates are parsed from strings. getLatLng falls back to the default
 * location from the cached start settings when parsing fails, while getLatLngNoFallback returns
 * null. Opening hours are formatted per weekday through StoreSearchController and labelled with
 * weekday names in the configured locale.
 */
package com.dorritor.ja.catalogue.components.store_detail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.CatalogueConfig;
import com.dorritor.ja.catalogue.components.search.store.StoreSearchController;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.models.api.store.StoreDetails;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class StoreDetailData implements Serializable {
	/**
	 * Every getter reads this result directly on each call; no derived value is stored.
	 */
	private final StoreDetails.Result mStoreDetail;

	public StoreDetailData(StoreDetails.Result storeDetail) {
		mStoreDetail = storeDetail;
	}

	public String getStoreInfo() {
		// Example: category labels named A and B give A, the separator, then B; an empty label
		// array gives an empty string.
		String[] flags = new String[mStoreDetail.category_label.length];
		for (int index = 0; index < flags.length; index++) {
			flags[index] = mStoreDetail.category_label[index].name;
		}

		return TextUtils.join(new BaseBindingResources().search_result_flag_separator, flags);
	}

	public String getStoreName() {
		// These text getters call toString() on the stored field, so each needs that field to be
		// non-null.
		return mStoreDetail.store_name.toString();
	}

	public String getAnnouncement() {
		return mStoreDetail.announcement.toString();
	}

	public String getAddress() {
		return mStoreDetail.address.toString();
	}

	public String getTrainAccess() {
		return mStoreDetail.train_access.toString();
	}

	public String getBusAccess() {
		return mStoreDetail.bus_access.toString();
	}

	public String getCarAccess() {
		return mStoreDetail.car_access.toString();
	}

	public String getParkingInfo() {
		return mStoreDetail.parking_comment.toString();
	}

	@NonNull
	public LatLng getLatLng() {
		// Returns the store's own coordinates when both parse; otherwise it uses the app-wide
		// default latitude and longitude, giving a non-null position.
		LatLng latLng = getLatLngNoFallback();

		if (latLng != null) {
			return latLng;
		}

		Start startModel = MobileAppModel.getInstance().getCachedStart();
		double lat = startModel.getDouble("location_default_latitude");
		double lng = startModel.getDouble("location_default_longitude");
		return new LatLng(lat, lng);
	}

	@Nullable
	public LatLng getLatLngNoFallback() {
		try {
			// Only NumberFormatException is caught: "35.6" parses, while "abc" makes this method
			// return null.
			double lat = Double.parseDouble(mStoreDetail.lat);
			double lng = Double.parseDouble(mStoreDetail.lon);
			return new LatLng(lat, lng);
		} catch (NumberFormatException e) {
			/* Lat and long might not be valid numbers. */
			return null;
		}
	}

	public String getPhone() {
		return mStoreDetail.phone;
	}

	public String getOpenTimeTable() {
		// Index 0 is Monday through index 6 Sunday; a day whose formatter returns null is left out
		// of the table.
		String[] openTimeList = new String[7];
		openTimeList[0] = StoreSearchController.openTimeFormatter(mStoreDetail.mon_open_at, mStoreDetail.mon_close_at);
		openTimeList[1] = StoreSearchController.openTimeFormatter(mStoreDetail.tue_open_at, mStoreDetail.tue_close_at);
		openTimeList[2] = StoreSearchController.openTimeFormatter(mStoreDetail.wed_open_at, mStoreDetail.wed_close_at);
		openTimeList[3] = StoreSearchController.openTimeFormatter(mStoreDetail.thu_open_at, mStoreDetail.thu_close_at);
		openTimeList[4] = StoreSearchController.openTimeFormatter(mStoreDetail.fri_open_at, mStoreDetail.fri_close_at);
		openTimeList[5] = StoreSearchController.openTimeFormatter(mStoreDetail.sat_open_at, mStoreDetail.sat_close_at);
		openTimeList[6] = StoreSearchController.openTimeFormatter(mStoreDetail.sun_open_at, mStoreDetail.sun_close_at);

		// One day is 86,400,000 ms, so origin is 4 × 86,400,000 = 345,600,000 ms after the epoch.
		long dayInMilliSecond = 24 * 60 * 60 * 1000;
		long origin = dayInMilliSecond * 4;
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendar.setTimeInMillis(origin); // 1970-01-05 (UTC) is a Monday, matching openTimeList[0]
		// The calendar and the formatter both use UTC, so the weekday name matches in every
		// default zone.
		DateFormat weekdayFormat = new SimpleDateFormat(
				new BaseBindingResources().store_detail_weekday_format,
				CatalogueConfig.getInstance().getLocale()
		);
		weekdayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		StringBuilder text = new StringBuilder();
		// The calendar moves ahead one day per slot, even for a skipped day, so each printed
		// weekday name stays matched to its index. A newline goes only between entries, so with
		// only Monday and Wednesday present the text is the Monday line, a newline, then the
		// Wednesday line.
		for (String openTime : openTimeList) {
			if (openTime != null) {
				if (text.length() != 0) {
					text.append("\n");
				}
				text.append(weekdayFormat.format(calendar.getTime()) + " " + openTime);
			}
			calendar.setTimeInMillis(calendar.getTimeInMillis() + dayInMilliSecond);
		}
		String holiday = StoreSearchController.openTimeFormatterForHolidays(mStoreDetail.hol_open_at, mStoreDetail.hol_close_at);
		// The holiday line is added only when its formatted value is non-empty, after the holiday
		// label.
		if (!TextUtils.isEmpty(holiday)) {
			text.append("\n");
			text.append(new BaseBindingResources().store_detail_holiday + " " + holiday);
		}
		// Free-form opening-hours text, when present, follows after a blank line.
		if (!TextUtils.isEmpty(mStoreDetail.open_hours.toString())) {
			text.append("\n\n");
			text.append(mStoreDetail.open_hours.toString());
		}

		return new String(text);
	}

	public boolean shouldPhoneButtonEnabled(Context context) {
		// The phone button needs a non-empty number and at least one activity that handles
		// ACTION_DIAL; the query intent carries no number and only checks that a dialer exists.
		if (TextUtils.isEmpty(getPhone())) {
			return false;
		} else {
			final Intent callIntent = new Intent(Intent.ACTION_DIAL);
			List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(callIntent, 0);
			return activities.size() > 0;
		}
	}

	public boolean shouldRouteButtonEnabled() {
		// Route needs coordinates that actually parse; the default-location fallback does not
		// count.
		return getStoreName() != null && getLatLngNoFallback() != null;
	}

	public String getRecruitLink() {
		// A recruit link is returned only when its flag is exactly 1; any other flag gives an
		// empty string.
		if (mStoreDetail.recruit_flg != 1) {
			return "";
		}
		return mStoreDetail.recruit_link_url;
	}

	public String getRecruitLinkRegional() {
		if (mStoreDetail.regional_recruit_flg != 1) {
			return "";
		}
		return mStoreDetail.regional_recruit_link_url;
	}
}

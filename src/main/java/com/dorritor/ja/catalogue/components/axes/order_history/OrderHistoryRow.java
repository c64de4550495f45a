/*
 * One line of the order history list: either a message row holding warning or no-data text, or an
 * order row wrapping a transaction. Order rows turn the transaction into display text for the tile
 * binding: the name, item details, order date, store, image URL, and the store link with its
 * transition query.
 */
package com.dorritor.ja.catalogue.components.axes.order_history;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.CatalogueConfig;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.order.OrderHistories;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class OrderHistoryRow implements Serializable {
	public enum RowKind {
		Warning,
		ItemOrderInformation,
		NoDataInformation
	}

	private RowKind mKind;
	private OrderHistories.Transaction mTransaction;
	private String mWarningText;
	private String mNoDataText;

	/**
	 * Any kind other than Warning stores the message as no-data text.
	 */
	public OrderHistoryRow(@NonNull RowKind kind, @NonNull String message) {
		mKind = kind;
		if (kind == RowKind.Warning) {
			mWarningText = message;
		} else {
			mNoDataText = message;
		}
	}
	public OrderHistoryRow(@NonNull OrderHistories.Transaction transaction) {
		mKind = RowKind.ItemOrderInformation;
		mTransaction = transaction;
	}

	@NonNull
	private String getAlterationString(@NonNull String[] alteration, @Nullable String alterationName, @Nullable String alterationUnit) {
		String alterationString = "";
		if (alteration.length == 0) {
			alterationString = "";
		} else if (alteration.length > 0) {
			alterationName = (null == alterationName) ? "" : alterationName;
			alterationUnit = (null == alterationUnit) ? "" : alterationUnit;
			final BaseBindingResources resources = new BaseBindingResources();
			alterationString = resources.search_result_flag_separator + alterationName + alteration[0] + alterationUnit;
		}

		return alterationString;
	}

	@NonNull
	public RowKind getKind() {
		return mKind;
	}

	public String getWarningText() {
		return mWarningText;
	}

	public String getNoDataText() {
		return mNoDataText;
	}

	public String getItemName() {
		// Prefers ec_name when its text is non-empty, and falls back to name otherwise.
		if (mTransaction.ec_name != null && !mTransaction.ec_name.toString().isEmpty()) {
			return mTransaction.ec_name.toString();
		} else {
			return mTransaction.name;
		}
	}

	public String getItemInfo() {
		final BaseBindingResources resources = new BaseBindingResources();
		String[] alteration = (null == mTransaction.alteration) ? new String[0] : mTransaction.alteration;
		// Joins gender and size, then color code and color name, then online ID, using the
		// separator between them, and adds the length and alteration parts. Size code "99" drops
		// the size, and a null, empty or "000" length code drops the length part.
		return mTransaction.genderName + (mTransaction.sizeCode.equals("99") ? "" : (" " + mTransaction.size))
				+ resources.search_result_flag_separator + mTransaction.colorCode
				+ " " + mTransaction.color + resources.search_result_flag_separator
				+ mTransaction.onlineID + ((mTransaction.lengthCode == null || mTransaction.lengthCode.isEmpty() || mTransaction.lengthCode.equals("000"))
				? ""
				: (resources.search_result_flag_separator + resources.order_history_length + " " + mTransaction.lengthCode))
				+ getAlterationString(alteration, mTransaction.alteration_name, mTransaction.alteration_unit);
	}

	public String getItemOrderDay() {
		final BaseBindingResources resources = new BaseBindingResources();
		final SimpleDateFormat sdf = new SimpleDateFormat(resources.order_history_buy_date_format, CatalogueConfig.getInstance().getLocale());
		// The factor 1000L turns seconds into milliseconds using long arithmetic, so 1,700,000,000
		// becomes 1,700,000,000,000.
		final Date date = new Date(mTransaction.orderedAt * 1000L);
		return sdf.format(date);
	}

	public boolean getActive() {
		return mTransaction.active;
	}

	public String getItemOrderStoreName() {
		return mTransaction.store.toString();
	}

	@NonNull
	public String getItemImageUrl() {
		String colorCode;
		if ((mTransaction == null)
				|| ((colorCode = mTransaction.colorCode) == null)
				|| (mTransaction.image == null)
				|| (mTransaction.image.family == null)
				|| (mTransaction.image.family.urls == null))
			return "";

		return mTransaction.image.family.urls.get(colorCode);
	}

	@Nullable
	public Uri getOnlineStoreUri() {
		// Returns null for an empty store link. Transition type 1 sets transition=push, 2 sets
		// transition=modal, and any other value keeps the link's query as it is.
		if (TextUtils.isEmpty(mTransaction.pdpLink))
			return null;

		UrlSchemeHandler.SchemeUrlBuilder builder = new UrlSchemeHandler.SchemeUrlBuilder(mTransaction.pdpLink);
		MobileAppModel mobileAppModel = MobileAppModel.getInstance();
		int transitionType = mobileAppModel.getCachedStart().getInt("order_history_transition_type");
		switch (transitionType) {
			case 1:
				builder.replaceQuery("transition", "push");
				break;
			case 2:
				builder.replaceQuery("transition", "modal");
				break;
			default:
				break;
		}
		return builder.build();
	}

	@NonNull
	public OrderHistories.Transaction getTransaction() {
		return mTransaction;
	}
}

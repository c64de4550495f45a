package com.dorritor.ja.catalogue.components.search.store;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.CatalogueConfig;
import com.dorritor.ja.catalogue.binding.StoreInfoBinding;
import com.dorritor.ja.catalogue.components.check_in.CheckInStore;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.models.api.store.StoreList;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.StoreViewHolder>{

    private LayoutInflater inflater;
    private List<StoreList.Result.Store> stores;
    private TransitionManager selectionListener;
    /**
     * When false, bind never writes the distance view.
     */
    private boolean showDistance;
    /**
     * Fixed at construction; while set, every tap goes to the inventory route, whatever the
     * check-in flag says.
     */
    private boolean inventoryMode;

    public StoreListAdapter(@NonNull LayoutInflater inflater,
                            @NonNull List<StoreList.Result.Store> stores,
                            boolean showDistance,
                            @NonNull TransitionManager selectionListener,
                            @NonNull LatLng position,
                            boolean inventoryMode) {
        this.inflater = inflater;
        // The list is kept by reference, so changes to it appear only after the adapter is
        // notified.
        this.stores = stores;
        this.showDistance = showDistance;
        this.selectionListener = selectionListener;
        this.inventoryMode = inventoryMode;
    }

    private String formatFeet(double distance) {
        // Converts kilometres to feet rounded to the nearest 10, e.g. 0.1 km gives 32.81, rounded
        // to 33, times 10 is 330 ft. The cap catches rounding right at the threshold: 0.3045 km
        // passes the under-1000-ft check (about 999.0 ft) but rounds here to 1000, so 990 is
        // shown.
        int feet = ((int)Math.round((distance * 100.0 / 0.3048))) * 10;
        if (feet >= 1000) {
            feet = 990;
        }
        return String.format(CatalogueConfig.getInstance().getLocale(), "%d%s", feet, " ft");
    }

    private String formatYards(double distance) {
        // Kilometres to yards, rounded to the nearest 10: 0.5 km gives 54.68, rounded to 55, times
        // 10 is 550 yd.
        int yards = ((int)Math.round((distance * 100.0 / 0.9144))) * 10;
        return String.format(CatalogueConfig.getInstance().getLocale(), "%d%s", yards, " yd");
    }

    private String formatMeters(double distance) {
        // Whole metres: 0.4567 km gives 457 m.
        long meters = Math.round(distance * 1000); // 1Km = 1000m
        return String.format(CatalogueConfig.getInstance().getLocale(), "%d%s", meters, " m");
    }

    private String formatKilometers(double distance) {
        // One decimal with the configured locale's separator, e.g. 12.34 km prints as 12.3 km.
        return String.format(CatalogueConfig.getInstance().getLocale(), "%.1f%s", distance, " km");
    }

    private String formatMiles(double distance) {
        // Kilometres to miles: 3.2 km is about 1.99 miles, printed as 2.0 mi.
        float miles = (float)(distance / 1.609344);
        return String.format(CatalogueConfig.getInstance().getLocale(), "%.1f%s", miles, " mi");
    }

    @NonNull
    private String getDistanceText(StoreList.Result.Store item) {
        // A missing or unparseable distance shows a dash instead of a number.
        if (TextUtils.isEmpty(item.distance)) {
            return "-";
        }
        double distance = -1;
        try {
            distance = Double.parseDouble(item.distance);
        } catch (NumberFormatException e) {
            return "-";
        }

        // Any display type other than 1, 2 or 3 falls through to the same metric formatting as
        // type 1.
        int distanceDisplayType = CatalogueConfig.getInstance().distanceDisplayType();

        switch (distanceDisplayType) {
            case 1: //KM
                return distance < 1 ? formatMeters(distance) : formatKilometers(distance);
            case 2: // Ft + Miles
                // Feet are shown while the distance is under 1000 ft: 0.2 km is about 656 ft and
                // shows in feet; 0.5 km is about 1640 ft and shows in miles.
                return (float)(distance / 1.609344 *  5280) < 1000 ? formatFeet(distance) : formatMiles(distance);
            case 3: // Yd + Miles
                // Yards are shown below one mile (about 1.609 km), miles from there on.
                return (float)(distance / 1.609344 ) < 1 ? formatYards(distance) : formatMiles(distance);
        }

        return distance < 1 ? formatMeters(distance) : formatKilometers(distance);
    }

    @Nullable
    private String getHolidayHours(@NonNull StoreList.Result.Store item) {
        // bind hides the holiday row whenever this result is null or empty.
        return StoreSearchController.openTimeFormatterForHolidays(item.hol_open_at, item.hol_close_at);
    }

    @NonNull
    private String getTodayHours(@NonNull StoreList.Result.Store item) {
        String todayTime = null;
        // Today's weekday comes from the device clock in the default time zone, and that day's
        // open and close fields are formatted.
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                todayTime = StoreSearchController.openTimeFormatter(item.mon_open_at, item.mon_close_at);
                break;
            case Calendar.TUESDAY:
                todayTime = StoreSearchController.openTimeFormatter(item.tue_open_at, item.tue_close_at);
                break;
            case Calendar.WEDNESDAY:
                todayTime = StoreSearchController.openTimeFormatter(item.wed_open_at, item.wed_close_at);
                break;
            case Calendar.THURSDAY:
                todayTime = StoreSearchController.openTimeFormatter(item.thu_open_at, item.thu_close_at);
                break;
            case Calendar.FRIDAY:
                todayTime = StoreSearchController.openTimeFormatter(item.fri_open_at, item.fri_close_at);
                break;
            case Calendar.SATURDAY:
                todayTime = StoreSearchController.openTimeFormatter(item.sat_open_at, item.sat_close_at);
                break;
            case Calendar.SUNDAY:
                todayTime = StoreSearchController.openTimeFormatter(item.sun_open_at, item.sun_close_at);
                break;
        }
        // Never returns null, so the result can go straight into setText.
        return todayTime == null ? "" : todayTime;
    }

    @Override public void onBindViewHolder(StoreViewHolder holder, int position) {
        // The holder keeps the store for its click handler, so rebinding a recycled holder also
        // changes where its taps lead.
        holder.bind(stores.get(position));
    }

    @Override public int getItemCount() {
        // A null list counts as empty.
        return stores == null ? 0 : stores.size();
    }

    @Override public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The binding is stored in the root view's tag, and bind reads it back from there with a
        // cast, so nothing else may replace that tag.
        StoreInfoBinding binding = DataBindingUtil.inflate(inflater, R.layout.view_store_tile, parent, false);
        View view = binding.getRoot();
        view.setTag(binding);
        return new StoreViewHolder(view);
    }

    class StoreViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private StoreList.Result.Store store;

        public StoreViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;

            // Registered once per holder; it reads the holder's current store field at tap time,
            // not the store from when it was created.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Start start = MobileAppModel.getInstance().getCachedStart();
                    // Without a cached start config the tap does nothing.
                    if (start == null) {
                        return;
                    }
                    // Only the value 1 enables the check-in route; any other value routes to store
                    // detail.
                    boolean helpEnabled = start.getInt("store_checkin_available") == 1;
                    UrlSchemeHandler.SchemeUrlBuilder builder;
                    // Inventory mode is checked first, so it takes priority over the check-in
                    // flag.
                    if (inventoryMode) {
                        builder = new UrlSchemeHandler.SchemeUrlBuilder("storeapp://inventory");
                        CheckInStore inventoryStore = CheckInStore.createFrom(store);
                        inventoryStore.addQueryTo(builder);
                    } else if (!helpEnabled){
                        builder = new UrlSchemeHandler.SchemeUrlBuilder("storeapp://store_detail");
                        builder.addQuery("store_no", store.store_id);
                    } else {
                        builder = new UrlSchemeHandler.SchemeUrlBuilder("storeapp://checkin");
                        CheckInStore checkinStore = CheckInStore.createFrom(store);
                        checkinStore.addQueryTo(builder);
                    }
                    // Every route gets transition=push before the URI is built and routed.
                    builder.addQuery("transition", "push");
                    Uri uri = builder.build();
                    selectionListener.routeUri(uri);
                }
            });
        }

        public void bind(@NonNull StoreList.Result.Store store) {
            this.store = store;
            StoreInfoBinding binding = (StoreInfoBinding) itemView.getTag();
            binding.storeName.setText(store.store_name.toString());
            String todayTime = getTodayHours(store);
            binding.todayHours.setText(todayTime);
            String holidayTime = getHolidayHours(store);
            // Holiday hours get a localized prefix and a space. With none, GONE removes the view
            // from the layout instead of leaving a blank gap.
            if (!TextUtils.isEmpty(holidayTime)) {
                BaseBindingResources getResources = new BaseBindingResources();
                String holidayHoursText = getResources.store_search_service_time_holiday + " " + holidayTime;
                binding.holidayHours.setText(holidayHoursText);
                binding.holidayHours.setVisibility(View.VISIBLE);
            } else {
                binding.holidayHours.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(store.open_hours)) {
                binding.openHours.setText(store.open_hours);
                binding.openHours.setVisibility(View.VISIBLE);
            } else {
                binding.openHours.setVisibility(View.GONE);
            }

            // Each label name is followed by the configured separator; when category_label is null
            // the categories text is not touched.
            if (store.category_label != null) {
                StringBuilder builder = new StringBuilder();
                BaseBindingResources br = new BaseBindingResources();
                String separator = br.search_result_flag_separator;
                for (StoreList.Result.Store.CategoryLabel item : store.category_label) {
                    builder.append(item.name + separator);
                }
                // Drops the last character, which ends the trailing separator: labels A and B with
                // separator "," become "A,B". An empty label list leaves nothing to trim.
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                binding.categories.setText(builder.toString());
            }

            // Distance text is written only when the adapter was created with showDistance set.
            if (StoreListAdapter.this.showDistance) {
                binding.distance.setText(getDistanceText(store));
            }
        }
    }
}

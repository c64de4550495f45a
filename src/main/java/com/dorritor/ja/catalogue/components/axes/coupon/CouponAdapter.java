/*
 * Turns a list of coupon view models into list rows. Each item becomes either an empty-message row
 * or a coupon row, chosen by testing its environment flags. Rows are recycled through the view
 * tag, which holds the row's binding, and a tag of the wrong binding type makes the row inflate
 * afresh. Click handlers pass the row position to the OnCouponActionListener given to setListener.
 * Every bound coupon gets the shared refreshAll callback, which calls notifyChange on each row's
 * refresher so the status bindings ask the presenter again. The parent's background switches
 * between light gray and white, and the last color is cached.
 */
package com.dorritor.ja.catalogue.components.axes.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.binding.CouponEmptyBinding;
import com.dorritor.ja.catalogue.binding.CouponItemBinding;
import com.dorritor.ja.catalogue.managers.image.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class CouponAdapter
        extends ArrayAdapter<CouponViewModel> {

    private final CouponPresenter presenter;
    private final int listMode;
    /**
     * Keyed by row binding, so a recycled row replaces its earlier refresher instead of adding
     * another one; the map never holds more entries than there are distinct row bindings.
     */
    private final Map<CouponItemBinding, BaseCouponViewModel> itemRefreshers = new HashMap<>();
    /**
     * One instance is shared by all coupons, so a property change on any coupon re-notifies every
     * row's refresher, not only the changed coupon's row.
     */
    private final Observable.OnPropertyChangedCallback refreshAll = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            for (BaseCouponViewModel refresher : itemRefreshers.values()) {
                refresher.notifyChange();
            }
        }
    };
    private OnCouponActionListener listener;
    /**
     * Holds the last color resource id applied to the parent; -1 means none has been set yet, so
     * the first call sets a color.
     */
    private int backgroundColor = -1;

    /**
     * Resource id 0 is passed because getView inflates its own layouts; the coupons list becomes
     * the adapter's backing store.
     */
    CouponAdapter(Context context, int listMode, CouponViewModelList coupons, CouponPresenter presenter) {
        super(context, 0, coupons);

        this.listMode = listMode;
        this.presenter = presenter;
    }

    /**
     * Reuses a recycled view only if its tag is an empty-row binding; a coupon row view is never
     * turned into an empty row.
     */
    @NonNull
    private View bindEmptyView(int mode, @Nullable View convertView, ViewGroup parent) {
        CouponEmptyBinding emptyBinding;
        View view;
        if (convertView == null || !(convertView.getTag() instanceof CouponEmptyBinding)) {
            emptyBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.view_coupon_list_no_data, parent, false);
            view = emptyBinding.getRoot();
            view.setTag(emptyBinding);
        } else {
            emptyBinding = (CouponEmptyBinding) convertView.getTag();
            view = convertView;
        }
        BaseBindingResources resources = new BaseBindingResources();
        // VIEW_STORE marks the store coupon list
        String message = (mode & CouponViewModel.VIEW_STORE) == CouponViewModel.VIEW_STORE ?
                resources.coupon_no_store_coupons : resources.coupon_no_ec_coupons;
        emptyBinding.setText(message);
        // An empty row paints the whole parent gray, and a later coupon row switches it back to
        // white.
        setBackgroundColorRes(R.color.background_light_gray, parent);
        // Empty rows take no clicks.
        view.setOnClickListener(null);
        return view;
    }

    /**
     * Reuses a recycled view only if its tag holds a coupon row binding, then rebinds everything
     * that depends on this position and coupon.
     */
    @NonNull
    private View bindCouponView(final int position, @NonNull final CouponViewModel coupon, @Nullable View convertView, ViewGroup parent) {
        CouponItemBinding couponItemBinding;
        View view;
        if (convertView == null || !(convertView.getTag() instanceof CouponItemBinding)) {
            couponItemBinding = CouponItemBinding.inflate(LayoutInflater.from(getContext()), parent, false);
            view = couponItemBinding.getRoot();
            view.setTag(couponItemBinding);
        } else {
            couponItemBinding = (CouponItemBinding) convertView.getTag();
            view = convertView;
        }
        couponItemBinding.setResources(presenter.getResources());
        // Handlers are recreated on every bind so they capture the current position, not the
        // position at which the recycled view was first bound.
        couponItemBinding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        couponItemBinding.dividerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDetailsClick(position);
                }
            }
        });
        // Exhausted coupons get no use handler, and setting null removes a handler left over from
        // an earlier binding of this recycled row.
        if (!coupon.isUsageExhausted()) {
            couponItemBinding.statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        listener.onUseClick(position);
                }
            });
        } else {
            couponItemBinding.statusText.setOnClickListener(null);
        }
        couponItemBinding.setCouponItem(coupon);
        // The binding's position variable receives the list mode, not the row index.
        couponItemBinding.setPosition(getListMode());
        // Each row keeps one refresher, replaced on rebind, and every coupon holds the one shared
        // callback, so one change notifies every row's refresher.
        BaseCouponViewModel itemRefresher = new BaseCouponViewModel(getListMode(), coupon.getMemberCouponId()) {
            @Override
            public boolean isUsable() {
                // Usability is asked of the presenter from the refresher's viewType and title each
                // time the binding reads it, so a notifyChange re-evaluates it.
                return presenter.canUnselect(viewType, title);
            }
        };
        itemRefreshers.put(couponItemBinding, itemRefresher);
        // Registers the shared callback, so a change to this coupon refreshes all rows.
        coupon.addOnPropertyChangedCallback(refreshAll);
        couponItemBinding.setCouponStatus(itemRefresher);
        ImageLoader.getInstance().displayImage(coupon.getSpImageUrl(), couponItemBinding.iconImage);
        // Any coupon row turns the parent white.
        setBackgroundColorRes(R.color.background_white, parent);
        return view;
    }

    private void setBackgroundColorRes(int colorRes, @NonNull ViewGroup parent) {
        // Skips the color lookup when the resource is unchanged, e.g. white after white across
        // many coupon rows.
        if (backgroundColor!=colorRes) {
            parent.setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
            backgroundColor = colorRes;
        }
    }

    public int getListMode() {
        return listMode;
    }

    public void setListener(OnCouponActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position,
                        View convertView,
                        ViewGroup parent) {
        // items carrying VIEW_ALL are placeholders that show the empty message
        final CouponViewModel item = getItem(position);
        // The flag is tested with a bit mask, and the same flags are passed on, where VIEW_STORE
        // picks the store message.
        if (CouponViewModel.VIEW_ALL == (item.getEnvironmentFlags() & CouponViewModel.VIEW_ALL)) {
            return bindEmptyView(item.getEnvironmentFlags(), convertView, parent);
        }
        // Every item without the VIEW_ALL bits becomes a coupon row.
        return bindCouponView(position, item, convertView, parent);
    }

    /**
     * Each callback receives the adapter position captured when the row was last bound.
     */
    public interface OnCouponActionListener {
        void onDetailsClick(int position);

        void onUseClick(int position);

        void onItemClick(int position);
    }

}

/*
 * Binds a store-detail screen. Five setters, also reached through setVariable, store the inputs: a
 * resources object, a store-detail record and three booleans. Each setter ORs its own bit into
 * dirtyFlags and requests a rebind. executeBindings later snapshots and clears those bits and
 * updates only the views whose inputs are marked. The resources object is also observed as local
 * field 0, so its changes reach onFieldChange and mark bit 0 without a setter call. Inside
 * executeBindings, higher bits are OR-ed into the local flag copy to record which branch of each
 * boolean was taken, and some of them decide which resource strings are read.
 */
package com.dorritor.ja.catalogue.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.common.view.CommonScrollView;
import com.dorritor.ja.catalogue.components.store_detail.StoreDetailData;
import com.dorritor.ja.catalogue.components.store_detail.StoreDetailInfoTileView;

public class FragmentStoreDetailBinding extends StoreDetailBinding  {

    /**
     * There are no included sub-layouts, so mapBindings gets null for the include table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps three view ids from the layout to binding slots 19, 20 and 21. The constructor passes
     * these views to the superclass as frame layouts, and executeBindings never writes to them.
     */
    @Nullable
    private static final SparseIntArray sViewIds;

    static {
        sViewIds = new SparseIntArray();
        sViewIds.put(R.id.mapFragment2, 19);
        sViewIds.put(R.id.frameLayoutRecruitRegional, 20);
        sViewIds.put(R.id.frameLayoutRecruitRegular, 21);
    }

    /**
     * These views are bound here but kept private. The buttons, scroll view, frame layouts and
     * title text go to the superclass constructor instead and are reached through its fields.
     */
    @NonNull
    private final TextView storeNameText;
    @NonNull
    private final StoreDetailInfoTileView trainTile;
    @NonNull
    private final StoreDetailInfoTileView carTile;
    @NonNull
    private final StoreDetailInfoTileView busTile;
    @NonNull
    private final StoreDetailInfoTileView parkingTile;
    @NonNull
    private final StoreDetailInfoTileView notificationsTile;
    @NonNull
    private final RelativeLayout routeLayout;
    @NonNull
    private final TextView addressText;
    @NonNull
    private final TextView phoneText;
    @NonNull
    private final TextView storeInfoText;
    @NonNull
    private final View checkinDivider;
    @NonNull
    private final StoreDetailInfoTileView businessHoursTile;
    // bit 0: resources, 1: emptyState, 2: loading, 3: refreshing, 4: storeDetail, 5: rebind everything
    private long dirtyFlags = -1L;

    /**
     * mapBindings walks the root view into a 22-slot array, filling slots 19 to 21 through
     * sViewIds, and the private constructor casts each slot to its view type.
     */
    public FragmentStoreDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewIds));
    }

    private FragmentStoreDetailBinding(DataBindingComponent bindingComponent, View root,
                                       Object[] bindings) {
        // localFieldCount 1 reserves one observed field, id 0, which setResources registers. Slot
        // 0, the scroll view, is the root of the layout.
        super(bindingComponent, root, 1
                , (Button) bindings[5]
                , (Button) bindings[6]
                , (Button) bindings[17]
                , (Button) bindings[18]
                , (Button) bindings[7]
                , (CommonScrollView) bindings[0]
                , (FrameLayout) bindings[20]
                , (FrameLayout) bindings[21]
                , (FrameLayout) bindings[19]
                , (TextView) bindings[16]
        );
        // Each bound view's tag is cleared once mapBindings has used it, and setRootTag then
        // stores this binding on the root view.
        this.favoriteButton.setTag(null);
        this.callPhoneButton.setTag(null);
        this.recruitRegionalButton.setTag(null);
        this.recruitRegularButton.setTag(null);
        this.seeRouteButton.setTag(null);
        this.scrollView.setTag(null);
        this.storeNameText = (TextView) bindings[1];
        this.storeNameText.setTag(null);
        this.trainTile = (StoreDetailInfoTileView) bindings[10];
        this.trainTile.setTag(null);
        this.carTile = (StoreDetailInfoTileView) bindings[11];
        this.carTile.setTag(null);
        this.busTile = (StoreDetailInfoTileView) bindings[12];
        this.busTile.setTag(null);
        this.parkingTile = (StoreDetailInfoTileView) bindings[13];
        this.parkingTile.setTag(null);
        this.notificationsTile = (StoreDetailInfoTileView) bindings[14];
        this.notificationsTile.setTag(null);
        this.routeLayout = (RelativeLayout) bindings[15];
        this.routeLayout.setTag(null);
        this.addressText = (TextView) bindings[2];
        this.addressText.setTag(null);
        this.phoneText = (TextView) bindings[3];
        this.phoneText.setTag(null);
        this.storeInfoText = (TextView) bindings[4];
        this.storeInfoText.setTag(null);
        this.checkinDivider = (View) bindings[8];
        this.checkinDivider.setTag(null);
        this.businessHoursTile = (StoreDetailInfoTileView) bindings[9];
        this.businessHoursTile.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // invalidateAll replaces the initial -1 with 0x20, which every mask guarding a view update
        // includes, so the first pass fills every view.
        invalidateAll();
    }

    /**
     * Reports pending work while any bit is set. Because the field starts at -1, a fresh binding
     * counts as pending even before invalidateAll runs.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Assigns rather than ORs, which drops the individual input bits, because 0x20 alone already
     * selects every update. The lock keeps this from interleaving with a setter or with the
     * snapshot in executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    /**
     * Called when an observed field reports a change. Local field 0 is the resources object
     * registered in setResources. Any other id returns false, so no rebind is requested.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onResourcesChanged((BaseBindingResources) object, fieldId);
        }
        return false;
    }

    /**
     * Only property id 0 marks the resources bit and reports a change. A notification for any
     * other single property of the resources object returns false and leaves the bound text
     * unchanged.
     */
    private boolean onResourcesChanged(BaseBindingResources Resources, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Routes generic ids to the typed setters: 60 resources, 29 gps flag, 21 favorite, 34
     * favorite-enabled and 68 store detail. The boolean ones unbox the object. Any other id
     * returns false and stores nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (60 == variableId) {
            setResources((BaseBindingResources) variable);
        } else if (29 == variableId) {
            setGpsEnabled((Boolean) variable);
        } else if (21 == variableId) {
            setFavorite(((Boolean) variable).booleanValue());
        } else if (34 == variableId) {
            setFavoriteEnabled((Boolean) variable);
        } else {
            if (68 != variableId) {
                return false;
            }
            setStoreDetailData((StoreDetailData) variable);
        }
        return true;
    }

    /**
     * updateRegistration runs first, so the observer for local field 0 moves to the new object (or
     * is dropped for null) before the field and bit 0 are set. A later property change on that
     * object then re-enters through onFieldChange.
     */
    @Override
    public void setResources(@Nullable BaseBindingResources Resources) {
        updateRegistration(0, Resources);
        this.resources = Resources;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }

    /**
     * The record is not observed, so it is read only through its getters during executeBindings. A
     * change made inside the same object shows only after another set call or invalidateAll. Bit
     * 0x10 drives all texts, tile details, button enabled states and recruit visibility.
     */
    @Override
    public void setStoreDetailData(@Nullable StoreDetailData StoreDetail) {
        this.storeDetail = StoreDetail;
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(68);
        super.requestRebind();
    }

    @Override
    public void setFavorite(boolean loading) {
        // loading picks both the favorites text and the heart drawable that is shown on
        // favoriteButton.
        this.loading = loading;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    /**
     * Bit 0x2 feeds only the label choice for seeRouteButton, made under mask 0x23.
     */
    @Override
    public void setGpsEnabled(boolean emptyState) {
        this.emptyState = emptyState;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    public void setFavoriteEnabled(boolean refreshing) {
        // refreshing switches favoriteButton and checkinDivider visibility in opposite directions.
        this.refreshing = refreshing;
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    /**
     * Copies and zeroes dirtyFlags under the lock. A setter that runs during this pass therefore
     * sets fresh bits and schedules another pass instead of being lost. All inputs are read into
     * locals so the pass works on one consistent set of values.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        BaseBindingResources resources = this.resources;
        boolean emptyState = this.emptyState;
        boolean loading = this.loading;
        boolean refreshing = this.refreshing;
        StoreDetailData storeDetail = this.storeDetail;
        java.lang.String resourcesStoreDetailTrain = null;
        java.lang.String resourcesStoreDetailNotifications = null;
        java.lang.String resourcesStoreDetailParking = null;
        java.lang.String resourcesStoreDetailBus = null;
        java.lang.String resourcesStoreDetailBusinessHours = null;
        java.lang.String resourcesStoreDetailCar = null;
        java.lang.String storeDetailAnnouncement = null;
        java.lang.String storeDetailGetOpenTimeTable = null;
        java.lang.String storeDetailGetBusAccess = null;
        java.lang.String storeDetailGetTrainAccess = null;
        java.lang.String storeDetailGetParkingInfo = null;
        java.lang.String storeDetailCarAccess = null;
        java.lang.String resourcesStoreDetailCall = null;
        java.lang.String resourcesStoreDetailRegionOpenings = null;
        java.lang.String resourcesStoreDetailStaffOpenings = null;
        java.lang.String resourcesStoreDetailJobOpenings = null;
        java.lang.String storeDetailGetAddress = null;
        java.lang.String storeDetailGetPhone = null;
        java.lang.String storeDetailGetStoreName = null;
        java.lang.String storeDetailGetStoreInfo = null;
        boolean storeDetailShouldRouteButtonEnabled = false;
        boolean storeDetailShouldPhoneButtonEnabled = false;
        boolean recruitLinkRegionalEmpty = false;
        boolean recruitLinkEmpty = false;
        int trainAccessVisibility = 0;
        int carAccessVisibility = 0;
        int busAccessVisibility = 0;
        int parkingInfoVisibility = 0;
        int announcementVisibility = 0;
        int recruitLinkRegionalVisibility = 0;
        int recruitLinkVisibility = 0;

        // Mask 0x31 covers resources, store detail and the full rebind. The six info tiles at the
        // end take a title from resources and a detail from the store record in one call, so a
        // change on either side needs both read. A null resources object or record leaves its
        // strings null.
        if ((dirtyFlags & 0x31L) != 0) {

            if (resources != null) {
                // read Resources.store.detail.train
                resourcesStoreDetailTrain = resources.store_detail_train;
                // read Resources.store.detail.notifications
                resourcesStoreDetailNotifications = resources.store_detail_notifications;
                // read Resources.store.detail.parking
                resourcesStoreDetailParking = resources.store_detail_parking;
                // read Resources.store.detail.bus
                resourcesStoreDetailBus = resources.store_detail_bus;
                // read Resources.store.detail.businessHours
                resourcesStoreDetailBusinessHours = resources.store_detail_business_hours;
                // read Resources.store.detail.car
                resourcesStoreDetailCar = resources.store_detail_car;
            }

            if (storeDetail != null) {
                // read StoreDetail.Announcement
                storeDetailAnnouncement = storeDetail.getAnnouncement();
                // read StoreDetail.OpenTimeTable
                storeDetailGetOpenTimeTable = storeDetail.getOpenTimeTable();
                // read StoreDetail.BusAccess
                storeDetailGetBusAccess = storeDetail.getBusAccess();
                // read StoreDetail.TrainAccess
                storeDetailGetTrainAccess = storeDetail.getTrainAccess();
                // read StoreDetail.ParkingInfo
                storeDetailGetParkingInfo = storeDetail.getParkingInfo();
                // read StoreDetail.CarAccess
                storeDetailCarAccess = storeDetail.getCarAccess();
            }
            // Tile visibility depends only on the store record. A null string counts as not empty
            // and keeps the tile visible, and only an empty string hides it. Example:
            // getBusAccess() returning "" makes busAccessEmpty true and busTile GONE, while null
            // leaves it VISIBLE. The bits OR-ed beside each test only record the branch taken.
            if ((dirtyFlags & 0x30L) != 0) {
                boolean announcementEmpty = storeDetailAnnouncement != null ? storeDetailAnnouncement.isEmpty() : false;
                if ((dirtyFlags & 0x30L) != 0) {
                    if (announcementEmpty) {
                        dirtyFlags |= 0x8000000L;
                    } else {
                        dirtyFlags |= 0x4000000L;
                    }
                }
                boolean busAccessEmpty = storeDetailGetBusAccess != null ? storeDetailGetBusAccess.isEmpty() : false;
                if ((dirtyFlags & 0x30L) != 0) {
                    if (busAccessEmpty) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }
                boolean trainAccessEmpty = storeDetailGetTrainAccess != null ? storeDetailGetTrainAccess.isEmpty() : false;
                if ((dirtyFlags & 0x30L) != 0) {
                    if (trainAccessEmpty) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }
                boolean parkingInfoEmpty = storeDetailGetParkingInfo != null ? storeDetailGetParkingInfo.isEmpty() : false;
                if ((dirtyFlags & 0x30L) != 0) {
                    if (parkingInfoEmpty) {
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                }
                boolean carAccessEmpty = storeDetailCarAccess != null ? storeDetailCarAccess.isEmpty() : false;
                if ((dirtyFlags & 0x30L) != 0) {
                    if (carAccessEmpty) {
                        dirtyFlags |= 0x800000L;
                    } else {
                        dirtyFlags |= 0x400000L;
                    }
                }
                announcementVisibility = announcementEmpty ? View.GONE : View.VISIBLE;
                busAccessVisibility = busAccessEmpty ? View.GONE : View.VISIBLE;
                trainAccessVisibility = trainAccessEmpty ? View.GONE : View.VISIBLE;
                parkingInfoVisibility = parkingInfoEmpty ? View.GONE : View.VISIBLE;
                carAccessVisibility = carAccessEmpty ? View.GONE : View.VISIBLE;
            }
            // Button and title labels come from resources alone, so they are read under 0x21 and
            // skipped for store-only changes. This test sits inside the 0x31 block, which any
            // value passing 0x21 also passes.
            if ((dirtyFlags & 0x21L) != 0 && resources != null) {
                resourcesStoreDetailRegionOpenings = resources.store_detail_region_openings;
                resourcesStoreDetailStaffOpenings = resources.store_detail_staff_openings;
                resourcesStoreDetailJobOpenings = resources.store_detail_job_openings;
                resourcesStoreDetailCall = resources.store_detail_call;
            }
            // Enabled states, texts and recruit links come from the store record, and
            // shouldPhoneButtonEnabled is given the root view's Context. A null record leaves both
            // enabled flags false and the texts null, so both buttons are disabled and the text
            // views get null.
            if ((dirtyFlags & 0x30L) != 0) {
                java.lang.String storeDetailRecruitLinkRegional = null;
                java.lang.String storeDetailGetRecruitLink = null;
                if (storeDetail != null) {
                    storeDetailShouldRouteButtonEnabled = storeDetail.shouldRouteButtonEnabled();
                    storeDetailShouldPhoneButtonEnabled = storeDetail.shouldPhoneButtonEnabled(getRoot().getContext());
                    storeDetailGetAddress = storeDetail.getAddress();
                    storeDetailRecruitLinkRegional = storeDetail.getRecruitLinkRegional();
                    storeDetailGetPhone = storeDetail.getPhone();
                    storeDetailGetRecruitLink = storeDetail.getRecruitLink();
                    storeDetailGetStoreName = storeDetail.getStoreName();
                    storeDetailGetStoreInfo = storeDetail.getStoreInfo();
                }
                // As with the tiles, an empty link hides its recruit button and a null link keeps
                // it visible. recruitLinkRegionalEmpty is used for the regional button before it
                // is overwritten further down for routeLayout, so that order has to stay.
                recruitLinkRegionalEmpty = storeDetailRecruitLinkRegional != null ? storeDetailRecruitLinkRegional.isEmpty() : false;
                if ((dirtyFlags & 0x30L) != 0) {
                    if (recruitLinkRegionalEmpty) {
                        dirtyFlags |= 0x200000000L;
                    } else {
                        dirtyFlags |= 0x100000000L;
                    }
                }
                recruitLinkEmpty = storeDetailGetRecruitLink != null ? storeDetailGetRecruitLink.isEmpty() : false;
                if ((dirtyFlags & 0x30L) != 0) {
                    if (recruitLinkEmpty) {
                        dirtyFlags |= 0x80000L | 0x200000L;
                    } else {
                        dirtyFlags |= 0x40000L | 0x100000L;
                    }
                }
                recruitLinkRegionalVisibility = recruitLinkRegionalEmpty ? View.GONE : View.VISIBLE;
                recruitLinkVisibility = recruitLinkEmpty ? View.GONE : View.VISIBLE;
            }
        }
        // emptyState sets bit 0x2000000 when true or 0x1000000 when false, and only the matching
        // resource string is fetched further down. The mask includes bit 0x1, so a resources
        // change fetches the string again.
        if ((dirtyFlags & 0x23L) != 0) {
            if (emptyState) {
                dirtyFlags |= 0x2000000L;
            } else {
                dirtyFlags |= 0x1000000L;
            }
        }
        Drawable favoriteDrawable = null;
        // loading sets bit 0x80000000 for the already-added text or 0x40000000 for the add text.
        // The drawable is resolved only under 0x24, because it depends on loading but not on
        // resources.
        if ((dirtyFlags & 0x25L) != 0) {
            if ((dirtyFlags & 0x24L) != 0) {
                if (loading) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            if ((dirtyFlags & 0x25L) != 0) {
                if (loading) {
                    dirtyFlags |= 0x80000000L;
                } else {
                    dirtyFlags |= 0x40000000L;
                }
            }
            if ((dirtyFlags & 0x24L) != 0) {
                // The drawable is resolved with the context of favoriteButton. loading true gives the
                // active heart.
                favoriteDrawable = ViewDataBinding.getDrawableFromResource(favoriteButton, loading ? R.drawable.store_details_heart_active : R.drawable.store_details_heart_inactive);
            }
        }
        int dividerVisibility = 0;
        int callButtonVisibility = 0;
        // Example: refreshing true gives dividerVisibility GONE and callButtonVisibility VISIBLE,
        // and the latter is applied to favoriteButton.
        if ((dirtyFlags & 0x28L) != 0) {
            if ((dirtyFlags & 0x28L) != 0) {
                if (refreshing) {
                    dirtyFlags |= 0x8000L | 0x20000L;
                } else {
                    dirtyFlags |= 0x4000L | 0x10000L;
                }
            }
            dividerVisibility = refreshing ? View.GONE : View.VISIBLE;
            callButtonVisibility = refreshing ? View.VISIBLE : View.GONE;
        }
        java.lang.String resourcesStoreDetailSeeLocation = null;
        java.lang.String resourcesStoreDetailSeeRoute = null;
        java.lang.String resourcesStoreCheckinAlreadyAddedToFavorites = null;
        java.lang.String resourcesStoreCheckinAddToFavorites = null;
        // 0xc3000000 gathers the four branch bits set above. The block runs only when the route
        // label or the favorites label is being rebuilt, and it fetches only the string for the
        // chosen branch. A null resources object leaves that label null.
        if ((dirtyFlags & 0xc3000000L) != 0) {
            if ((dirtyFlags & 0x1000000L) != 0 && resources != null) {
                resourcesStoreDetailSeeLocation = resources.store_detail_see_location;
            }
            if ((dirtyFlags & 0x80000000L) != 0 && resources != null) {
                resourcesStoreCheckinAlreadyAddedToFavorites = resources.store_checkin_already_added_to_favorites;
            }
            if ((dirtyFlags & 0x2000000L) != 0 && resources != null) {
                resourcesStoreDetailSeeRoute = resources.store_detail_see_route;
            }
            if ((dirtyFlags & 0x40000000L) != 0 && resources != null) {
                resourcesStoreCheckinAddToFavorites = resources.store_checkin_add_to_favorites;
            }
        }
        int routeLayoutVisibility = 0;
        // After the reassignment below, recruitLinkRegionalEmpty means both links are empty.
        // Example: regular link "" and regional "x" gives VISIBLE, and both "" gives GONE. A null
        // link counts as non-empty, so routeLayout stays visible.
        if ((dirtyFlags & 0x30L) != 0) {
            // hidden only when both recruit links are empty
            if (!recruitLinkEmpty) {
                recruitLinkRegionalEmpty = false;
            }
            if ((dirtyFlags & 0x30L) != 0) {
                if (recruitLinkRegionalEmpty) {
                    dirtyFlags |= 0x20000000L;
                } else {
                    dirtyFlags |= 0x10000000L;
                }
            }
            routeLayoutVisibility = recruitLinkRegionalEmpty ? View.GONE : View.VISIBLE;
        }
        // emptyState true shows the see-route text and false shows see-location. The null branch
        // is not used, because seeRouteButton is only set under this same mask.
        if ((dirtyFlags & 0x23L) != 0) {
            if (emptyState) {
                resourcesStoreDetailSeeLocation = resourcesStoreDetailSeeRoute;
            }
        } else {
            resourcesStoreDetailSeeLocation = null;
        }
        // Under 0x25 the favorites label follows loading. Outside that mask the value is null, but
        // it is not applied, because the text of favoriteButton is only set under the same mask.
        java.lang.String favoritesText = (dirtyFlags & 0x25L) != 0
                ? (loading ? resourcesStoreCheckinAlreadyAddedToFavorites : resourcesStoreCheckinAddToFavorites)
                : null;

        // The heart is set as both the left and the start drawable of favoriteButton, and only
        // under 0x24, so a resources-only change keeps the current icon.
        if ((dirtyFlags & 0x24L) != 0) {
            TextViewBindingAdapter.setDrawableLeft(this.favoriteButton, favoriteDrawable);
            TextViewBindingAdapter.setDrawableStart(this.favoriteButton, favoriteDrawable);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            TextViewBindingAdapter.setText(this.favoriteButton, favoritesText);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            this.favoriteButton.setVisibility(callButtonVisibility);
            this.checkinDivider.setVisibility(dividerVisibility);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            // callPhoneButton takes the phone check and seeRouteButton the route check.
            // recruitRegionalButton and recruitRegularButton follow the regional and regular
            // recruit links.
            this.callPhoneButton.setEnabled(storeDetailShouldPhoneButtonEnabled);
            this.recruitRegionalButton.setVisibility(recruitLinkRegionalVisibility);
            this.recruitRegularButton.setVisibility(recruitLinkVisibility);
            this.seeRouteButton.setEnabled(storeDetailShouldRouteButtonEnabled);
            TextViewBindingAdapter.setText(this.storeNameText, storeDetailGetStoreName);
            this.trainTile.setVisibility(trainAccessVisibility);
            this.carTile.setVisibility(carAccessVisibility);
            this.busTile.setVisibility(busAccessVisibility);
            this.parkingTile.setVisibility(parkingInfoVisibility);
            this.notificationsTile.setVisibility(announcementVisibility);
            this.routeLayout.setVisibility(routeLayoutVisibility);
            TextViewBindingAdapter.setText(this.addressText, storeDetailGetAddress);
            TextViewBindingAdapter.setText(this.phoneText, storeDetailGetPhone);
            TextViewBindingAdapter.setText(this.storeInfoText, storeDetailGetStoreInfo);
        }
        // titleText receives the job-openings string, and the call and both recruit buttons
        // receive their own labels. With null resources all four get null.
        if ((dirtyFlags & 0x21L) != 0) {
            TextViewBindingAdapter.setText(this.callPhoneButton, resourcesStoreDetailCall);
            TextViewBindingAdapter.setText(this.recruitRegionalButton, resourcesStoreDetailRegionOpenings);
            TextViewBindingAdapter.setText(this.recruitRegularButton, resourcesStoreDetailStaffOpenings);
            TextViewBindingAdapter.setText(this.titleText, resourcesStoreDetailJobOpenings);
        }
        // The string chosen by emptyState above is applied here, under the same 0x23 mask that
        // picked it.
        if ((dirtyFlags & 0x23L) != 0) {
            TextViewBindingAdapter.setText(this.seeRouteButton, resourcesStoreDetailSeeLocation);
        }
        // Each tile gets its title from resources and its detail from the store record.
        // businessHoursTile has no visibility rule here, so only its content changes.
        if ((dirtyFlags & 0x31L) != 0) {
            StoreDetailInfoTileView.setTitleAndDetail(this.trainTile, resourcesStoreDetailTrain, storeDetailGetTrainAccess);
            StoreDetailInfoTileView.setTitleAndDetail(this.carTile, resourcesStoreDetailCar, storeDetailCarAccess);
            StoreDetailInfoTileView.setTitleAndDetail(this.busTile, resourcesStoreDetailBus, storeDetailGetBusAccess);
            StoreDetailInfoTileView.setTitleAndDetail(this.parkingTile, resourcesStoreDetailParking, storeDetailGetParkingInfo);
            StoreDetailInfoTileView.setTitleAndDetail(this.notificationsTile, resourcesStoreDetailNotifications, storeDetailAnnouncement);
            StoreDetailInfoTileView.setTitleAndDetail(this.businessHoursTile, resourcesStoreDetailBusinessHours, storeDetailGetOpenTimeTable);
        }
    }
}

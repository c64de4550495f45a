/*
 * Builds the settings list from a server-provided layout, turning each result into either a switch
 * tile or a tappable item tile, and tags every tile with its item type so later updates can find
 * it with findViewWithTag. Switch changes write preferences, route to agreement URLs or update the
 * push setting on the server; item taps route their link or confirm deleting order history. The
 * screen stays in sync through a layout observer that rebuilds on the main thread, a local
 * broadcast of changed preference keys, and a LinkageUpdater that toggles the link and unlink
 * tiles. mPrepared gates the switch listeners: it is set at the end of onStart, cleared in onStop,
 * and cleared while the layout is rebuilt so programmatic setChecked calls do not write anything.
 * Views, context and helpers are transient; the layout, scroll position and flags are the
 * serializable state.
 */
package com.dorritor.ja.catalogue.components.axes.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.CatalogueConfig;
import com.dorritor.ja.catalogue.components.axes.order_history.OrderHistoryReloadNotifier;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.components.common.view.ClickDebounceFrameLayout;
import com.dorritor.ja.catalogue.components.common.view.CommonItemTileView;
import com.dorritor.ja.catalogue.components.common.view.CommonScrollView;
import com.dorritor.ja.catalogue.components.common.view.CommonSwitchTileView;
import com.dorritor.ja.catalogue.analytics.AnalyticsTracker;
import com.dorritor.ja.catalogue.dialog.CommonDialog;
import com.dorritor.ja.catalogue.dialog.CommonToast;
import com.dorritor.ja.catalogue.dialog.GpsSettingsHelper;
import com.dorritor.ja.catalogue.models.api.DataObserver;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;
import com.dorritor.ja.catalogue.models.api.account.Linkage;
import com.dorritor.ja.catalogue.models.api.message.MessageModel;
import com.dorritor.ja.catalogue.models.api.message.NotificationSettings;
import com.dorritor.ja.catalogue.models.api.mobileapp.BaseLayoutObject;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.SettingsLayout;
import com.dorritor.ja.catalogue.models.api.order.OrderHistories;
import com.dorritor.ja.catalogue.models.api.order.OrderModel;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.managers.image.ImageLoader;
import com.dorritor.ja.catalogue.permission.LocationPermission;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;

public class SettingsPresenter extends Observable implements Serializable {

    /**
     * Used both to route tapped links and as the host when opening dialogs.
     */
    private transient TransitionManager mTransitionManager;
    private transient Context mContext;
    /**
     * Holds the data for each tile in the same order the tiles were added; cleared and refilled on
     * every rebuild.
     */
    private transient List<SettingsItem> mListSettings = new LinkedList<>();
    private SettingsLayout mSettingsLayout;
    private transient LinearLayout mLinearLayout;
    /**
     * Set only after a successful notification-setting read; onPageSelected skips further reads
     * once it is true, while a failed read leaves it false so the next selection tries again.
     */
    private boolean mAlreadyPushSettingCalled;
    /**
     * Last vertical scroll offset, reapplied when a new scroll view is attached.
     */
    private int mScrollY;
    /**
     * Weak so the presenter does not keep the location switch alive; filled when the LOCATION_INFO
     * tile is built.
     */
    private transient WeakReference<CommonSwitchTileView> mLocationInfoTileView;
    /**
     * Also lets the switch listener skip location, vibration, sound and push changes made by code
     * during sync and rebuild.
     */
    private boolean mPrepared; // ignore callbacks if not prepared
    private transient GpsSettingsHelper mGpsDialogHelper;
    private transient LocationPermission mLocationPermissionManager;
    /**
     * Listens for the "update_shared_preference" broadcast and re-syncs the location switch only
     * when "settings.gps_enabled" is among the changed keys.
     */
    private transient BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            List<String> updatedKeys = intent.getStringArrayListExtra("updated_keys");
            if (updatedKeys.contains("settings.gps_enabled")) {
                configureLocationSettingView();
            }
        }
    };
    /**
     * Ignores null layouts and layouts equal to the current one, so an unchanged layout does not
     * rebuild the list; the rebuild is posted to the main looper because it touches views.
     */
    private transient DataObserver<SettingsLayout> mSettingsLayoutObserver
            = new DataObserver<SettingsLayout>() {
        @Override
        public void onChanged(final SettingsLayout layout) {
            if (layout == null || layout.equals(mSettingsLayout)) {
                return;
            }

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    setupSettingsLayout(layout);
                }
            });
        }
    };

    /**
     * Created with the presenter and never replaced, so its inProgress and cancelled flags persist
     * across onStart and onStop.
     */
    private final transient LinkageUpdater mLinkageSettingUpdater = new LinkageUpdater();

    public SettingsPresenter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Does nothing when no location tile exists or it has been collected, and also while
     * mGpsDialogHelper.isPending() is true, so the switch is not reset in the middle of a GPS
     * flow.
     */
    private void configureLocationSettingView() {
        if (mLocationInfoTileView == null || mLocationInfoTileView.get() == null) {
            return;
        }

        if (mGpsDialogHelper.isPending()) {
            return;
        }

        // Checked only when the "settings.gps_enabled" preference is true and permission is
        // granted; either one missing shows the switch off.
        mLocationInfoTileView.get().setChecked(isLocationSettingOn());
    }

    /**
     * Detaches the switch listener while setting the value, so this refresh from MessageModel
     * cannot trigger SwitchChangeListener to update the server or route, then restores the same
     * listener.
     */
    private void configurePushSettingView() {
        CommonSwitchTileView pushSettingItem = (CommonSwitchTileView) mLinearLayout
                .findViewWithTag(SettingsItem.SettingsItemType.PUSH_SETTING);
        if (pushSettingItem == null) {
            return;
        }

        CompoundButton.OnCheckedChangeListener listener = pushSettingItem.getOnCheckedChangeListener();
        pushSettingItem.setOnCheckedChangeListener(null);
        pushSettingItem.setChecked(MessageModel.getInstance().isPushSettingEnabled());
        pushSettingItem.setOnCheckedChangeListener(listener);
    }

    /**
     * The argument is used as the SimpleDateFormat pattern with the app's configured locale, and
     * the current time is formatted with it.
     */
    private String getCurrentDateString(String locale) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(locale,
                CatalogueConfig.getInstance().getLocale());
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    @Nullable
    private SettingsItem getPushSettingItemData() {
        for (SettingsItem item : mListSettings) {
            if (item.getItemType() == SettingsItem.SettingsItemType.PUSH_SETTING) {
                return item;
            }
        }
        return null;
    }

    private boolean isAlreadyPushSettingCalled() {
        return mAlreadyPushSettingCalled;
    }

    /**
     * Both must hold; a missing preference counts as false, so a fresh install shows location off
     * even with permission granted.
     */
    private boolean isLocationSettingOn() {
        return new AppPreferences(mContext).getBoolean("settings.gps_enabled", false)
                && mLocationPermissionManager.isGranted();
    }

    /**
     * Looks the tile up by its item-type tag and does nothing when no such tile is present.
     */
    private void setChecked(SettingsItem.SettingsItemType settingKey, boolean checked) {
        CommonSwitchTileView pushSettingItem = (CommonSwitchTileView) mLinearLayout
                .findViewWithTag(settingKey);
        if (pushSettingItem != null) {
            pushSettingItem.setChecked(checked);
        }
    }

    private void setVisibility(int visibility, @Nullable View view) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * For vibration and sound, the stored preference (true when missing) is compared with the
     * value the item carried from the API, and the tile is set only when they differ; for example,
     * an API value of true with a stored false unchecks the tile. The location tile is re-synced
     * from preference and permission, and other item types are ignored.
     */
    private void updateCheckboxes() {
        boolean comparedValue;
        AppPreferences preferences = new AppPreferences(mLinearLayout.getContext());
        for (SettingsItem item : mListSettings) {
            switch (item.getItemType()) {
                case PUSH_VIBRATION:
                    comparedValue = preferences.getBoolean(
                            "settings.push_vibration_enabled", true);
                    if (comparedValue != item.getChecked()) {
                        setChecked(item.getItemType(), comparedValue);
                    }
                    break;
                case PUSH_SOUND:
                    comparedValue = preferences.getBoolean(
                            "settings.push_sound_enabled", true);
                    if (comparedValue != item.getChecked()) {
                        setChecked(item.getItemType(), comparedValue);
                    }
                    break;
                case LOCATION_INFO:
                    configureLocationSettingView();
                    break;
            }
        }
    }

    /**
     * Exactly one of the two tiles is shown: with no stored linkage the LINKAGE tile is VISIBLE
     * and UNLINK is GONE, and with a stored linkage it is the other way round. A tile that is not
     * in the layout is skipped.
     */
    private void updateLinkageSetting() {
        CommonItemTileView linkageSettingView = (CommonItemTileView) mLinearLayout.findViewWithTag(
                SettingsItem.SettingsItemType.LINKAGE);
        CommonItemTileView unlinkSettingView = (CommonItemTileView) mLinearLayout.findViewWithTag(
                SettingsItem.SettingsItemType.UNLINK);
        AppPreferences preferences = new AppPreferences(mLinearLayout.getContext());
        setVisibility(preferences.getLinkage() == null ? View.VISIBLE : View.GONE, linkageSettingView);
        setVisibility(preferences.getLinkage() == null ? View.GONE : View.VISIBLE, unlinkSettingView);
    }

    public void executeLinkageSettingUpdater() {
        mLinkageSettingUpdater.requestUpdate();
    }

    public void onPageSelected() {
        if (!isAlreadyPushSettingCalled()) {
            updateDeviceSetting(false);
        }

        mLinkageSettingUpdater.requestUpdate();
        updateCheckboxes();
    }

    /**
     * mPrepared is set last, so the setChecked calls made while syncing above reach listeners that
     * ignore them instead of writing preferences back.
     */
    public void onStart() {
        registerLayoutObserver(true);
        mLinkageSettingUpdater.requestUpdate();
        updateCheckboxes();
        configurePushSettingView();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver,
                new IntentFilter("update_shared_preference"));
        mPrepared = true;
    }

    /**
     * Cancelling marks the linkage updater so a response that arrives after stop does not touch
     * the views.
     */
    public void onStop() {
        registerLayoutObserver(false);
        mLinkageSettingUpdater.cancel();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
        mPrepared = false;
    }

    /**
     * Registration is paired with onStart and onStop, so layout changes rebuild the list only
     * while the page is started.
     */
    public void registerLayoutObserver(boolean register) {
        if (register) {
            MobileAppModel.getInstance().registerSettingsLayoutObserver(mSettingsLayoutObserver);
        } else {
            MobileAppModel.getInstance().unregisterSettingsLayoutObserver(mSettingsLayoutObserver);
        }
    }

    public void setContainer(@NonNull LinearLayout container) {
        mLinearLayout = container;
    }

    public void setGpsDialogHelper(GpsSettingsHelper mGpsDialogHelper) {
        this.mGpsDialogHelper = mGpsDialogHelper;
    }

    public void setLocationPermissionManager(LocationPermission mLocationPermissionManager) {
        this.mLocationPermissionManager = mLocationPermissionManager;
    }

    public void setOnScrollListener(@NonNull CommonScrollView scrollView) {
        // Restores the saved offset before the listener is attached, then tracks every later
        // scroll in mScrollY.
        scrollView.scrollTo(0, mScrollY);
        scrollView.setOnScrollChangeListener(new CommonScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(@NonNull CommonScrollView scrollView, int x, int y, int oldx, int oldy) {
                mScrollY = y;
            }
        });
    }

    public void setTransitionManager(@NonNull TransitionManager transitionManager) {
        this.mTransitionManager = transitionManager;
    }

    /**
     * The argument is cast to SettingsLayout, so any other BaseLayoutObject subtype fails here.
     */
    public void setupSettingsLayout(@Nullable BaseLayoutObject baseLayoutObject) {
        mSettingsLayout = (SettingsLayout) baseLayoutObject;

        // ignore callbacks
        boolean prepared = mPrepared;
        // With the flag false, each SwitchChangeListener branch returns without acting, so
        // setChecked calls during the build below do not write preferences or route.
        mPrepared = false;

        // Views and item data are cleared together so that the tiles and mListSettings keep
        // matching one to one.
        mLinearLayout.removeAllViews();
        mListSettings.clear();
        // A null layout leaves both the container and the item list empty.
        if (baseLayoutObject == null) {
            return;
        }

        for (BaseLayoutObject.Result item : baseLayoutObject.results) {
            // load Api Response to item
            SettingsItemFromApi settingsItemFromApi = new SettingsItemFromApi(
                    mLinearLayout.getContext());
            settingsItemFromApi.setAPIResponse(item);
            ClickDebounceFrameLayout tileView;
            // Items that need a switch become CommonSwitchTileView; all others become
            // SettingsItemTileView rows.
            if (settingsItemFromApi.isSwitchNeeded()) {
                // create new SwitchView;
                CommonSwitchTileView switchView = new CommonSwitchTileView(
                        mLinearLayout.getContext());
                tileView = switchView;
                switchView.setText(settingsItemFromApi.getLabelText());
                switchView.setTextStyle(Typeface.DEFAULT);
                switchView.setDescription(settingsItemFromApi.getDescription());

                // add Action listener for Switch;
                switchView.setOnCheckedChangeListener(new SwitchChangeListener(
                        mLinearLayout.getContext(), settingsItemFromApi));
                if (settingsItemFromApi.hasBackground()) {
                    tileView.setBackgroundColor(settingsItemFromApi.getBackground());
                }
                if (settingsItemFromApi.hasTextColor()) {
                    switchView.setTextColor(settingsItemFromApi.getTextColor());
                }

                // The reference is stored before configuring, because configureLocationSettingView
                // reads it to set the switch from preference and permission.
                if (settingsItemFromApi.getItemType()
                        == SettingsItem.SettingsItemType.LOCATION_INFO) {
                    mLocationInfoTileView = new WeakReference<>(switchView);
                    configureLocationSettingView();
                }

                if (settingsItemFromApi.getItemType()
                        == SettingsItem.SettingsItemType.PUSH_SETTING) {
                    // The push switch shows MessageModel's current state rather than the API's
                    // checked value.
                    boolean enabled = MessageModel.getInstance().isPushSettingEnabled();
                    switchView.setChecked(enabled);
                }

                if (settingsItemFromApi.getItemType()
                        == SettingsItem.SettingsItemType.PUSH_VIBRATION) {
                    // Vibration and sound start from the API value; updateCheckboxes later
                    // corrects them from stored preferences.
                    switchView.setChecked(settingsItemFromApi.getChecked());
                }

                if (settingsItemFromApi.getItemType() == SettingsItem.SettingsItemType.PUSH_SOUND) {
                    switchView.setChecked(settingsItemFromApi.getChecked());
                }
            } else {
                // create new SettingsTileView;
                SettingsItemTileView itemTileView = new SettingsItemTileView(
                        mLinearLayout.getContext());
                tileView = itemTileView;
                itemTileView.setGravity(Gravity.START);
                itemTileView.setTextStyle(Typeface.DEFAULT);
                if (settingsItemFromApi.getItemType()
                        == SettingsItem.SettingsItemType.APP_VERSION) {
                    // The app version tile shows version text in place of the label.
                    itemTileView.setText(settingsItemFromApi.getVersionInfo());
                } else {
                    itemTileView.setText(settingsItemFromApi.getLabelText());
                }

                // Set Icon;
                if (settingsItemFromApi.getImagePath().length() != 0) {
                    ImageLoader.getInstance().displayImage(settingsItemFromApi.getImagePath(), itemTileView.getIconImageView());
                }

                if (!settingsItemFromApi.isArrowNeeded()) {
                    itemTileView.setArrowVisible(View.GONE);
                }

                // add Action listener for Button;
                if (!settingsItemFromApi.getLink().isEmpty() || (settingsItemFromApi.getItemType()
                        == SettingsItem.SettingsItemType.DELETE_ORDER)) {
                    ItemClickListener listener = new ItemClickListener(settingsItemFromApi,
                                                  mTransitionManager, mLinearLayout.getContext());
                    // When this presenter is an AccountSettingsLayoutPresenter, taps are tracked
                    // under the edit-members path instead of the settings path.
                    listener.setMembersEditMode(this instanceof AccountSettingsLayoutPresenter);
                    tileView.setOnClickListener(listener);
                }

                if (settingsItemFromApi.hasBackground()) {
                    itemTileView.setBackgroundColor(settingsItemFromApi.getBackground());
                }
                if (settingsItemFromApi.hasTextColor()) {
                    itemTileView.setTextColor(settingsItemFromApi.getTextColor());
                }
            }

            // The item type becomes the tag that setChecked, configurePushSettingView and
            // updateLinkageSetting use to find this tile.
            tileView.setTag(settingsItemFromApi.getItemType());
            mLinearLayout.addView(tileView);
            mListSettings.add(settingsItemFromApi);
        }

        // Link and unlink visibility is applied from the stored linkage as soon as the tiles
        // exist, before any server response.
        updateLinkageSetting();

        // revert "prepared"
        mPrepared = prepared;
    }

    /**
     * Reads the setting only when the layout has a push tile. Both failure and success re-sync the
     * switch from MessageModel, but only success marks the read as done.
     */
    public void updateDeviceSetting(boolean prepared) {
        if (getPushSettingItemData() == null) {
            return;
        }

        MessageModel.getInstance().readNotificationSetting(new ResponseCallback<NotificationSettings>() {
            @Override
            public void onFailure(int errorCode, @Nullable NotificationSettings response) {
                configurePushSettingView();
            }
            @Override
            public void onSuccess(@NonNull NotificationSettings response) {
                configurePushSettingView();
                mAlreadyPushSettingCalled = true;
            }
        });
    }


    /**
     * Static, so it holds only the item, transition manager and context it is given, not the
     * presenter.
     */
    private static class ItemClickListener implements View.OnClickListener {
        private final SettingsItem item;
        private TransitionManager transitionManager;
        private Context context;
        private boolean membersEditMode;

        private ItemClickListener(SettingsItem item, TransitionManager transitionManager, Context context) {
            this.item = item;
            this.transitionManager = transitionManager;
            this.context = context;
        }

        public void setMembersEditMode(boolean membersEditMode) {
            this.membersEditMode = membersEditMode;
        }

        @Override
        public void onClick(View view) {
            Uri uri;
            // DELETE_ORDER is handled by a confirmation dialog and never routes its link; the
            // early return skips the routing below.
            if (item.getItemType() == SettingsItem.SettingsItemType.DELETE_ORDER) {
                new AnalyticsTracker().trackTap(item.getLink(), "/membership/settings/");
                final BaseBindingResources res = new BaseBindingResources();
                CommonDialog.openDialog(transitionManager, res.settings_delete_order_history_dialog_title, res.settings_delete_order_history_dialog_message, res.message_ok, res.message_cancel, new CommonDialog.CommonDismissListener() {
                    @Override
                    public void onDismiss(int which) {
                        // Only DIALOG_RESULT_POSITIVE from the dialog deletes the history; any
                        // other value ignores it.
                        if (which != CommonDialog.DIALOG_RESULT_POSITIVE) {
                            return;
                        }
                        // A failed deletion produces no reload and no toast.
                        OrderModel.getInstance().deleteOrderHistory(new ResponseCallback<OrderHistories>() {
                            @Override
                            public void onFailure(int errorCode, @Nullable OrderHistories response) {
                            }

                            @Override
                            public void onSuccess(@NonNull OrderHistories response) {
                                // notify Order History reload
                                OrderHistoryReloadNotifier.getInstance().notifyReload();
                                CommonToast.create(context, res.settings_delete_order_history_completed, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                return;
            }

            if (membersEditMode) {
                new AnalyticsTracker().trackTap(item.getLink(), "/membership/edit_members_information/");
            } else {
                new AnalyticsTracker().trackTap(item.getLink(), "/membership/settings/");
            }

            // Every other tap converts the item's link into a Uri with SchemeUrlBuilder and hands
            // it to the transition manager.
            uri = (new UrlSchemeHandler.SchemeUrlBuilder(item.getLink())).build();
            transitionManager.routeUri(uri);
        }
    }

    /**
     * Runs at most one linkage request at a time. Once a response arrives, the link and unlink
     * tiles are refreshed from the stored linkage, not from the response. A cancel from onStop
     * suppresses that refresh until the next request clears it.
     */
    private class LinkageUpdater implements ResponseCallback<Linkage[]> {

        private boolean inProgress;
        private boolean cancelled;

        void requestUpdate() {
            // A request already in flight absorbs repeated calls from onStart, onPageSelected and
            // back-stack changes.
            if (inProgress) {
                return;
            }

            // Nothing is requested until the start response is cached; the next call tries again.
            if (null == MobileAppModel.getInstance().getCachedStart()) {
                // Start API result is not cached yet
                return;
            }

            if (cancelled) {
                cancelled = false;
            }

            inProgress = true;

            // Passes itself as the callback, so onSuccess or onFailure below ends the request.
            AccountModel.getInstance().getLinkage(this);
        }

        @Override
        public void onFailure(int errorCode, @Nullable Linkage[] response) {
            // A failure still refreshes the tiles, so their visibility follows whatever linkage is
            // stored.
            applyUpdate();
        }

        @Override
        public void onSuccess(@NonNull Linkage[] response) {
            applyUpdate();
        }

        void applyUpdate() {
            try {
                if (cancelled) {
                    return;
                }

                updateLinkageSetting();
            } finally {
                // Cleared in finally so that an exception while updating cannot leave inProgress
                // set and block every later request.
                inProgress = false;
            }
        }

        void cancel() {
            cancelled = true;
        }
    }

    /**
     * An inner class so that it can read mPrepared, the GPS helper and the transition manager of
     * the presenter that built the tile.
     */
    private class SwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
        private final Context context;
        private final SettingsItem item;

        private SwitchChangeListener(Context context, SettingsItem item) {
            this.context = context;
            this.item = item;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, final boolean newValue) {
            final SharedPreferences.Editor preferences;

            final UrlSchemeHandler.SchemeUrlBuilder builder;
            switch (item.getItemType()) {
                // Turning location off writes false at once. Turning it on, in order, shows the
                // disabled message and re-syncs when location is auto-denied, does nothing when
                // already on, asks for GPS directly when there is no agreement URL, and otherwise
                // routes to the agreement URL.
                case LOCATION_INFO:
                    if (!mPrepared) {
                        return;
                    }

                    if (!newValue) {
                        new AppPreferences(context).edit()
                                .putBoolean("settings.gps_enabled", false)
                                .apply();
                        return;
                    }

                    if (mGpsDialogHelper.isLocationAutoDenied()) {
                        mGpsDialogHelper.showDisabledMessage();
                        configureLocationSettingView();
                        return;
                    }

                    if (isLocationSettingOn()) {
                        // it is already on
                        return;
                    }

                    String stringURL = MobileAppModel.getInstance().getCachedStart()
                            .get("agreement_location_url");
                    if (TextUtils.isEmpty(stringURL)) {
                        mGpsDialogHelper.requestGps();
                        return;
                    }
                    builder = new UrlSchemeHandler.SchemeUrlBuilder(stringURL);
                    break;

                // Vibration and sound only store the new value, and only while prepared;
                // programmatic changes made during sync are dropped.
                case PUSH_VIBRATION:
                    if (mPrepared) {
                        preferences = new AppPreferences(context).edit();
                        preferences.putBoolean("settings.push_vibration_enabled",
                                newValue).apply();
                    }
                    return;

                case PUSH_SOUND:
                    if (mPrepared) {
                        preferences = new AppPreferences(context).edit();
                        preferences.putBoolean("settings.push_sound_enabled",
                                newValue).apply();
                    }
                    return;

                // Turning push on with an agreement URL routes to that URL without calling the
                // server. Any other change is sent to the server, and a successful turn-off that
                // has an agreement URL shows a dialog whose message is the current date formatted
                // with the resource pattern.
                case PUSH_SETTING:
                    if (!mPrepared) {
                        return;
                    }

                    String agreementURL = MobileAppModel.getInstance().getCachedStart()
                            .get("agreement_push_set_url");
                    if (!TextUtils.isEmpty(agreementURL) && newValue) {
                        builder = new UrlSchemeHandler.SchemeUrlBuilder(agreementURL);
                        break;
                    }
                    MessageModel.getInstance().updateNotificationSetting(newValue,
                            new ResponseCallback<NotificationSettings>() {
                        @Override
                        public void onSuccess(@NonNull NotificationSettings response) {
                            updateDeviceSetting(true);
                            if (!TextUtils.isEmpty(agreementURL) && !newValue) {
                                final BaseBindingResources res = new BaseBindingResources();
                                CommonDialog.openDialog(mTransitionManager, res.push_notification_offed_title,
                                                        getCurrentDateString(res.push_notification_offed_message),
                                                        res.message_ok, null, null);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, @Nullable NotificationSettings response) {
                            // On failure the switch is reset to MessageModel's state without
                            // firing its listener, and the setting is read again.
                            configurePushSettingView();
                            updateDeviceSetting(true);
                        }
                    });
                    return;

                default:
                    return;
            }

            // Reached only from the two break paths, the location agreement URL and the push
            // agreement URL, which are the only places that assign builder.
            Uri uri = builder.build();
            mTransitionManager.routeUri(uri);
        }
    }
}

/*
 * Runs the settings page inside the pager by handing its views and helpers to a SettingsPresenter,
 * which builds the tiles from the cached settings layout. onActivityCreated wires the message view
 * as the transition manager, the binding's container and scroll view, the GPS helper and the
 * location permission object into the presenter before asking it to build the layout. The
 * fragment's lifecycle callbacks are passed on to the presenter: start and stop go to the
 * presenter directly, and while resumed each back-stack change makes it refresh the linkage tiles.
 * Permission results go to the shared LocationPermission.
 */
package com.dorritor.ja.catalogue.components.axes.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;
import com.dorritor.ja.catalogue.binding.FragmentSettingsContainerBinding;
import com.dorritor.ja.catalogue.components.common.AutoState;
import com.dorritor.ja.catalogue.analytics.AnalyticsTracker;
import com.dorritor.ja.catalogue.dialog.GpsSettingsHelper;
import com.dorritor.ja.catalogue.core.pager.PageFragment;
import com.dorritor.ja.catalogue.title.TitleBarController;
import com.dorritor.ja.catalogue.models.api.mobileapp.BaseLayoutObject;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.permission.LocationPermission;

public class SettingsFragment extends PageFragment
        implements TitleBarController.TitleCallback, FragmentManager.OnBackStackChangedListener {

    private FragmentSettingsContainerBinding binding;
    @AutoState
    private SettingsPresenter settingsPresenter;
    private GpsSettingsHelper gpsDialogHelper;
    /**
     * Created with the fragment, so the GPS helper and the presenter both receive this one
     * instance and see the same grant state.
     */
    private LocationPermission locationPermissionManager = new LocationPermission(this);

    @Override
    public void initWithArguments(@NonNull Bundle arguments) {
        super.initWithArguments(arguments);
        // Each time the page is selected, the presenter re-reads the push setting if no read has
        // succeeded yet, refreshes the linkage tiles and re-syncs the switches.
        settingsPresenter.onPageSelected();
        new AnalyticsTracker().trackTap("/membership/settings/", "/membership/");
    }

    @Nullable
    @Override
    public String getTitle() {
        return new BaseBindingResources().nav_settings;
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "settings";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A presenter is created only when none is held, so an existing one keeps its fields
        // (scroll position, flags) and is only rebound to the new views below.
        if (settingsPresenter == null) {
            settingsPresenter = createPresenter();
        }

        if (gpsDialogHelper == null) {
            gpsDialogHelper = new GpsSettingsHelper((CatalogueBaseActivity) getActivity(),
                                                    locationPermissionManager,
                                                    getMessageView());
        }

        // All setters run before setupSettingsLayout, because building the tiles uses the
        // container, the transition manager for click listeners and the GPS helper for the
        // location switch.
        settingsPresenter.setTransitionManager(getMessageView());
        settingsPresenter.setContainer(binding.container);
        settingsPresenter.setOnScrollListener(binding.scrollView);
        settingsPresenter.setGpsDialogHelper(gpsDialogHelper);
        settingsPresenter.setLocationPermissionManager(locationPermissionManager);
        settingsPresenter.setupSettingsLayout(getSettingsLayout());
    }

    @Override
    public void onBackStackChanged() {
        settingsPresenter.executeLinkageSettingUpdater();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is created here, and onActivityCreated later reads binding.container and
        // binding.scrollView from it.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_settings_container, container, false);
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so back-stack changes only refresh linkage
        // while the page is resumed.
        getMessageView().removeBackStackListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the shared permission object can update its state, which
        // isLocationSettingOn in the presenter reads.
        locationPermissionManager.handleResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        getMessageView().addBackStackListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        settingsPresenter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        settingsPresenter.onStop();
    }

    @NonNull
    public SettingsPresenter createPresenter() {
        return new SettingsPresenter(getContext());
    }

    public BaseLayoutObject getSettingsLayout() {
        // May return null, in which case the presenter clears the container and shows no tiles.
        return MobileAppModel.getInstance().getCachedSettingsLayout();
    }
}

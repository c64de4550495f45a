/*
 * Shows one store's details with a map marker and favourite, call, route and recruit buttons. The
 * store number comes from the fragment arguments. onActivityCreated creates the controller when
 * none exists and wires the buttons to it. onResume then either starts a load, posting the display
 * to the main thread once loading finishes, or displays the data directly. The binding is built in
 * onCreateView before those callbacks use it. A GPS state listener is added in onResume and
 * removed in onPause to keep the binding's GPS flag current.
 */
package com.dorritor.ja.catalogue.components.store_detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.BaseFragment;
import com.dorritor.ja.catalogue.binding.StoreDetailBinding;
import com.dorritor.ja.catalogue.components.common.AutoState;
import com.dorritor.ja.catalogue.components.common.ViewUtils;
import com.dorritor.ja.catalogue.dialog.CommonToast;
import com.dorritor.ja.catalogue.location.GeolocationController;
import com.dorritor.ja.catalogue.lib.map.MapController;
import com.dorritor.ja.catalogue.title.ToolbarTitle;
import com.dorritor.ja.catalogue.managers.deeplink.DeepLinkGuard;
import com.dorritor.ja.catalogue.permission.LocationPermission;

public class StoreDetailFragment extends BaseFragment {

	private StoreDetailBinding binding;

	@AutoState
	private StoreDetailController detailView;
	private MapController mapController;
	/**
	 * Shared with the map controller and the route button; permission results are forwarded to it
	 * in onRequestPermissionsResult.
	 */
	private LocationPermission permissionHandler = new LocationPermission(this);
	/**
	 * Set when a new controller is created, so that onResume fetches the store detail instead of
	 * displaying at once.
	 */
	private boolean pendingLoad;
	private GeolocationController.GpsStateListener locationListener = new GeolocationController.GpsStateListener() {
		@Override
		public void onGpsEnabled() {
			// Each callback changes the flag only when the device location setting agrees with the
			// event; an event that contradicts the setting is ignored.
			if (!ViewUtils.isLocationEnabled(getContext())) {
				return;
			}
			if (binding != null) {
				binding.setGpsEnabled(GeolocationController.getInstance().isGpsEnabled());
			}
		}

		@Override
		public void onGpsDisabled() {
			if (ViewUtils.isLocationEnabled(getContext())) {
				return;
			}
			if (binding != null) {
				binding.setGpsEnabled(false);
			}
		}
	};

	@Nullable
	@Override
	public String getTitle() {
		return "";
	}

	@NonNull
	@Override
	public String getScreenName() {
		// Example: store number 123 gives "/store_detail/123/"; a missing number gives an empty
		// screen name.
		String storeNo = releaseTransitionHelper();
		if (storeNo.isEmpty()) {
			return "";
		}
		return "/store_detail/{store_no}/".replace("{store_no}", storeNo);
	}

	@Override
	public int getMenuResId() {
		return 3;
	}

	@NonNull
	private String releaseTransitionHelper() {
		// Gives an empty string when the argument is absent; the arguments bundle itself must
		// exist.
		return getArguments().getString("scheme:store_no", "");
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The controller is created only when the field is null; when it already holds one, no
		// load is requested and pendingLoad is not set here.
		if (detailView == null) {
			pendingLoad = true;

			detailView = new StoreDetailController();
			detailView.setStoreNo(releaseTransitionHelper());

			// The initial favourite state is fetched only when favourites are allowed, and its
			// callback writes straight to the binding.
			if (DeepLinkGuard.getInstance().isFavoriteAllowed()) {
				detailView.turnOnIfStoreIsFavorite(new StoreDetailController.FavoriteCallback() {

					@Override
					public void onFavoriteChanged(boolean actived) {
						binding.setFavorite(actived);

					}
				});
			}
		}
		// Listeners are attached on every call, using the views from the binding made in
		// onCreateView, so each newly created view gets them.
		detailView.setOnScrollChangeListener(binding.scrollView);
		detailView.setOnFavoriteButtonClickListener(binding.favoriteButton, new StoreDetailController.FavoriteCallback() {
			@Override
			public void onFavoriteChanged(boolean activated) {
				// A toast confirms the add or remove before the binding's favourite flag is
				// updated.
				String text = activated ? new BaseBindingResources().store_checkin_added_to_favorites : new BaseBindingResources().store_checkin_removed_to_favorites;
				CommonToast.create(getContext(), text, Toast.LENGTH_SHORT).show();
				binding.setFavorite(activated);
			}
		});
		detailView.setOnCallPhoneButtonClickListener(binding.callPhoneButton, getMessageView());
		detailView.setOnSeeRouteButtonClickListener(binding.seeRouteButton, getMessageView(), permissionHandler);
		detailView.setOnRecruitRegionalButtonClickListener(binding.recruitRegionalButton,getMessageView());
		detailView.setOnRecruitRegularButtonClickListener(binding.recruitRegularButton,getMessageView());
	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = StoreDetailBinding.inflate(inflater, container, false);
		binding.setResources(new BaseBindingResources());
		// Whether the favourite button is available is fixed when the view is created, using the
		// deep link guard.
		binding.setFavoriteEnabled(DeepLinkGuard.getInstance().isFavoriteAllowed());

		// The map is controlled through the scroll view and the map fragment id, and it uses the
		// same permission handler as the route button.
		mapController = new MapController(binding.scrollView, R.id.mapFragment2);
		mapController.setLocationPermission(permissionHandler);

		return binding.getRoot();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removing the listener here pairs with adding it in onResume, so it is registered only
		// while the fragment is resumed.
		GeolocationController.getInstance().removeStateListener(locationListener);
		mapController.pause();
	}

	@Override
	public void onRequestPermissionsResult(
			int requestCode,
			@NonNull String[] permissions,
			@NonNull int[] grantResults
	) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		permissionHandler.handleResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The current GPS state is copied before the listener is registered, so the binding is
		// correct even if no change event arrives.
		binding.setGpsEnabled(GeolocationController.getInstance().isGpsEnabled());
		GeolocationController.getInstance().addStateListener(locationListener);

		if (pendingLoad) {
			detailView.getStoreDetail(new StoreDetailController.LoadedCallback() {
				@Override
				public void onLoaded() {
					// View updates must run on the main looper, so the display step is posted
					// there.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							displayStoreDetail();
						}
					});
				}
			});
		} else {
			displayStoreDetail();
		}
		if (mapController != null) {
			mapController.resume();
		}
	}

	private void displayStoreDetail() {
		StoreDetailData storeDetailData = detailView.getStoreDetailData();
		// Nothing is shown while the controller has no data. The marker uses getLatLng, so a store
		// without valid coordinates is placed at the app's default location.
		if (storeDetailData != null) {
			getTransitionHelper().showTitleWithPriority(storeDetailData.getStoreName(), ToolbarTitle.Priority.DEMANDED);

			binding.setStoreDetailData(storeDetailData);
			mapController.showMarker(storeDetailData.getLatLng(), storeDetailData.getStoreName());
		}
	}
}

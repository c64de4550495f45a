/*
 * Shows a footer banner in a parent fragment's banner container, asking whether to check in at one
 * or more stores. show places it with the store array in its arguments. OK dismisses it and routes
 * a check-in link for a single store or a store-locator link for several. Cancel, the back key or
 * any change in the parent's child back stack only dismisses it. While shown, a global layout
 * listener reports each height change to a parent that implements BannerHeightListener, and
 * dismiss reports height 0 before removing the banner.
 */
package com.dorritor.ja.catalogue.components.check_in;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.BaseFragment;
import com.dorritor.ja.catalogue.binding.ButtonPanelBinding;
import com.dorritor.ja.catalogue.models.api.store.StoreList;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.analytics.AnalyticsTracker;

import java.io.Serializable;

/**
 * 店舗チェックイン時に表示可能なフッターのバナーを表すFragment。
 */
public class CheckInBannerFragment extends Fragment {

    /**
     * Implemented by a parent fragment to receive the banner's current height in pixels, and 0
     * once the banner is dismissed.
     */
    public interface BannerHeightListener {
        void onHeightChanged(int height);
    }

    /**
     * Cache of the stores argument, filled on the first call to getStores.
     */
    private StoreList.Result.Store[] stores;

    /**
     * Replaces whatever occupies the banner container in the given manager, while dismiss removes
     * through the parent fragment's child manager, so the two only match when the given manager is
     * that child manager. If commit throws, the fragment is still returned but never shown.
     */
    public static CheckInBannerFragment show(@NonNull FragmentManager fragmentManager, @NonNull StoreList.Result.Store[] stores) {
        CheckInBannerFragment fragment = new CheckInBannerFragment();
        Bundle args = new Bundle();
        {
            args.putSerializable("stores", stores);
        }
        fragment.setArguments(args);
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.frameLayoutCheckInBannerContainer, fragment);
            ft.commit();
        } catch (IllegalStateException e) {
            // commitできない状態での例外は無視する
        }
        return fragment;
    }

    /**
     * Does nothing when the container is empty or holds another fragment type.
     */
    public static void dismissFrom(@NonNull FragmentManager fragmentManager) {
        Fragment f = fragmentManager.findFragmentById(R.id.frameLayoutCheckInBannerContainer);
        if (f instanceof CheckInBannerFragment) {
            ((CheckInBannerFragment) f).dismiss();
        }
    }

    private ButtonPanelBinding binding;
    private FragmentManager.OnBackStackChangedListener backStackListener;

    /**
     * Requires the arguments set by show; reading before they exist fails.
     */
    private StoreList.Result.Store[] getStores() {
        if (stores == null) {
            Serializable c = getArguments().getSerializable("stores");
            stores = (StoreList.Result.Store[]) c;
        }
        return stores;
    }

    private int lastHeight;

    /**
     * Calls notifyParentHeight only when the measured height differs from the last one sent, e.g.
     * 0 then 120 reports 120, and a repeated 120 reports nothing.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            View v = getView();
            if (v == null) {
                return;
            }
            int currentHeight = v.getHeight();
            if (lastHeight != currentHeight) {
                lastHeight = currentHeight;
                notifyParentHeight();
            }
        }
    };

    /**
     * Skips reporting when there is no parent or its view is gone.
     */
    private void notifyParentHeight() {
        Fragment parent = getParentFragment();
        if (parent == null || parent.getView() == null) {
            return;
        }
        if (parent instanceof BannerHeightListener) {
            ((BannerHeightListener) parent).onHeightChanged(lastHeight);
        }
    }

    /**
     * Needs a BaseFragment parent to route through its transition manager. One store gives a
     * checkin link carrying that store's query; otherwise store ids are joined by commas, e.g. ids
     * 3, 8 and 15 give store_no=3,8,15 on the store locator link, and an empty array gives an
     * empty store_no.
     */
    private void openCheckInScheme() {
        Fragment parent = getParentFragment();
        if (parent instanceof BaseFragment == false) {
            return;
        }
        TransitionManager transitionManager = ((BaseFragment) parent).getMessageView();
        UrlSchemeHandler.SchemeUrlBuilder builder;
        if (getStores().length == 1) {
            builder = new UrlSchemeHandler.SchemeUrlBuilder("shopapp://checkin");
            {
                CheckInStore.createFrom(getStores()[0]).addQueryTo(builder);
            }
        } else {
            String storeList = "";
            for (StoreList.Result.Store store : getStores()) {
                if (storeList.length() != 0) {
                    storeList += ",";
                }
                storeList += store.store_id;
            }
            builder = new UrlSchemeHandler.SchemeUrlBuilder("shopapp://storelocator");
            builder.addQuery("store_no", storeList);
        }
        builder.addQuery("transition", "push");// スタックを重ねる
        transitionManager.routeUri(builder.build());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String message;

        // Exactly one store gets the message formatted with its name; zero or several get the
        // multi-store message.
        if (getStores().length == 1) {
            message = String.format(
                new BaseBindingResources().store_checkin_confirm_single,
                getStores()[0].store_name.toString()
            );
        } else {
            message = new BaseBindingResources().store_checkin_confirm_multi;
        }
        binding.setMessageText(message);
        // The primary button carries the cancel label set in onCreateView.
        binding.primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AnalyticsTracker().trackTap("checkin_cancel", "/shopapp/");
                dismiss();
            }
        });
        binding.secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AnalyticsTracker().trackTap("checkin_ok", "/shopapp/");
                dismiss();
                // Runs after dismiss because commit only schedules the removal, so
                // getParentFragment still returns the parent here.
                openCheckInScheme();
            }
        });

        // ストアIDの一覧を生成
        String[] storeIdStrings = new String[getStores().length];
        for (int i = 0; i < storeIdStrings.length; ++i) {
            storeIdStrings[i] = String.valueOf(getStores()[i].store_id);
        }

        // For store ids 12 and 34 this tracks checkin(12,34).
        String trackingName = String.format("checkin(%s)", TextUtils.join(",", storeIdStrings));
        new AnalyticsTracker().trackImpression(trackingName, "/shopapp/");


        View v = getView();
        if (v == null) {
            return;
        }
        // Attached here and detached in dismiss; without it the parent never learns the banner's
        // height.
        v.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        // The view must be focusable and focused for the back-key listener to receive key events.
        v.setFocusableInTouchMode(true);
        v.requestFocus();

        // 親のバックスタックが変化したらバナーを閉じる
        Fragment parent = getParentFragment();
        // Any push or pop on the parent's child back stack closes the banner.
        if (parent != null) {
            backStackListener = new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    dismiss();
                }
            };
            parent.getChildFragmentManager().addOnBackStackChangedListener(backStackListener);
        }
    }

    /**
     * Removing the listener keeps later back stack changes from calling dismiss on a banner whose
     * view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Fragment parent = getParentFragment();
        if (parent != null && backStackListener != null) {
            parent.getChildFragmentManager().removeOnBackStackChangedListener(backStackListener);
        }
        backStackListener = null;
    }

    /**
     * Does nothing without a parent, since both the height report and the removal go through it.
     */
    public void dismiss() {
        Fragment parent = getParentFragment();
        if (parent == null) {
            return;
        }
        View v = getView();
        if (v != null) {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        // Resets the height so the parent is told 0 before the banner is removed.
        lastHeight = 0;
        notifyParentHeight();

        FragmentTransaction transaction = parent.getChildFragmentManager().beginTransaction();
        transaction.remove(this).commit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        BaseBindingResources baseBindingResources = new BaseBindingResources();
        binding = DataBindingUtil.inflate(inflater, R.layout.view_check_in_banner, container, false);
        binding.setSecondaryLabel(baseBindingResources.message_ok);
        binding.setPrimaryLabel(baseBindingResources.message_cancel);
        return binding.getRoot();
    }
}

/*
 * Shows a banner inside a parent fragment's container that asks the user to link, with text taken
 * from BaseBindingResources. The static helpers let the parent add the banner to the container
 * view id or remove it. The button routes the cached start_linkage_url through the parent's
 * TransitionManager. The close button, or any back stack change in the parent's child manager,
 * dismisses the banner, which removes the fragment and, when the parent is a CatalogTabFragment,
 * marks linkage handled so that parent stops checking.
 */
package com.dorritor.ja.catalogue.tabs.catalog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.BaseFragment;
import com.dorritor.ja.catalogue.binding.ItemHeaderBinding;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;

public class LinkageRequiredBannerFragment extends Fragment {
    /**
     * Does nothing when the container holds no fragment or holds a fragment of another type.
     */
    public static void dismissFrom(@NonNull FragmentManager fm) {
        Fragment existing = fm.findFragmentById(R.id.frameLayoutLinkageRequiredBannerContainer);
        if (existing instanceof LinkageRequiredBannerFragment) {
            ((LinkageRequiredBannerFragment)existing).dismiss();
        }
    }
    /**
     * The fragment is returned even when the commit threw, in which case it was never added.
     */
    public static LinkageRequiredBannerFragment showIn(@NonNull FragmentManager fm) {
        LinkageRequiredBannerFragment fragment = new LinkageRequiredBannerFragment();
        try {
            // replace swaps out whatever already occupies the container, so repeated calls leave a
            // single banner there.
            fm.beginTransaction()
                .replace(R.id.frameLayoutLinkageRequiredBannerContainer, fragment)
                .commit();
        } catch (IllegalStateException e) {
            // 状態保存後のコミットは無視する
        }
        return fragment;
    }

    private ItemHeaderBinding binding;
    private FragmentManager.OnBackStackChangedListener backStackListener;

    /**
     * Acts only inside a BaseFragment parent; the URL comes from the cached start data and is
     * wrapped by SchemeUrlBuilder before routing.
     */
    private void openLinkage() {
        Fragment parent = getParentFragment();
        if (parent instanceof BaseFragment) {
            TransitionManager container = ((BaseFragment)parent).getMessageView();
            Start start = MobileAppModel.getInstance().getCachedStart();
            String url = start.get("start_linkage_url");
            container.routeUri(new UrlSchemeHandler.SchemeUrlBuilder(url).build());
        }
    }

    /**
     * Without a parent there is no manager to remove from, so the call returns early; the removal
     * is committed, which schedules it rather than running it at once.
     */
    public void dismiss() {
        Fragment parent = getParentFragment();
        if (parent == null) {
            return;
        }
        parent.getChildFragmentManager()
                .beginTransaction()
                .remove(this)
                .commit();
        if (parent instanceof CatalogTabFragment) {
            // 去ってしまえばもう表示しないので、以降は元タブを開き直してもチェックしない
            ((CatalogTabFragment)parent).markLinkageHandled();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // binding is set in onCreateView, which the framework runs before onActivityCreated, so it
        // is non-null here.
        binding.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLinkage();
            }
        });
        binding.imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The listener stays on the parent's manager until this banner's view is destroyed, so
        // every back stack change until then calls dismiss again.
        Fragment parent = getParentFragment();
        if (parent != null) {
            // バックスタックが変わったら閉じる
            backStackListener = new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    dismiss();
                }
            };
            parent.getChildFragmentManager().addOnBackStackChangedListener(backStackListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Fragment parent = getParentFragment();
        // Removing the same listener instance that was added stops later back stack changes from
        // calling dismiss on a banner that has no view.
        if (parent != null && backStackListener != null) {
            parent.getChildFragmentManager().removeOnBackStackChangedListener(backStackListener);
        }
        backStackListener = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        BaseBindingResources resources = new BaseBindingResources();
        binding = DataBindingUtil.inflate(inflater, R.layout.view_linkage_required_banner, container, false);
        // The subtitle gets linkage_banner_text and the title gets linkage_banner_button_text.
        binding.setSubtitle(resources.linkage_banner_text);
        binding.setTitle(resources.linkage_banner_button_text);
        return binding.getRoot();
    }

}

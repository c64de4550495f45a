/*
 * Looks up a typed barcode number with CatalogModel and routes to the first matching item's page.
 * The inflated layout's root is the search tile itself, so it is returned as the fragment view.
 * Its search listener sends the lookup, and a success with no matches shows a short toast instead.
 */
package com.dorritor.ja.catalogue.components.search.barcode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.BaseFragment;
import com.dorritor.ja.catalogue.components.common.view.CommonWordSearchTileView;
import com.dorritor.ja.catalogue.dialog.CommonToast;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.catalog.CatalogModel;
import com.dorritor.ja.catalogue.models.api.catalog.LookUp;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;

/**
 * Stand-in for the camera barcode scanner, a device this build has no access to: the barcode number is
 * typed instead, looked up with lookUpProduct, and the found item's page is opened.
 */
public class BarcodeScanFragment extends BaseFragment {

    @Nullable
    @Override
    public String getTitle() {
        return new BaseBindingResources().nav_barcode_scan;
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "barcode_scan";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One resources object serves both the hint and the not-found toast.
        final BaseBindingResources resources = new BaseBindingResources();
        CommonWordSearchTileView input = (CommonWordSearchTileView) inflater.inflate(R.layout.fragment_barcode_scan, container, false);
        input.setHint(resources.barcode_scan_input);
        input.setOnSearchListener(new CommonWordSearchTileView.OnSearchListener() {
            @Override
            public void onSearch(@NonNull CharSequence number) {
                CatalogModel.getInstance().lookUpProduct(number.toString(), new ResponseCallback<LookUp[]>() {
                    @Override
                    public void onSuccess(@NonNull LookUp[] found) {
                        // An empty array is a success with no matches, so it is checked before
                        // found[0] is read.
                        if (found.length == 0) {
                            CommonToast.create(getContext(), resources.barcode_scan_not_found, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only the first match is opened. Its item_url goes through
                        // SchemeUrlBuilder and is routed by this screen's message view.
                        getMessageView().routeUri(new UrlSchemeHandler.SchemeUrlBuilder(found[0].item_url).build());
                    }

                    // A failed lookup shows nothing.
                    @Override
                    public void onFailure(int code, @Nullable LookUp[] found) {
                    }
                });
            }

            @Override
            public void onScanClicked() {
            }
        });
        return input;
    }
}

/*
 * Builds one tappable banner cell from an include-area column. The constructor inflates the
 * layout, keeps the image view for the caller to fill through getImageView, and installs a click
 * listener. A tap with one transition routes its link through the TransitionManager. A tap with
 * several opens a SelectionDialogFragment that lists them and routes the one picked. A tap with
 * none does nothing. Each routed tap is logged to AnalyticsTracker when a non-empty screen name
 * was given.
 */
package com.dorritor.ja.catalogue.components.include_area;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.analytics.AnalyticsTracker;
import com.dorritor.ja.catalogue.dialog.SelectionDialogFragment;
import com.dorritor.ja.catalogue.models.api.mobileapp.IncludeAreaLayout;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;

import java.util.Arrays;

/**
 * Include-area banner view. Tapping it opens its transition link, or a selection list when there are several.
 *
 */
public class IncludeAreaView extends FrameLayout {

    private ImageView imageView;

    public IncludeAreaView(Context context, final TransitionManager transitionManager, final IncludeAreaLayout.Results.IncludeAreaColumn areaColumn, final String screenName) {
        super(context);
        // Inflating with this as the root attaches the layout to this FrameLayout, so rootView is
        // this view itself.
        final View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_include_area, this);

        imageView = rootView.findViewById(R.id.imageView);
        (areaColumn.transition != null && areaColumn.transition.length != 0 ? rootView.findViewById(R.id.viewTouchEffectLayer) : rootView.findViewById(R.id.viewTouchEffectLayer)).setVisibility(areaColumn.transition != null && areaColumn.transition.length != 0 ? View.VISIBLE :View.INVISIBLE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (areaColumn.transition != null && areaColumn.transition.length != 0) {
                    if (areaColumn.transition.length != 1) {
                        // With several transitions, the adapter lists them in the dialog and
                        // nothing is routed until the user picks one.
                        SelectionDialogFragment.show(transitionManager, null, null, new TransitionTitleAdapter(getContext(), Arrays.asList(areaColumn.transition)), new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The type check guards the cast, so an item of another type is
                                // ignored and leaves the dialog open.
                                if (parent.getItemAtPosition(position) instanceof IncludeAreaLayout.Results.IncludeAreaColumn.Transition) {
                                    IncludeAreaLayout.Results.IncludeAreaColumn.Transition transition = (IncludeAreaLayout.Results.IncludeAreaColumn.Transition) parent.getItemAtPosition(position);
                                    Uri uri = new UrlSchemeHandler.SchemeUrlBuilder(transition.link).build();
                                    transitionManager.routeUri(uri);
                                    SelectionDialogFragment.dismissDialog();
                                    if (!TextUtils.isEmpty(screenName)) {
                                        String path = String.format("banners_v2(%s,%s,%s)", transition.link, areaColumn.id, (areaColumn.position));
                                        AnalyticsTracker analyticsTracker = new AnalyticsTracker();
                                        analyticsTracker.trackTap(path, screenName);
                                    }
                                }
                            }
                        });
                    } else {
                        // With exactly one transition, its link is routed straight away and no
                        // choice is shown.
                        Uri uri = new UrlSchemeHandler.SchemeUrlBuilder(areaColumn.transition[0].link).build();
                        transitionManager.routeUri(uri);
                        SelectionDialogFragment.dismissDialog();
                        if (!TextUtils.isEmpty(screenName)) {
                            String path = String.format("banners_v2(%s,%s,%s)", areaColumn.transition[0].link, areaColumn.id, (areaColumn.position));
                            AnalyticsTracker analyticsTracker = new AnalyticsTracker();
                            analyticsTracker.trackTap(path, screenName);
                        }
                    }
                }
            }
        });

    }

    @NonNull
    public ImageView getImageView() {
        return imageView;
    }
}

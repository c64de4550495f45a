/*
 * Builds include-area rows into LinearLayouts supplied by the caller, one IncludeAreaColumnsView
 * per row with white spacers between rows. render takes the rows either from the caller or, for
 * the given type, from the first result of the cached layout. It also records the container and
 * TransitionManager per type through weak references. After registerObserver, the first non-null
 * layout change re-renders each recorded container that is still shown and whose handler is still
 * alive. It then clears the records and unregisters. The instance comes from the application's
 * singleton store.
 */
package com.dorritor.ja.catalogue.components.include_area;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.models.api.DataObserver;
import com.dorritor.ja.catalogue.models.api.mobileapp.IncludeAreaLayout;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class IncludeAreaManager {


    /**
     * Each constant selects one column group of the layout's first result in selectColumns.
     */
    public enum IncludeAreaType {
        Story,
        Chirashi,
        ChirashiStoreNews,
        Message,
        Membership,
        Store,
        CheckIn
    }

    /**
     * Keyed by type so that render can interrupt a thread recorded for the same type if it is
     * still running.
     */
    private final Map<IncludeAreaType, Thread> runningThreads = new HashMap<>();  //同じ種類のThreadが動いていたらInterruptさせる
    /**
     * Weak references let recorded containers and handlers be collected along with their screens;
     * the observer skips any that are gone.
     */
    private final Map<IncludeAreaType, WeakReference<LinearLayout>> layoutsByType = new HashMap<>();
    private final Map<IncludeAreaType, WeakReference<TransitionManager>> actionHandlers = new HashMap<>();
    private final DataObserver<IncludeAreaLayout> observer = new DataObserver<IncludeAreaLayout>() {
        @Override
        public void onChanged(IncludeAreaLayout includeAreaLayout) {
            if (includeAreaLayout == null) {
                return;
            }
            for (Map.Entry<IncludeAreaType, WeakReference<LinearLayout>> entry : layoutsByType.entrySet()) {
                IncludeAreaType type = entry.getKey();
                LinearLayout layout = entry.getValue().get();
                TransitionManager transitionManager = actionHandlers.get(type).get();
                // Only containers still on screen are redrawn; hidden or collected ones are simply
                // dropped by the clear below.
                if (layout != null && layout.isShown() && transitionManager != null) {
                    try {
                        // render replaces the value for this same key, which is not a structural
                        // change to the HashMap, so the loop keeps iterating. An exception from
                        // one container is dropped so the others are still drawn.
                        render(type, layout, transitionManager);
                    } catch (Exception ignored) {
                    }
                }
            }
            // Clearing and unregistering make this a one-time refresh. For another, render must
            // record containers anew and registerObserver must be called again.
            layoutsByType.clear();
            actionHandlers.clear();
            unregisterObserver();
        }
    };

    private IncludeAreaManager() {
    }

    @NonNull
    private IncludeAreaLayout.Results.IncludeAreaColumn[][] selectColumns(@NonNull IncludeAreaType type, @NonNull IncludeAreaLayout includeAreaLayout) {
        IncludeAreaLayout.Results.IncludeAreaColumn[][] columns = null;
        switch (type) {
            case Story:
                columns = includeAreaLayout.results[0].story;
                break;
            case Chirashi:
                columns = includeAreaLayout.results[0].chirashi;
                break;
            case ChirashiStoreNews:
                columns = includeAreaLayout.results[0].chirashi_storenews;
                break;
            case Message:
                columns = includeAreaLayout.results[0].message;
                break;
            case Membership:
                columns = includeAreaLayout.results[0].membership;
                break;
            case Store:
                columns = includeAreaLayout.results[0].store;
                break;
            case CheckIn:
                columns = includeAreaLayout.results[0].check_in;
                break;
        }
        if (columns == null) {
            columns = new IncludeAreaLayout.Results.IncludeAreaColumn[0][0];
        }
        return columns;
    }

    public static IncludeAreaManager getInstance() {
        // The constructor is private, so the application's singleton store holds the only instance
        // handed out here.
        return MainApplication.getInstance().getSingleton(IncludeAreaManager.class);
    }

    public void registerObserver() {
        MobileAppModel.getInstance().registerIncludeAreaLayoutObserver(observer);
    }

    public void addColumnsView(@NonNull LinearLayout container, @NonNull TransitionManager actionHandler,
                               @Nullable IncludeAreaLayout.Results.IncludeAreaColumn[] columns, @Nullable String label, int index) {
        addColumnsView(container, actionHandler, columns, label, index, false);
    }

    public void addColumnsView(@NonNull LinearLayout container, @NonNull TransitionManager actionHandler,
                               @Nullable IncludeAreaLayout.Results.IncludeAreaColumn[] columns, @Nullable String label, int index, boolean addBottomLine) {
        container.setOrientation(LinearLayout.VERTICAL);
        // AbsListView params are used because the container serves as a list item. They are set
        // before the early returns, so they apply even when nothing is added.
        container.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        IncludeAreaLayout layout = MobileAppModel.getInstance().getCachedIncludeAreaLayout();
        if (layout == null && columns == null) {
            return;
        }
        if (columns == null || columns.length == 0) {
            return;
        }
        Context context = container.getContext();
        // Rows after the first get a white spacer of standard_margin height above them, so the
        // first row sits flush with the container's top.
        if (index != 0) {
            View emptyView = new View(context);
            emptyView.setBackgroundColor(Color.WHITE);
            int emptyViewHeight = Math.round(context.getResources().getDimension(R.dimen.standard_margin));
            emptyView.setClickable(true);
            container.addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, emptyViewHeight));
        }

        // 0 when no layout is cached; IncludeAreaColumnsView then falls back to its default base
        // width.
        int baseWidth = layout != null && layout.results != null && layout.results.length > 0 ? layout.results[0].base_width : 0;
        IncludeAreaColumnsView view = new IncludeAreaColumnsView(context, actionHandler, columns, baseWidth, label);
        container.addView(view);
        if (addBottomLine) {
            View emptyView = new View(context);
            emptyView.setBackgroundColor(Color.WHITE);
            int emptyViewHeight = Math.round(context.getResources().getDimension(R.dimen.standard_margin));
            emptyView.setClickable(true);
            container.addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, emptyViewHeight));
        }
    }

    public void render(@NonNull IncludeAreaType type, @NonNull LinearLayout container, @NonNull TransitionManager actionHandler) {
        render(type, container, actionHandler, null);
    }

    public void render(@NonNull IncludeAreaType type, @NonNull LinearLayout container, @NonNull TransitionManager actionHandler, @Nullable IncludeAreaLayout.Results.IncludeAreaColumn[][] columns) {
        render(type, container, actionHandler, columns, null);
    }

    public void render(@NonNull IncludeAreaType type, @NonNull LinearLayout container, @NonNull TransitionManager actionHandler, @Nullable IncludeAreaLayout.Results.IncludeAreaColumn[][] columns, @Nullable String label) {
        Thread thread = runningThreads.get(type);
        if (thread != null) {
            if (thread.isAlive()) {
                thread.interrupt();  //もし同じ種類のThreadが動いていたらInterruptさせる
            }
        }
        // Recorded before the early return below. A container rendered before any layout is cached
        // is therefore still filled in by the observer once a layout arrives.
        layoutsByType.put(type, new WeakReference<>(container));
        actionHandlers.put(type, new WeakReference<>(actionHandler));

        IncludeAreaLayout layout = MobileAppModel.getInstance().getCachedIncludeAreaLayout();

        if (layout == null && columns == null) {
            return;
        }
        container.setOrientation(LinearLayout.VERTICAL);
        // Old rows are removed first, so a repeated render replaces the content rather than
        // appending to it.
        container.removeAllViews();
        if (columns == null) {
            columns = selectColumns(type, layout);
        }
        // The container is made visible only when there are rows. With none, it keeps its current
        // visibility but is left empty.
        if (columns.length != 0) {
            container.setVisibility(View.VISIBLE);
            container.setClickable(true);
        }
        for (int i = 0; i < columns.length; i++) {
            // The row index drives the spacing: row 0 gets no spacer above it, and every later row
            // does.
            addColumnsView(container, actionHandler, columns[i], label, i);
        }
    }

    public void unregisterObserver() {
        MobileAppModel.getInstance().unregisterIncludeAreaLayoutObserver(observer);
    }
}

/*
 * Keeps the toolbar title of one fragment in step with the fragment's state, its hosting activity
 * and the launch extras. The public show and restore calls build a ToolbarTitle and pass it to
 * applyTitle. applyTitle finds the toolbar text and image views, and resolveTitle chooses between
 * the stored title, activity-specific titles and the requested one by priority. A title that is
 * applied becomes currentTitle. The fragment is held weakly, so paths that need it stop once it is
 * gone. The controller listens to the fragment's child back stack until pushCurrentTitle
 * unregisters it and hands a copy of the current title back to the fragment.
 */
package com.dorritor.ja.catalogue.title;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseFragment;
import com.dorritor.ja.catalogue.MainActivity;
import com.dorritor.ja.catalogue.components.collection.FavoriteActivity;
import com.dorritor.ja.catalogue.components.collection.FavoriteTabFragment;
import com.dorritor.ja.catalogue.components.common.AppLog;
import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;

import java.lang.ref.WeakReference;

public class TitleBarController implements FragmentManager.OnBackStackChangedListener {

    /**
     * Last title that was applied, seeded from the fragment in the constructor. resolveTitle uses
     * it as the priority baseline.
     */
    private ToolbarTitle currentTitle;
    /**
     * Launch extras set by the restore methods; both scheme lookups return null until one of them
     * runs.
     */
    private Bundle extras;
    private final WeakReference<BaseFragment> fragmentRef;
    /**
     * When set, WebViewFragment skips its extras/main/collection title branch in resolveTitle.
     */
    private boolean titleLocked;

    public TitleBarController(@NonNull BaseFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
        fragment.getChildFragmentManager().addOnBackStackChangedListener(this); // Remember to remove.
        // Picks up the title that a previous controller stored on the fragment through
        // pushCurrentTitle.
        this.currentTitle = fragment.getListener();
    }

    /**
     * Called only from applyTitle after the fragment was checked non-null. A stored title wins
     * only with strictly higher priority: stored HIGH against a NORMAL preset gives 1 > 0, so the
     * stored copy is returned, while two NORMAL titles give 0, so the preset is used.
     */
    @Nullable
    private ToolbarTitle resolveTitle(@Nullable ToolbarTitle presetTitle) {
        BaseFragment fragment = this.fragmentRef.get();

        String mainTitle = getMainTitle();
        String fragmentTitle = getCollectionTitle();
        String collectionName = getCollectionName();

        if (this.currentTitle != null && (presetTitle == null || (this.currentTitle.compareTo(presetTitle)) > 0)) {
            return new ToolbarTitle(this.currentTitle);
        }
        // For web views, a title from the extras comes first, then the main title, then the
        // collection name, but the collection name only when the fragment was pushed.
        if (fragment instanceof WebViewFragment && !this.titleLocked) {
            String schemeTitle = getUqappSchemeTitle();
            if (schemeTitle != null) {
                return new ToolbarTitle(schemeTitle, null, ToolbarTitle.Priority.NORMAL);
            } else if (mainTitle != null) {
                return new ToolbarTitle(mainTitle, null, ToolbarTitle.Priority.NORMAL);
            } else if (collectionName != null && fragment.isTransitionPushed()) {
                return new ToolbarTitle(collectionName, null, ToolbarTitle.Priority.NORMAL);
            }
        }
        // Without a preset, only the main title can be produced; otherwise nothing is shown.
        if (presetTitle == null) {
            if (mainTitle != null) {
                return new ToolbarTitle(mainTitle, null, ToolbarTitle.Priority.NORMAL);
            }
            return null;
        } else if (fragment instanceof TitleCallback && (mainTitle != null && !fragment.isTransitionPushed())) {
            return new ToolbarTitle(mainTitle, null, ToolbarTitle.Priority.NORMAL);
        } else if (fragmentTitle != null && !fragment.isTransitionPushed()) {
            return new ToolbarTitle(fragmentTitle, null, ToolbarTitle.Priority.NORMAL);
        }
        // Returns a copy, so later priority changes don't alter the caller's object.
        return new ToolbarTitle(presetTitle);
    }

    /**
     * Uses the same toolbar search order as findTitleView but does not hide anything.
     */
    @Nullable
    private ImageView findTitleImage() {
        BaseFragment fragment = this.fragmentRef.get();
        if (fragment == null) return null;

        Activity activity = fragment.getActivity();
        if (activity == null) return null;

        View innerToolbarInFragment = fragment.getView() == null ? null :
                fragment.getView().findViewById(R.id.innerToolbar);
        View innerToolbar = activity.findViewById(R.id.innerToolbar);
        View activityToolbar = activity.findViewById(R.id.activityToolbar);

        if (activityToolbar != null) {
            return activityToolbar.findViewById(R.id.imageViewTitle);
        } else if (innerToolbar != null && innerToolbar != innerToolbarInFragment) {
            return innerToolbar.findViewById(R.id.imageViewTitle);
        } else if (innerToolbarInFragment != null) {
            return innerToolbarInFragment.findViewById(R.id.imageViewTitle);
        }
        return null;
    }

    /**
     * Returns null when the fragment is gone or not resumed, when there is no text view or when
     * nothing resolves. showTitle then leaves currentTitle unchanged.
     */
    @Nullable
    private ToolbarTitle applyTitle(@Nullable ToolbarTitle presetTitle) {
        BaseFragment fragment = this.fragmentRef.get();
        if (fragment == null) return null;
        if (!fragment.isResumed()) return null;

        TextView textView = findTitleView();
        if (textView == null) return null;
        ToolbarTitle title = resolveTitle(presetTitle);
        if (title == null) return null;

        ImageView imageView = findTitleImage();
        // The image replaces the text only when the text is empty and a bitmap and an image view
        // exist. Otherwise the text is shown and the image is hidden.
        if (TextUtils.isEmpty(title.getTitle()) && title.getImage() != null && imageView != null) {
            imageView.setImageBitmap(title.getImage());
            imageView.setVisibility(View.VISIBLE);
            textView.setText("");
        } else {
            textView.setText(title.getTitle());
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
        }
        return title;
    }

    /**
     * When an activity-level toolbar is used, the fragment's own inner toolbar is hidden so the
     * title doesn't show twice.
     */
    @Nullable
    private TextView findTitleView() {
        BaseFragment fragment = this.fragmentRef.get();
        if (fragment == null) return null;

        Activity activity = fragment.getActivity();
        if (activity == null) return null;

        View innerToolbarInFragment = fragment.getView() == null ? null :
                fragment.getView().findViewById(R.id.innerToolbar);
        View innerToolbar = activity.findViewById(R.id.innerToolbar);
        View activityToolbar = activity.findViewById(R.id.activityToolbar);

        View toolbar;
        if (activityToolbar != null) {
            if (innerToolbarInFragment != null) {
                innerToolbarInFragment.setVisibility(View.GONE);
            }
            toolbar = activityToolbar;
        } else if (innerToolbar != null && innerToolbar != innerToolbarInFragment) {
            if (innerToolbarInFragment != null) {
                innerToolbarInFragment.setVisibility(View.GONE);
            }
            toolbar = innerToolbar;
        } else if (innerToolbarInFragment != null) {
            toolbar = innerToolbarInFragment;
        } else {
            AppLog.logError(TitleBarController.class.getName(),
                    String.format("No toolbar was found. Check implementation around %s", fragment.getClass().getName()));
            return null;
        }
        return toolbar.findViewById(R.id.textViewTitle);
    }

    /**
     * Gives a value only inside FavoriteActivity, taken from the FavoriteTabFragment in
     * mainContents.
     */
    @Nullable
    private String getCollectionTitle() {
        BaseFragment fragment = this.fragmentRef.get();
        if (fragment == null) return null;

        FragmentActivity activity = fragment.getActivity();
        if (!(activity instanceof FavoriteActivity)) {
            return null;
        }

        Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.mainContents);
        if (main == null) {
            return null; // No fragment found
        } else if (main instanceof FavoriteTabFragment) {
            return ((FavoriteTabFragment) main).getTitle();
        }
        return null;
    }

    /**
     * Gives a value only for a WebViewFragment inside FavoriteActivity, and uses the static tab
     * label.
     */
    @Nullable
    private String getCollectionName() {
        BaseFragment fragment = this.fragmentRef.get();
        if (fragment == null) return null;

        Activity activity = fragment.getActivity();
        if (!(activity instanceof FavoriteActivity)) {
            return null;
        }
        if (!(fragment instanceof WebViewFragment)) {
            return null;
        }
        return FavoriteTabFragment.getFavoriteTabLabel();
    }

    /**
     * Gives a value only inside MainActivity, and uses the return value of
     * requestLocationPermission as the title.
     */
    @Nullable
    private String getMainTitle() {
        BaseFragment fragment = this.fragmentRef.get();
        if (fragment == null) return null;

        FragmentActivity activity = fragment.getActivity();
        if (!(activity instanceof MainActivity)) {
            return null;
        }
        return ((MainActivity) activity).requestLocationPermission();
    }

    @Nullable
    private String getSchemeTitle() {
        if (extras == null) return null;
        return extras.getString("scheme:title");
    }

    /**
     * Reads two extras keys; the second is read only when the first is absent.
     */
    @Nullable
    private String getUqappSchemeTitle() {
        if (extras == null) return null;
        String title = extras.getString("scheme:uqapp_title");
        if (title == null) {
            title = extras.getString("scheme:uniqloapp_title");
        }
        return title;
    }

    /**
     * Stops back stack callbacks and stores a copy of the current title on the fragment. Every
     * priority from NORMAL up is set to HIGH: NORMAL or DEMANDED becomes HIGH, while VOLATILE
     * stays VOLATILE. A later controller then prefers the stored title over NORMAL presets.
     */
    public void pushCurrentTitle() {
        BaseFragment fragment = this.fragmentRef.get();
        if (fragment == null) {
            return;
        }
        fragment.getChildFragmentManager().removeOnBackStackChangedListener(this);
        if (this.currentTitle != null) {
            ToolbarTitle newTitle = new ToolbarTitle(this.currentTitle);
            if (newTitle.getPriority().compareTo(ToolbarTitle.Priority.NORMAL) >= 0) {
                newTitle.setPriority(ToolbarTitle.Priority.HIGH);
            }
            fragment.setListener(newTitle);
        } else {
            fragment.setListener(null);
        }
    }

    /**
     * Extras must be stored before the lookup. A missing scheme title reaches showTitle as null,
     * which resolves without a preset.
     */
    public void restoreTitle(@Nullable Bundle extras) {
        this.extras = extras;
        String title = getSchemeTitle();
        showTitleWithPriority(title, ToolbarTitle.Priority.NORMAL);
    }

    public void restoreTitleWithFallback(@Nullable Bundle extras, @Nullable String fallback) {
        this.extras = extras;
        String schemaTitle = getSchemeTitle();
        if (schemaTitle != null) {
            showTitleWithPriority(schemaTitle, ToolbarTitle.Priority.NORMAL);
        } else {
            showTitleWithPriority(fallback, ToolbarTitle.Priority.NORMAL);
        }
    }

    /**
     * The image is hidden first and shown again only if applyTitle picks a bitmap. Empty text
     * without a logo drops to LOWEST, so showTitle("", null, HIGH) loses to any stored title above
     * LOWEST.
     */
    public void showTitle(@Nullable String title, @Nullable Bitmap logo, ToolbarTitle.Priority priority) {
        ImageView imageView = findTitleImage();
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        ToolbarTitle toolbarTitle;
        if (title == null && logo == null) {
            toolbarTitle = applyTitle(null);
        } else {
            toolbarTitle = new ToolbarTitle(title, logo, priority);
            if (TextUtils.isEmpty(title) && logo == null) {
                toolbarTitle.setPriority(ToolbarTitle.Priority.LOWEST);
            }
            toolbarTitle = applyTitle(toolbarTitle);
        }
        // Keeps the previous title when applying failed, for example while the fragment is not
        // resumed.
        if (toolbarTitle != null) {
            this.currentTitle = toolbarTitle;
        }
    }

    public void showTitleWithPriority(@Nullable String title, ToolbarTitle.Priority priority) {
        showTitle(title, null, priority);
    }

    public void setTitleLocked(boolean locked) {
        this.titleLocked = locked;
    }

    /**
     * When the child back stack empties, the title is resolved again without a preset, so the
     * stored title or the main title comes back.
     */
    @Override
    public void onBackStackChanged() {
        BaseFragment fragment = this.fragmentRef.get();
        if (fragment == null) return;

        if (fragment.getChildFragmentManager().getBackStackEntryCount() == 0) {
            showTitleWithPriority(null, ToolbarTitle.Priority.NORMAL);
        }
    }

    /**
     * Marker: implementing fragments prefer the main title over a preset when not pushed.
     */
    public interface TitleCallback {
    }
}

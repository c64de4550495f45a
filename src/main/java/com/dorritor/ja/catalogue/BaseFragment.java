/*
 * Base for the app's fragment screens. It saves the @AutoState fields through AutoStateHelper when
 * instance state is saved and restores them in onCreate. On each resume it restores the title
 * through a TitleBarController created on demand. It drives an AnalyticsTracker from the view and
 * resume callbacks. The transition flags work with onCreateAnimation: onDestroyView sets
 * needRestorePush, and a fragment marked as pushed then gets one enter with R.anim.no_animation.
 * onPause pushes the current title and drops the controller, so the next onResume builds a new
 * one.
 */
package com.dorritor.ja.catalogue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.components.common.AppLog;
import com.dorritor.ja.catalogue.components.common.AutoState;
import com.dorritor.ja.catalogue.components.common.AutoStateHelper;
import com.dorritor.ja.catalogue.deeplink.MessageViewProvider;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.analytics.AnalyticsTracker;
import com.dorritor.ja.catalogue.title.TitleBarController;
import com.dorritor.ja.catalogue.title.ToolbarTitle;

/**
 * Implements MessageViewProvider by asking the hosting CatalogueBaseActivity for its message view.
 */
public abstract class BaseFragment extends Fragment implements MessageViewProvider {

    public interface ToolbarProvider {
        Drawable getNavigationIcon();

        View.OnClickListener getNavigationClickListener();
    }

    /**
     * Created by getTransitionHelper and set back to null in onPause, so each resume works with a
     * new controller.
     */
    private TitleBarController transitionHelper;

    @AutoState
    private boolean transitionPushed;

    /**
     * Set in onDestroyView and cleared by onCreateAnimation once it has suppressed one enter
     * animation.
     */
    @AutoState
    private boolean needRestorePush;

    @AutoState
    private boolean resumed;

    @AutoState
    private ToolbarTitle listener;

    /**
     * Its back stack observer starts in onViewCreated and stops in onDestroyView, so it matches
     * the view's lifetime.
     */
    protected AnalyticsTracker fragmentHelper = new AnalyticsTracker(this);

    @SuppressWarnings("SameReturnValue")
    public int getMenuResId() {
        return 0;
    }

    @IdRes
    public int getContainerId() {
        // Requires the fragment to be attached to a CatalogueBaseActivity; the cast fails under
        // any other host.
        return ((CatalogueBaseActivity) getActivity()).getContentContainerId();
    }

    @Nullable
    public String getTitle() {
        return null;
    }

    @NonNull
    public abstract String getScreenName();

    @Nullable
    public ToolbarTitle getListener() {
        return listener;
    }

    @Override
    @Nullable
    public TransitionManager getMessageView() {
        CatalogueBaseActivity activity = (CatalogueBaseActivity) getActivity();
        // Returns null while detached, because getActivity() is then null.
        if (activity == null) {
            return null;
        }
        return activity.getMessageView();
    }

    public TitleBarController getTransitionHelper() {
        if (transitionHelper == null) {
            transitionHelper = new TitleBarController(this);
        }
        return transitionHelper;
    }

    public void invalidateMenu() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Return whether markResumed() has been called.
     */
    public boolean isResumedOnce() {
        return resumed;
    }

    public boolean isTransitionPushed() {
        return transitionPushed;
    }

    public void setListener(@Nullable ToolbarTitle toolbarListener) {
        listener = toolbarListener;
    }

    public void setTransitionPushed(boolean isTransitionPushed) {
        transitionPushed = isTransitionPushed;
    }

    private void releaseTransitionHelper() {
        if (transitionHelper != null) {
            // Lets the controller push its current title before the reference is dropped;
            // applyArguments creates a new controller on the next resume.
            transitionHelper.pushCurrentTitle();
        }
        transitionHelper = null;
    }

    /**
     * Hook for subclasses.
     */
    protected void onPrepare() {
    }

    protected void onReady() {
    }

    public void markResumed() {
        resumed = true;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Brings back transitionPushed, needRestorePush, resumed and listener as they were saved.
        AutoStateHelper.restoreState(this, savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Skip the enter animation when a pushed fragment is shown again after its view was destroyed.
        int count = (isAdded() ? getParentFragmentManager().getBackStackEntryCount() : 0);
        AppLog.logWarning("BaseFragment",
                getClass().getName() + " count>>" + count
                        + " mNeedRestorePush>>" + needRestorePush
                        + " mIsTransitionPushed>> " + transitionPushed
                        + " transit>>" + transit
                        + " enter>>" + enter
                        + " nextAnim>>" + nextAnim);
        // Example: a pushed fragment whose view was destroyed is shown again with enter true; if
        // transit is 0 or the back stack has entries, it gets the no-op animation and
        // needRestorePush is cleared, so only this one entry is affected. Exit animations and
        // fragments never marked pushed keep the default.
        if (needRestorePush && transitionPushed && enter && (transit == 0 || count > 0)) {
            needRestorePush = false;
            return AnimationUtils.loadAnimation(getContext(), R.anim.no_animation);
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Arms the animation suppression for the next time this fragment enters.
        needRestorePush = true;
        fragmentHelper.stopBackStackObserver();
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseTransitionHelper();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the title first, then tells the analytics helper about the resume.
        applyArguments();
        resumeHelper();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AutoStateHelper.saveState(this, outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A clickable root view takes touches itself, so they don't reach a view beneath it in the
        // same container.
        view.setClickable(true);
        fragmentHelper.observeBackStack();
    }

    protected void resumeHelper() {
        fragmentHelper.onFragmentResumed();
    }

    public void resetHelper() {
        fragmentHelper.onScreenShown();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Template methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Restores the title from the arguments, falling back to getTitle().
     */
    protected void applyArguments() {
        // getArguments() may be null; getTitle() is passed as the fallback title.
        getTransitionHelper().restoreTitleWithFallback(getArguments(), getTitle());
    }
}

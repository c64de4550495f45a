/*
 * Wraps a content fragment that may need an account linkage. When the screen requires one, the
 * linkage is fetched and the content is shown only if a linkage exists; otherwise a button routing
 * to the linkage URL is shown. The content is created by reflection from a class name in the
 * arguments and placed in a child container. Arguments that arrive while the fragment is not
 * resumed and active wait in pendingArguments until onResume. Background threads in threads do the
 * waiting, hand UI work to the main looper, and are interrupted by markResumed.
 */
package com.dorritor.ja.catalogue.linkage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.BaseFragment;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;
import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.analytics.AnalyticsTracker;
import com.dorritor.ja.catalogue.binding.AbstractAgreementBinding;
import com.dorritor.ja.catalogue.components.axes.coupon.CouponHostFragment;
import com.dorritor.ja.catalogue.components.common.AutoState;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.core.pager.PageFragment;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;
import com.dorritor.ja.catalogue.models.api.account.Linkage;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class RequiredLinkageFragment extends PageFragment {
    /**
     * Set in onResume and cleared in onSaveInstanceState. While it is false, refreshContent and
     * ContentReadyRunnable defer arguments instead of touching fragment transactions.
     */
    boolean active;
    /**
     * Copy-on-write, so wait threads can remove themselves while markResumed iterates and
     * interrupts.
     */
    final Set<Thread> threads = new CopyOnWriteArraySet<>();

    /**
     * The extra bundles are merged after the three name keys, in order. A later bundle overwrites
     * the same key, the name keys included.
     */
    public static RequiredLinkageFragment newInstance(@NonNull String contentFragmentClassName, @NonNull String contentFragmentName, @NonNull String contentFragmentReadableName, @NonNull Bundle... args) {
        RequiredLinkageFragment requiredLinkageFragment = new RequiredLinkageFragment();

        Bundle arguments = new Bundle();
        arguments.putString("content_fragment_class_name", contentFragmentClassName);
        arguments.putString("content_fragment_name", contentFragmentName);
        arguments.putString("content_fragment_readable_name", contentFragmentReadableName);
        for(Bundle b : args) {
            arguments.putAll(b);
        }
        requiredLinkageFragment.setArguments(arguments);

        requiredLinkageFragment.setContentName(contentFragmentName);

        return requiredLinkageFragment;
    }

    private String contentName;
    private BaseFragment contentFragment;

    @AutoState
    private boolean initialized;

    private AbstractAgreementBinding binding;

    /**
     * callback travels as ContentWaitThread.replace and then as showContentFragment's callback.
     * When true, a fresh commit also delivers the arguments once the content resumes, and hiding
     * restores the title.
     */
    private void refreshContent(boolean callback, final @Nullable Bundle arguments) {
        if(!isResumed()||!active) {
            pendingArguments = arguments;

            return;
        }

        final CatalogueBaseActivity catalogueBaseActivity = (CatalogueBaseActivity)getActivity();

        // A force-reloaded activity is left alone, and the arguments are not kept.
        if(catalogueBaseActivity==null||
                catalogueBaseActivity.isForceReloaded())
            return;

        // Without a cached start response nothing can be decided, and the arguments are dropped
        // rather than deferred.
        if(MobileAppModel.getInstance().getCachedStart()==null)
            return;

        if(LinkageUtils.isLinkageRequired(getScreenName())) {
            MainApplication.getInstance().showProgress();

            // Both success and failure set this flag. Either answer ends the wait, and
            // ContentReadyRunnable then reads the stored linkage to decide what shows.
            final boolean[] ready = new boolean[1];

            AccountModel.getInstance().getLinkage(new ResponseCallback<Linkage[]>() {
                @Override
                public void onSuccess(@NonNull Linkage[] response) {
                    synchronized (ready) {
                        ready[0] = true;

                        ready.notifyAll();
                    }
                }

                @Override
                public void onFailure(int err, @Nullable Linkage[] response) {
                    synchronized (ready) {
                        ready[0] = true;

                        ready.notifyAll();
                    }
                }
            });

            ContentWaitThread contentWaitThread = new ContentWaitThread(this, ready, arguments, callback);

            contentWaitThread.start();

            threads.add(contentWaitThread);
        } else
            showContentFragment(true, callback, arguments);
    }

    /**
     * show=true hides the buttons and puts the content in the placeholder. show=false reveals the
     * buttons and takes the content out.
     */
    void showContentFragment(boolean show, boolean callback, final @Nullable Bundle arguments) {
        // Kept so that a failed commit can restore the previous visibility.
        int state = binding.buttonContainer.getVisibility();
        binding.buttonContainer.setVisibility(show?View.GONE:View.VISIBLE);

        if(show) {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameLayoutPlaceHolder);
            // The content is already attached, so new arguments are passed directly without
            // another transaction.
            if(fragment == contentFragment) {
                if (contentFragment instanceof PageFragment && arguments != null) {
                    ((PageFragment) contentFragment).initWithArguments(arguments);

                    initialized = true;
                }
            } else {
                try {
                    getChildFragmentManager()
                            .beginTransaction()
                            .replace(R.id.frameLayoutPlaceHolder, contentFragment)
                            .commit();
                } catch (IllegalStateException e) {
                    // commit throws after the state has been saved. The arguments are then parked
                    // for the next onResume and the buttons revert.
                    pendingArguments = arguments;

                    binding.buttonContainer.setVisibility(state);
                    return;
                }

                // Sleeps on the content fragment's monitor, rechecking isResumed after each
                // wake-up. It hands the arguments over on the main looper only after the newly
                // committed content is resumed.
                if(callback) {
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            synchronized (contentFragment) {
                                while (!contentFragment.isResumed()) {
                                    try {
                                        contentFragment.wait();
                                    } catch (InterruptedException e) {
                                        return;
                                    }
                                }
                            }

                            if (contentFragment instanceof PageFragment&&arguments!=null) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Uses the same isResumedOnce guard as
                                        // ContentReadyRunnable. When it is true, the arguments are
                                        // not applied.
                                        if (isResumedOnce())
                                            return;

                                        ((PageFragment) contentFragment).initWithArguments(arguments);

                                        initialized = true;
                                    }
                                });
                            }

                            threads.remove(this);
                        }
                    };

                    thread.start();

                    threads.add(thread);
                }
            }
        } else {
            // The displayed content is removed and replaced by a fresh instance of its class. The
            // next show therefore commits a new fragment built from this fragment's arguments.
            if (getChildFragmentManager().findFragmentById(R.id.frameLayoutPlaceHolder) == contentFragment) {
                getChildFragmentManager()
                        .beginTransaction()
                        .remove(contentFragment)
                        .commit();

                contentFragment = createContentFragment(contentFragment.getClass().getName());
            }

            // The title is restored only when the container currently holds a
            // RequiredLinkageFragment.
            if(callback&&contentFragment!=null&&getMessageView().findFragmentById(getContainerId()) instanceof RequiredLinkageFragment) {
                //noinspection ConstantConditions
                getTransitionHelper().restoreTitleWithFallback(getArguments(), contentFragment.getTitle());
            }
        }
    }

    /**
     * Instantiates the class through its no-argument constructor. Any reflective failure becomes
     * an Error, so a bad class name crashes instead of yielding null. The content receives a copy
     * of this fragment's arguments, name keys included.
     */
    private BaseFragment createContentFragment(@NonNull String contentFragmentClassName) {
        BaseFragment fragment = null;

        try {
            fragment = (BaseFragment)Class.forName(contentFragmentClassName).newInstance();
        } catch (ClassNotFoundException e) {
            throw new Error("coding error", e);
        } catch (java.lang.InstantiationException ex) {
            throw new Error();
        } catch (IllegalAccessException e) {
            throw new Error();
        }

        Bundle arguments = new Bundle(getArguments());

        fragment.setArguments(arguments);

        fragment.setTransitionPushed(isTransitionPushed());

        return fragment;
    }

    /**
     * Arguments are forwarded only to content that is a PageFragment.
     */
    @Override
    public void onArgumentsReady(@NonNull Bundle args) {
        super.onArgumentsReady(args);

        if(contentFragment instanceof PageFragment) {
            ((PageFragment) contentFragment).onArgumentsReady(args);
        }
    }

    /**
     * Finds which of four tabs lists this screen. For each tab it reads tab{n}_menu{p}_url for p =
     * 1, 2, … until a key is missing, and compares each URL's host with the screen name. For
     * example, if tab2_menu3_url has host "news" and the screen is "news", then tab = 1.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String screenName = getScreenName();

            Start start = MobileAppModel.getInstance().getCachedStart();

            int tab = -1;

            // tab==-1 stops the outer loop after a match, because the inner break only leaves the
            // menu scan.
            for(int currentTab = 0;tab==-1&&currentTab < 4;currentTab++)
                for(int position = 0;;) {
                    position++;

                    String url = start.get("tab" + (currentTab + 1) + "_menu" + position + "_url");

                    if(url==null)
                        break;

                    if(screenName.equals(Uri.parse(url).getHost())) {
                        tab = currentTab;

                        break;
                    }
                }

            if(getActivity()==null)
                return;

            TransitionManager transitionManager = getMessageView();

            if(transitionManager==null)
                return;

            int currentTab = transitionManager.getCurrentTab();

            // Only acts when the tab found is the one currently shown.
            if(currentTab!=tab)
                return;

            // A missing "position" reads as 0. On a matching page the fragment fully
            // re-initialises, which may commit content. On another page the arguments are only
            // forwarded.
            if(getArguments().getInt("position")==intent.getIntExtra("position", -1)) {
                Bundle args = intent.getExtras();

                if(args==null)
                    args = new Bundle();

                initWithArguments(args);
            } else {
                Bundle args = intent.getExtras();

                if(args==null)
                    args = new Bundle();

                RequiredLinkageFragment.this.onArgumentsReady(args);
            }
        }
    };

    /**
     * Matches the action of the broadcasts that the receiver handles.
     */
    private final IntentFilter filter = new IntentFilter("page_selected");

    public void setContentName(@NonNull String contentName) {
        this.contentName = contentName;
    }

    /**
     * Holds the latest deferred arguments and overwrites any earlier ones. onResume takes them and
     * clears the field before refreshing.
     */
    Bundle pendingArguments;

    /**
     * callback=false: a fresh commit will not wait for the content to resume before handing it the
     * arguments.
     */
    @Override
    public void initWithArguments(@NonNull Bundle args) {
        super.initWithArguments(args);

        refreshContent(false, args);
    }

    @NonNull
    @Override
    public String getScreenName() {
        return contentName;
    }

    /**
     * When the content occupies the placeholder, BaseFragment's onPrepare is looked up and invoked
     * on it. Method.invoke dispatches virtually, so the content's own override runs in place of
     * this fragment's.
     */
    @Override
    protected void onPrepare() {
        if(contentFragment==getChildFragmentManager().findFragmentById(R.id.frameLayoutPlaceHolder)) {
            try {
                Method method = BaseFragment.class.getDeclaredMethod("onPrepare");

                method.setAccessible(true);

                method.invoke(contentFragment);
            } catch (NoSuchMethodException e) {
            } catch (InvocationTargetException e) {
            } catch (IllegalAccessException e) {
            }
        } else
            super.onPrepare();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained contentFragment is reused when only the view is recreated.
        String contentFragmentClassName = getArguments().getString("content_fragment_class_name");

        // Restores the name from arguments when the instance was recreated without newInstance.
        if(contentName==null)
            contentName = getArguments().getString("content_fragment_name");

        if(contentFragment==null)
            contentFragment = createContentFragment(contentFragmentClassName);

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_required_linkage, container, false);
        binding.setResources(new BaseBindingResources());

        binding.disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is tracked only when the content is a CouponHostFragment. Every tap
                // routes to start_linkage_url.
                if(contentFragment instanceof CouponHostFragment) {
                    AnalyticsTracker tracker = new AnalyticsTracker();
                    tracker.trackTap("linkage", "/membership/coupon/");
                }

                //noinspection ConstantConditions
                String linkageUrl = MobileAppModel.getInstance().getCachedStart().get("start_linkage_url");

                Uri uri = new UrlSchemeHandler.SchemeUrlBuilder(linkageUrl).build();

                getMessageView().routeUri(uri);
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        // active must be true before refreshContent, or it would defer again.
        active = true;

        Bundle args = pendingArguments;
        // Cleared first because refreshContent may store the arguments again.
        pendingArguments = null;

        refreshContent(true, args);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // After state saving, commits throw, so the fragment is marked inactive until the next
        // onResume.
        super.onSaveInstanceState(outState);

        active = false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration happens only when releaseTransitionHelper returns true. onStop must see the
        // same result to unregister.
        if(releaseTransitionHelper())
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);

        // Default initialisation runs when the position equals default_position. The defaults
        // differ (-1 against MIN_VALUE), so the check fails when both keys are missing.
        if(releaseTransitionHelper()&&!initialized&&getArguments().getInt("position", -1)==getArguments().getInt("default_position", Integer.MIN_VALUE)) {
            initWithArguments(new Bundle());
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if(releaseTransitionHelper())
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    @Override
    public void resetHelper() {
        // Only delegates; this fragment keeps no helper state of its own here.
        if (contentFragment != null)
            contentFragment.resetHelper();
    }

    @Override
    protected void onReady() {
        // Mirrors onPrepare: the content's onReady runs when it is displayed, otherwise this
        // fragment's own.
        if(contentFragment==getChildFragmentManager().findFragmentById(R.id.frameLayoutPlaceHolder)) {
            try {
                Method method = BaseFragment.class.getDeclaredMethod("onReady");

                method.setAccessible(true);

                method.invoke(contentFragment);
            } catch (NoSuchMethodException e) {
            } catch (InvocationTargetException e) {
            } catch (IllegalAccessException e) {
            }
        } else
            super.onReady();
    }

    @Override
    public void markResumed() {
        super.markResumed();

        // Interrupts every pending wait thread, so none of them posts a content update after this
        // point. Runnables already posted still run and check isResumedOnce.
        Iterator<Thread> iterator = threads.iterator();

        while(iterator.hasNext()) {
            Thread thread = iterator.next();

            thread.interrupt();

            threads.remove(thread);
        }
    }
}

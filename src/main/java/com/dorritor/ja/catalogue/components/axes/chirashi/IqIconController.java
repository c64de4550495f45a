/*
 * Drives a floating icon that can expand into a message bubble with a close button, fed by the
 * IqMessageManager singleton. setIQIconContainer keeps the view weakly and installs click
 * handlers, a padding layout listener and a data observer. onStart pushes the current manager
 * state and subscribes, and onStop unsubscribes. Each change runs refreshState on the main looper,
 * which shows or hides the icon and then expands or collapses the message, animating only while
 * resumed. Lifecycle and page-selection flags gate impression tracking, and taps open a URI
 * through IqIconListener.
 */
package com.dorritor.ja.catalogue.components.axes.chirashi;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.iqmessage.IqMessageManager;
import com.dorritor.ja.catalogue.models.api.DataObserver;
import com.dorritor.ja.catalogue.analytics.AnalyticsTracker;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Only the flags and the message id survive serialization; the container, observer and both
 * listeners are transient, so setIQIconContainer and setListener must be called again after a
 * restore.
 */
public class IqIconController implements Serializable {
    /**
     * In milliseconds, shared by all three animators so the width change and the fades finish
     * together.
     */
    private static final int ANIMATION_DURATION = 500;

    /**
     * Held weakly so the controller does not keep the view alive; once it is collected,
     * getIconContainer returns null and every view method returns early.
     */
    private transient WeakReference<ViewGroup> mIQIconContainer;
    /**
     * mIsMessageVisible tracks the expanded state and lets openAnimation and hideAnimation ignore
     * repeat calls; mIsResumed chooses between animating and applying the final layout directly.
     */
    private boolean mIsMessageVisible, mIsResumed;
    private boolean mIsPageSelected;
    /**
     * Id of the message last shown, or 0 when none is shown; refreshState compares it to spot a
     * new message.
     */
    private long mCurrentVisibleMessageId;

    private transient com.dorritor.ja.catalogue.models.api.DataObserver<IqMessageManager> mObserver;
    private transient View.OnLayoutChangeListener mIconContainerLayoutChangeListener;
    private transient IqIconListener mListener;

    public interface IqIconListener {
        void openUri(@NonNull Uri uri);
    }

    @Nullable
    private ViewGroup getIconContainer() {
        if (mIQIconContainer == null) return null;
        return mIQIconContainer.get();
    }

    /**
     * Collapses the bubble by sliding the container's left edge right while fading out the text
     * and close button.
     */
    private void hideAnimation() {
        if (!mIsMessageVisible)
            return;
        // The flag flips before the null check, so the state stays collapsed even when the view is
        // already gone.
        mIsMessageVisible = false;

        ViewGroup iconContainer = getIconContainer();
        if (iconContainer == null) return;

        View container = iconContainer.findViewById(R.id.iq_icon_image_container);
        View image = iconContainer.findViewById(R.id.iq_icon_image);
        View message = iconContainer.findViewById(R.id.iq_icon_message);
        View closeButton = iconContainer.findViewById(R.id.iq_icon_close_button);

        // Width the container keeps once collapsed to the icon image
        final int iconLeftPosition = (image.getRight() - container.getLeft()) + ((ViewGroup.MarginLayoutParams) image.getLayoutParams()).rightMargin
                + (image.getLeft() - container.getLeft() - ((ViewGroup.MarginLayoutParams) image.getLayoutParams()).leftMargin);

        // Starts from 0, not the current left. With image left 16, right 64, both margins 16 and
        // container left 0, iconLeftPosition is 64+16+0 = 80; for a right edge of 400 the left
        // edge moves to 320, leaving 80 px.
        ObjectAnimator containerAnimation = ObjectAnimator.ofInt(container, "left", 0, container.getRight() - iconLeftPosition);
        containerAnimation.setDuration(ANIMATION_DURATION);
        containerAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Alpha alone keeps the views in the layout, so they are removed and the width
                // returns to WRAP_CONTENT to match the icon.
                message.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                setIconImageContainerLayoutParams(false);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        ObjectAnimator messageAnimation = ObjectAnimator.ofFloat(message, "alpha", 1f, 0f);
        messageAnimation.setDuration(ANIMATION_DURATION);
        ObjectAnimator closeButtonAnimation = ObjectAnimator.ofFloat(closeButton, "alpha", 1f, 0f);
        closeButtonAnimation.setDuration(ANIMATION_DURATION);

        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(containerAnimation);
        animatorList.add(messageAnimation);
        animatorList.add(closeButtonAnimation);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        animatorSet.start();
    }

    /**
     * Does nothing until a listener is set. An empty deep link opens a fixed app URI and logs a
     * plain tap; otherwise it logs the tap with the current id, opens the link and acknowledges
     * the message.
     */
    private void onClickIQIcon() {
        if (mListener == null)
            return;

        String deepLink = IqMessageManager.getInstance().getDeepLink();
        Uri uri;
        if (TextUtils.isEmpty(deepLink)) {
            new AnalyticsTracker().trackTap("fab", "/iq_chatbot/fab/");
            uri = Uri.parse("uniqloapp://iq");
            mListener.openUri(uri);
        } else {
            int id = IqMessageManager.getInstance().getCurrentId();
            new AnalyticsTracker().trackTap(String.format("fab(%d)", id), "/iq_chatbot/fab/");
            uri = Uri.parse(deepLink);
            mListener.openUri(uri);
            IqMessageManager.getInstance().acknowledge(false);
        }
    }

    private void openAnimation() {
        if (mIsMessageVisible)
            return;
        mIsMessageVisible = true;

        ViewGroup iconContainer = getIconContainer();
        if (iconContainer == null) return;

        View container = iconContainer.findViewById(R.id.iq_icon_image_container);
        View message = iconContainer.findViewById(R.id.iq_icon_message);
        View closeButton = iconContainer.findViewById(R.id.iq_icon_close_button);

        // Alpha is zeroed before the views become VISIBLE so they don't appear at full opacity
        // before the fade starts.
        message.setAlpha(0);
        closeButton.setAlpha(0);
        message.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);

        // Reverses the collapse by moving the left edge back to 0; the width becomes MATCH_PARENT
        // only when the animation ends.
        ObjectAnimator containerAnimation = ObjectAnimator.ofInt(container, "left", container.getLeft(), 0);
        containerAnimation.setDuration(ANIMATION_DURATION);
        containerAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                setIconImageContainerLayoutParams(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        ObjectAnimator messageAnimation = ObjectAnimator.ofFloat(message, "alpha", 0f, 1f);
        messageAnimation.setDuration(ANIMATION_DURATION);
        ObjectAnimator closeButtonAnimation = ObjectAnimator.ofFloat(closeButton, "alpha", 0f, 1f);
        closeButtonAnimation.setDuration(ANIMATION_DURATION);

        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(containerAnimation);
        animatorList.add(messageAnimation);
        animatorList.add(closeButtonAnimation);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        animatorSet.start();
    }

    /**
     * Applies the manager's state to the view: the icon is shown only when enabled, and the
     * message expands when one exists and collapses otherwise.
     */
    private void refreshState(IqMessageManager iqMessageManager) {

        ViewGroup iconContainer = getIconContainer();
        if (iconContainer == null) return;
        boolean isIconVisible = iconContainer.getVisibility() == View.VISIBLE;

        iconContainer.setVisibility(iqMessageManager.isEnabled() ? View.VISIBLE : View.GONE);

        TextView textView = iconContainer.findViewById(R.id.iq_icon_message);
        View closeButton = iconContainer.findViewById(R.id.iq_icon_close_button);
        if (iqMessageManager.hasMessage()) {
            // The message text is clickable as well and behaves like a tap on the icon.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickIQIcon();
                }
            });
            textView.setText(iqMessageManager.getMessage());

            // When not resumed it jumps straight to the expanded layout with no animation.
            if (mIsResumed) {
                openAnimation();
            } else {
                textView.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                setIconImageContainerLayoutParams(true);
            }

            // An impression is logged when the message was collapsed, its id changed, or the icon
            // had been hidden.
            if (!mIsMessageVisible || mCurrentVisibleMessageId != iqMessageManager.getCurrentId() || !isIconVisible) {
                trackIconImpressionEvent();
            }

            mCurrentVisibleMessageId = iqMessageManager.getCurrentId();
            mIsMessageVisible = true;
        } else {
            // With no message, an impression is logged when a message was showing or the icon had
            // been hidden.
            if (mIsMessageVisible || !isIconVisible) {
                trackIconImpressionEvent();
            }
            if (mIsResumed) {
                hideAnimation();
            } else {
                textView.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                setIconImageContainerLayoutParams(false);
            }

            mCurrentVisibleMessageId = 0;
            mIsMessageVisible = false;
        }
    }

    /**
     * The early returns skip setLayoutParams when the width already matches, since that call
     * requests a new layout.
     */
    private void setIconImageContainerLayoutParams(boolean isChatbotMessageVisible) {
        ViewGroup iconContainer = getIconContainer();
        if (iconContainer == null) return;

        View iconContainerImage = iconContainer.findViewById(R.id.iq_icon_image_container);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconContainerImage.getLayoutParams();

        if (isChatbotMessageVisible) {
            if (params.width == RelativeLayout.LayoutParams.MATCH_PARENT) {
                return;
            }
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            if (params.width == RelativeLayout.LayoutParams.WRAP_CONTENT) {
                return;
            }
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }

        iconContainerImage.setLayoutParams(params);
    }

    /**
     * Wires the icon tap and the close button, and creates the observer that onStart subscribes;
     * if the container is already gone, mObserver stays unset.
     */
    private void setup() {
        ViewGroup iconContainer = getIconContainer();
        if (iconContainer == null) return;

        // setup Icon
        View IconContainer = iconContainer.findViewById(R.id.iq_icon_image_container);
        IconContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickIQIcon();
            }
        });

        // setup data observer
        mObserver = new DataObserver<IqMessageManager>() {
            @Override
            public void onChanged(IqMessageManager iqMessageManager) {
                // Posting to the main looper means refreshState and its view changes always run on
                // the UI thread, whatever thread calls onChanged.
                new Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        refreshState(iqMessageManager);
                    }
                });
            }
        };

        // set close button onClickListener
        iconContainer.findViewById(R.id.iq_icon_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close tap is logged only for a positive id, yet it always acknowledges the
                // message and collapses the bubble.
                int id = IqMessageManager.getInstance().getCurrentId();
                if (id > 0) {
                    new AnalyticsTracker().trackTap(String.format("message_close(%d)", id), "/iq_chatbot/fab/");
                }
                IqMessageManager.getInstance().acknowledge(false);
                hideAnimation();
            }
        });
    }

    /**
     * Any earlier listener is removed from this container first, so repeated calls don't stack
     * listeners on it.
     */
    private void setupLayoutListener() {
        ViewGroup iconContainer = getIconContainer();
        if (iconContainer == null) return;

        if (mIconContainerLayoutChangeListener != null)
            iconContainer.removeOnLayoutChangeListener(mIconContainerLayoutChangeListener);

        mIconContainerLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                ViewGroup iconContainer = getIconContainer();
                if (iconContainer == null) return;

                View icon_container = iconContainer.findViewById(R.id.iq_icon_image_container);
                View icon_message = iconContainer.findViewById(R.id.iq_icon_message);
                View icon_image = iconContainer.findViewById(R.id.iq_icon_image);
                if(icon_message == null || icon_image == null){
                    return;
                }
                // Left padding that keeps the message text clear of the icon image
                int messagePadding = ((icon_image.getRight() - icon_container.getLeft()) + ((ViewGroup.MarginLayoutParams) icon_image.getLayoutParams()).rightMargin);
                // With image right 64, container left 0 and right margin 16, the padding is 80. It
                // is set only when positive and different, because setPadding triggers another
                // layout and would otherwise refire this listener.
                if (icon_message.getPaddingLeft() != messagePadding && messagePadding > 0)
                    icon_message.setPadding(messagePadding, icon_message.getPaddingTop(), icon_message.getPaddingRight(), icon_message.getPaddingBottom());
            }
        };
        iconContainer.addOnLayoutChangeListener(mIconContainerLayoutChangeListener);
    }

    /**
     * Logs only while the manager is enabled and the page is both selected and resumed; a positive
     * id goes into the label, otherwise a bare label is used.
     */
    private void trackIconImpressionEvent() {
        if (IqMessageManager.getInstance().isEnabled() && mIsPageSelected && mIsResumed) {
            int id = IqMessageManager.getInstance().getCurrentId();
            if (id > 0) {
                new AnalyticsTracker().trackImpression(String.format("fab(%d)", id), "/iq_chatbot/fab/");
            } else {
                new AnalyticsTracker().trackImpression(String.format("fab"), "/iq_chatbot/fab/");
            }
        }
    }

    /**
     * While paused the call is ignored, so mIsPageSelected keeps its previous value.
     */
    public void onPageDeselected() {
        if (!mIsResumed) {
            return;
        }

        mIsPageSelected = false;
    }

    /**
     * Selecting the page may produce an impression right away if the other gates already hold.
     */
    public void onPageSelected() {
        mIsPageSelected = true;
        trackIconImpressionEvent();
    }

    /**
     * Later refreshes stop animating and apply layouts directly, and impressions are suppressed.
     */
    public void onPause() {
        mIsResumed = false;
    }

    /**
     * Resuming re-enables animations and logs an impression when the page is selected.
     */
    public void onResume() {
        mIsResumed = true;
        trackIconImpressionEvent();
    }

    /**
     * The view is refreshed before subscribing so it shows the current state even if no change
     * arrives. This depends on setIQIconContainer having created mObserver.
     */
    public void onStart() {
        refreshState(IqMessageManager.getInstance());
        IqMessageManager.getInstance().addObserver(mObserver);
    }

    /**
     * Removes the same observer instance that onStart added.
     */
    public void onStop() {
        IqMessageManager.getInstance().removeObserver(mObserver);
    }

    /**
     * Must run before onStart, because setup creates the observer that onStart subscribes.
     */
    public void setIQIconContainer(ViewGroup iconContainer) {
        this.mIQIconContainer = new WeakReference<>(iconContainer);
        setupLayoutListener();
        setup();
    }

    /**
     * Until this is set, taps on the icon or message are ignored; the close button still works.
     */
    public void setListener(IqIconListener listener) {
        mListener = listener;
    }
}

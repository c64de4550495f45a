/*
 * Shows a member's formatted number, a barcode image and an information line, and applies a
 * temporary screen brightness when tapped. Inflating starts a background thread that waits until a
 * member id is stored. The thread then takes an access token from preferences or from the account
 * model and renders: the number is posted to the main thread, and a barcode URL built from a
 * template in the cached start data goes to the barcode view's loader. The stored barcode version
 * is compared with the start data's version to choose whether the loader must update, and it is
 * saved after a fresh download. startListening and stopListening bracket a local receiver that
 * rebuilds the view when the font size changes.
 */
package com.dorritor.ja.catalogue.components.member_id;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.components.common.TemporaryBrightness;
import com.dorritor.ja.catalogue.managers.image.ImageLoader;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;
import com.dorritor.ja.catalogue.models.api.account.Tokens;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;

public class MemberIdView extends FrameLayout {

    private MemberBarcodeImageView barcodeImageView;
    private TextView numberText;
    private TextView informationText;
    private FrameLayout touchEffectView;

    /**
     * Holds the last value passed to setImageVisible, which is replayed to listeners registered
     * later; it is read and written under the view's monitor.
     */
    private boolean imageVisible;
    private OnImageVisibilityListener visibilityListener;
    /**
     * Set by startListening and handed to the barcode view on the next render, so a forced render
     * makes the barcode recompute its measured size.
     */
    private boolean forceUpdate;

    /**
     * Rebuilding from scratch re-inflates the layout under the new font size; it also hides the
     * image again and starts a new member number load.
     */
    private BroadcastReceiver fontSizeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            removeAllViews();
            initView();
        }
    };

    public MemberIdView(Context context) {
        this(context, null);
    }

    public MemberIdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemberIdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Returns null when no start data is cached or it lacks the template; otherwise both
     * placeholders are replaced, using the raw number without spaces.
     */
    @Nullable
    private static String buildBarcodeUrl(@NonNull String accessToken, @NonNull String memberNumber) {
        Start start = MobileAppModel.getInstance().getCachedStart();
        if (start == null) {
            return null;
        }
        String urlTemplate = start.get("barcode_member_url");
        if (urlTemplate == null) {
            return null;
        }
        return urlTemplate.replace("__ACCSESSTOKEN__", accessToken).replace("__NUMBER__", memberNumber);
    }

    /**
     * Negative versions are ignored, so the -1 that getCurrentStartMemberBarcodeVersion returns
     * for unknown start data is never stored.
     */
    public static void saveMemberBarcodeVersion(Context context, int version) {
        if (version < 0) {
            return;
        }
        new AppPreferences(context)
                .edit()
                .putInt("member_barcode_version", version)
                .apply();
    }

    private void renderBarcode(@NonNull String accessToken) {
        AppPreferences preferences = new AppPreferences(getContext());
        final String number = String.valueOf(preferences.getMemberId());
        // The number needs at least eight digits for these substrings; for example 123456789012
        // becomes 1234 5678 9012.
        final String memberNumber = number.substring(0, 4) +
                " " + number.substring(4, 8) +
                " " + number.substring(8);

        // renderBarcode runs on the loader thread or inside the token callback, so the text view
        // is updated through the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                numberText.setText(memberNumber);
            }
        });

        String barcodeUrl = buildBarcodeUrl(accessToken, number);
        if (barcodeUrl == null) {
            return;
        }

        // The version is captured when the request is made, so the value saved on completion is
        // the one current at that time.
        final int version = getCurrentStartMemberBarcodeVersion();
        final Context context = getContext();
        barcodeImageView.setForceUpdateFlag(forceUpdate);
        // mustUpdate is true whenever isBarcodeUpToDate is false; the callback shows the image
        // whatever the outcome.
        barcodeImageView.loadBarcode(barcodeUrl, "member_id_barcode.png", !isBarcodeUpToDate(context), new ImageLoader.ResultCallback() {
            @Override
            public void onResult(boolean isFromCacheOrFailed) {
                setImageVisible(true);
                if (!isFromCacheOrFailed) {
                    // The version is stored only after a fresh download; a cached image or a
                    // failed download leaves the stored version as it was.
                    saveMemberBarcodeVersion(context, version);
                }
            }
        });
    }

    /**
     * An unknown start version (below 0) counts as up to date. Otherwise it is compared with the
     * stored version, whose default of -1 never matches a known version; for example, start
     * version 3 with stored version 2 gives false.
     */
    public static boolean isBarcodeUpToDate(Context context) {
        int startVersion = getCurrentStartMemberBarcodeVersion();
        if (startVersion < 0) {
            return true;
        }
        int version = new AppPreferences(context).getInt("member_barcode_version", -1);
        if (version != startVersion) {
            return false;
        }
        return true;
    }

    private void setImageVisible(boolean visible) {
        // Synchronizing with setVisibilityListener keeps a listener from missing a change made
        // while it is being registered.
        synchronized (MemberIdView.this) {
            imageVisible = visible;
            if (visibilityListener != null) {
                visibilityListener.onImageVisibilityChanged(visible);
            }
        }
    }

    /**
     * Uses the same URL template and file name as renderBarcode, and reports true when the
     * loader's downloadImage returns a non-null result.
     */
    public static boolean hasCachedBarcode(@NonNull String accessToken, @NonNull String memberNumber) {
        String barcodeUrl = buildBarcodeUrl(accessToken, memberNumber);
        if (barcodeUrl == null) {
            return false;
        }
        return ImageLoader.getInstance().downloadImage(barcodeUrl, "member_id_barcode.png") != null;
    }

    /**
     * Removes the entry under the fixed file name that renderBarcode and hasCachedBarcode also
     * use.
     */
    public static void clearCachedBarcode() {
        ImageLoader.getInstance().deleteCacheEntry("member_id_barcode.png");
    }

    private void initView() {
        // The image stays hidden until the barcode load reports back, including after each rebuild
        // by the font receiver.
        setImageVisible(false);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as the root attaches the inflated layout directly into this FrameLayout, so
        // the lookups below search it.
        View view = inflater.inflate(R.layout.view_member_id, this); // this は必須
        barcodeImageView = (MemberBarcodeImageView) view.findViewById(R.id.autoResizableImageView);
        numberText = (TextView) view.findViewById(R.id.textView);
        informationText = (TextView) view.findViewById(R.id.information_text);
        touchEffectView = (FrameLayout) view.findViewById(R.id.frameLayoutTouchEffect);

        // These factors shrink the measured barcode to 60 percent of its fitted width and 40
        // percent of its fitted height.
        barcodeImageView.setScaleX(0.6f);
        barcodeImageView.setScaleY(0.4f);

        BaseBindingResources resources = new BaseBindingResources();
        informationText.setText(resources.membership_present_barcode);

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TemporaryBrightness.getInstance().applyTemporaryBrightness(getContext());
            }
        });

        loadMemberNumber();
    }

    /**
     * Every call starts a new thread, including each rebuild and each reloadMemberNumber, so loads
     * can overlap.
     */
    private void loadMemberNumber() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                AppPreferences borderPreferences = new AppPreferences(getContext());
                synchronized (AppPreferences.lock) {
                    // The thread blocks until a non-zero member id is stored and wakes only when
                    // something notifies AppPreferences.lock. The loop rechecks after every
                    // wakeup, and interrupts do not end the wait.
                    while (borderPreferences.getMemberId() == 0) {
                        try {
                            AppPreferences.lock.wait();
                        } catch (InterruptedException ex) {
                            // 割り込みは無視して待機を続ける
                        }
                    }
                }
                String accessToken = borderPreferences.getAccessToken();
                // An empty stored token triggers a fetch; on failure nothing is rendered and the
                // image stays hidden.
                if (accessToken.equals("")) {
                    AccountModel.getInstance().getAccessToken(new ResponseCallback<Tokens>() {
                        @Override
                        public void onFailure(int statusCode, @Nullable Tokens errorResponse) {

                        }

                        @Override
                        public void onSuccess(@NonNull Tokens response) {
                            renderBarcode(response.accesstoken.token);
                        }
                    });

                } else {
                    renderBarcode(accessToken);
                }
            }
        };
        thread.start();

    }

    /**
     * Integer.parseInt also throws NumberFormatException for null, so a missing key, missing start
     * data and non-numeric text all yield -1.
     */
    public static int getCurrentStartMemberBarcodeVersion() {
        Start start = MobileAppModel.getInstance().getCachedStart();
        if (start == null) {
            return -1;
        }
        String versionStr = start.get("member_barcode_version");
        try {
            return Integer.parseInt(versionStr);
        } catch (NumberFormatException ignored) {
            return -1;
        }
    }

    /**
     * Collapses the line by setting its layout height to zero, while the view itself stays in the
     * layout.
     */
    public void hideInformationText() {
        informationText.setText("");
        informationText.getLayoutParams().height = 0;
    }

    /**
     * The new listener is told the current state at once, so it need not wait for the next change.
     */
    public void setVisibilityListener(OnImageVisibilityListener visibilityListener) {
        synchronized (MemberIdView.this) {
            this.visibilityListener = visibilityListener;
            if (visibilityListener != null) {
                visibilityListener.onImageVisibilityChanged(imageVisible);
            }
        }
    }

    /**
     * Each call must be balanced by stopListening; the receiver gets only broadcasts sent through
     * LocalBroadcastManager in this process.
     */
    public void startListening(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(fontSizeReceiver, new IntentFilter("font_size_changed"));
    }

    public void startListeningWithoutForceUpdate() {
        startListening(false);
    }

    public void stopListening() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(fontSizeReceiver);
    }

    public void reloadMemberNumber() {
        loadMemberNumber();
    }

    public void setTouchEffectEnable(boolean enable) {
        // INVISIBLE keeps the overlay's space in the layout, unlike GONE.
        touchEffectView.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    public interface OnImageVisibilityListener {

        void onImageVisibilityChanged(boolean visible);

    }

}

/*
 * Drives the re-agreement screen's binding. It fetches the image named in the cached start data,
 * showing a progress bar and disabling both buttons meanwhile; on success it shows the bitmap and
 * records the start data's version. The right button saves that version through the handler and
 * finishes the activity. The left button asks the account model to delete the linkage and, on
 * success, shows a toast and finishes when the toast is dismissed. Both image results post to the
 * main thread before touching views, then report to the caller's callback.
 */
package com.dorritor.ja.catalogue.components.re_agreement;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.binding.AbstractLoadingBinding;
import com.dorritor.ja.catalogue.dialog.CommonToast;
import com.dorritor.ja.catalogue.managers.image.CacheFileNotFoundException;
import com.dorritor.ja.catalogue.managers.image.ImageFetcher;
import com.dorritor.ja.catalogue.managers.image.ImageLoadListener;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;
import com.dorritor.ja.catalogue.models.api.account.Linkage;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;

import java.io.Serializable;

class ReAgreementBinder implements Serializable {

    final transient BaseBindingResources mBindingResource;
    private final transient ReAgreementHandler mReAgreementHandler;
    private final transient TransitionManager mTransitionManager;
    /**
     * Holds the start data's version read when the image loaded; it stays 0 until a load succeeds,
     * and it is the value the right button saves.
     */
    private transient int mTemporaryImageVersion;

    public ReAgreementBinder(@NonNull TransitionManager transitionManager,
                             @NonNull BaseBindingResources resources, ReAgreementHandler handler) {
        this.mTransitionManager = transitionManager;
        this.mBindingResource = resources;
        this.mReAgreementHandler = handler;
    }

    /**
     * Re-enables both buttons once a request ends, whether it succeeded or failed.
     */
    final void onNetworkConnectionFinished(@NonNull AbstractLoadingBinding binding) {
        binding.progressBar.setVisibility(View.GONE);
        binding.rightButton.setEnabled(true);
        binding.leftButton.setEnabled(true);
    }

    /**
     * Disabling both buttons while a request is in flight keeps a second accept or unlink from
     * starting.
     */
    final void onNetworkConnectionStarted(@NonNull AbstractLoadingBinding binding) {
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.rightButton.setEnabled(false);
        binding.leftButton.setEnabled(false);
    }

    /**
     * Read at display time, so the saved value matches the start data current when the image was
     * shown.
     */
    final void setTemporaryImageVersion() {
        mTemporaryImageVersion = MobileAppModel.getInstance().getCachedStart().getInt("re_agreement_ec_version");
    }

    public void downloadImage(@NonNull final AbstractLoadingBinding binding, @NonNull final ImageLoadCallback callback) {

        Start start = MobileAppModel.getInstance().getCachedStart();
        String imageUrl = start.get("re_agreement_ec_image_url");

        // onLoadStarted updates the views directly, while both completion paths post to the main
        // looper first.
        ImageFetcher.getInstance().fetchImage(imageUrl, new ImageLoadListener() {
            @Override
            public void onLoadStarted(String url, View view) {
                onNetworkConnectionStarted(binding);
            }

            @Override
            public void onLoadComplete(String url, View view, final Bitmap loadedBitmap) {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        // Setting the version here means it is recorded only for an image that
                        // actually arrived.
                        setTemporaryImageVersion();
                        binding.icon.setImageBitmap(loadedBitmap);
                        onNetworkConnectionFinished(binding);
                        callback.onImageLoaded(true);
                    }
                });
            }

            @Override
            public void onLoadFailed(String url, View view, CacheFileNotFoundException exception) {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        binding.progressBar.setVisibility(View.GONE);
                        onNetworkConnectionFinished(binding);
                        callback.onImageLoaded(false);
                    }
                });
            }
        });
    }

    public void initButtonClickListener(@NonNull final AbstractLoadingBinding binding, final Activity activity) {
        binding.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting stores the shown image's version, and ReAgreementHandler.saveVersion
                // ignores negatives; with a null activity the version is still saved, but nothing
                // is finished.
                mReAgreementHandler.saveVersion(mTemporaryImageVersion);
                if (activity != null) {
                    activity.finish();
                }
            }
        });

        binding.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons stay disabled during the unlink request; the failure path only
                // re-enables them and leaves the screen open.
                onNetworkConnectionStarted(binding);
                AccountModel.getInstance().deleteLinkage(new ResponseCallback<Linkage>() {
                    @Override
                    public void onSuccess(@NonNull Linkage response) {
                        onNetworkConnectionFinished(binding);
                        if (activity != null) {
                            CommonToast commonToast = CommonToast.create(activity, mBindingResource.re_agreement_ec_unlinkage_succeeded, Toast.LENGTH_SHORT);
                            // Finishing waits for the toast to be dismissed, so the success
                            // message is shown before the screen closes.
                            commonToast.setDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    activity.finish();
                                }
                            });
                            commonToast.show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, @Nullable Linkage errorResponse) {
                        onNetworkConnectionFinished(binding);
                    }
                });
            }

        });

    }
}

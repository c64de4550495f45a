/*
 * Turns failed API responses into error dialogs and shows them one at a time. handleError picks
 * the message: the caller's own, or else one chosen by makeMessage from the platform and client
 * class. It also picks a dialog class from the response code. addQueue then either opens the
 * dialog at once or queues it behind the one showing. proceedNextQueueIfNeed runs when a dialog
 * closes or cannot open; it clears the showing entry and opens the next one. Queue state is
 * guarded by the mQueue lock, while dialogs are opened outside it.
 */
package com.dorritor.ja.catalogue.models.error_handler;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;
import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.api_clients.platforms.account.DeleteAccountClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.account.DeleteLinkageClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.account.TakeAccessTokenClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.CreateFavoriteItemClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.CreateFavoriteStoreClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.CreateFavoriteStyleClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.DeleteFavoriteItemClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.DeleteFavoriteStoreClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.DeleteFavoriteStyleClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.collection.DeleteSearchTermClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.message.PutDeviceHashClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.message.UpdateNotificationSettingClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobile_auth.RegisterLoginHashClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobile_auth.TakeChannelUidClient;
import com.dorritor.ja.catalogue.components.api_clients.platforms.mobileapp.PostDeviceTimeClient;
import com.dorritor.ja.catalogue.components.common.AppLog;
import com.dorritor.ja.catalogue.core.api.ApiResponseInfo;
import com.dorritor.ja.catalogue.dialog.CommonDialog;
import com.dorritor.ja.catalogue.features.dialog.SimpleMessageDialog;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.models.api.mobileapp.AbstractMobileAppDataObject;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Queue;

public class ErrorMessageHandler {

    public static ErrorMessageHandler getInstance() {
        return MainApplication.getInstance().getSingleton(ErrorMessageHandler.class);
    }

    /**
     * One pending dialog: its text, the class whose static openDialog shows it, and the dismiss
     * listener to pass through.
     */
    private static class ErrorMessageQueueInfo {
        @NonNull
        String message;
        Class<? extends ErrorMessageDialog> dialogClass;
        CommonDialog.CommonDismissListener listener;
    }

    /**
     * Entries waiting behind the one on screen, served first in, first out; read and written only
     * inside synchronized(mQueue).
     */
    private final Queue<ErrorMessageQueueInfo> mQueue = new LinkedList<>();
    /**
     * The entry being shown, or null when none is. While it is non-null, addQueue queues new
     * entries instead of opening them.
     */
    private ErrorMessageQueueInfo mCurrentOpeningQueue;

    private ErrorMessageHandler() {
    }

    /**
     * Claims the current slot under the lock but opens the dialog after releasing it. info is
     * nulled in the queued branch so that only a claimed entry gets opened.
     */
    private void addQueue(ErrorMessageQueueInfo info) {
        synchronized (mQueue) {
            if (mCurrentOpeningQueue == null) {
                mCurrentOpeningQueue = info;
            } else {
                mQueue.add(info);
                info = null;
            }
        }
        if (info != null) {
            openDialogByQueueInfo(info);
        }
    }

    /**
     * Returns null when no case matches, such as an unlisted platform or client class; handleError
     * then uses "". A response code of 0 gets error_message_other whatever the platform.
     */
    @Nullable
    private <T> String makeMessage(@NonNull ApiResponseInfo<T> apiResponse) {
        String message = null;
        BaseBindingResources res = new BaseBindingResources();
        int responseCode = apiResponse.getResponseCode();
        if (responseCode == 0) {
            message = res.error_message_other;
        } else {
            switch (apiResponse.getPlatformName()) {
                case "account":
                    if (apiResponse.getApiClientClass() == TakeAccessTokenClient.class) {
                        message = res.error_account_accesstoken;
                    }
                    if (apiResponse.getApiClientClass() == DeleteAccountClient.class) {
                        message = res.error_account_delete;
                    }
                    if (apiResponse.getApiClientClass() == DeleteLinkageClient.class) {
                        message = res.error_delete_linkage;
                    }
                    break;

                case "collection":
                    if (apiResponse.getApiClientClass() == CreateFavoriteItemClient.class) {
                        message = res.error_collection_post_item;
                    } else if (apiResponse.getApiClientClass() == CreateFavoriteStyleClient.class) {
                        message = res.error_collection_post_style;
                    } else if (apiResponse.getApiClientClass() == CreateFavoriteStoreClient.class) {
                        message = res.error_collection_post_store;
                    } else if (apiResponse.getApiClientClass() == DeleteFavoriteItemClient.class) {
                        message = res.error_collection_delete_item;
                    } else if (apiResponse.getApiClientClass() == DeleteFavoriteStyleClient.class) {
                        message = res.error_collection_delete_style;
                    } else if (apiResponse.getApiClientClass() == DeleteFavoriteStoreClient.class) {
                        message = res.error_collection_delete_store;
                    } else if (apiResponse.getApiClientClass() == DeleteSearchTermClient.class) {
                        message = res.error_collection_delete_searchterm;
                    }
                    break;

                case "message":
                    if (apiResponse.getApiClientClass() == UpdateNotificationSettingClient.class) {
                        message = res.error_message_put_setting;
                    } else if (apiResponse.getApiClientClass() == PutDeviceHashClient.class) {
                        message = res.error_message_put_device_hash;
                    }
                    break;

                case "mobile_auth":
                    if (apiResponse.getApiClientClass() == TakeChannelUidClient.class) {
                        message = res.error_mobileauth_channeluid;
                    } else if (apiResponse.getApiClientClass() == RegisterLoginHashClient.class) {
                        message = res.error_mobileauth_login_hash;
                    }
                    break;

                // For PostDeviceTimeClient, a non-empty message in the response body is shown as
                // it stands. Every other mobileapp case, and an empty message, falls back to
                // error_mobileapp_start.
                case "mobileapp":
                    if (apiResponse.getApiClientClass() == PostDeviceTimeClient.class) {
                        AbstractMobileAppDataObject dataObject = (AbstractMobileAppDataObject) apiResponse.getResponseBody();
                        if (!TextUtils.isEmpty(dataObject.message)) {
                            message = dataObject.message;
                        }
                    }
                    if (message == null) {
                        message = res.error_mobileapp_start;
                    }
                    break;

            }
        }
        return message;
    }

    /**
     * Calls the static openDialog of info.dialogClass by reflection on the current modal
     * activity's message view. When there is no modal activity or the call fails, the queue moves
     * on to the next entry.
     */
    private void openDialogByQueueInfo(final ErrorMessageQueueInfo info) {
        // Skipping an entry calls proceedNextQueueIfNeed, which calls back here for the next one.
        // This repeats until a dialog opens or the queue is empty.
        CatalogueBaseActivity activity = MainApplication.getInstance().getCurrentModalActivity();
        if (activity == null) {
            proceedNextQueueIfNeed();
            return;
        }
        try {
            // getDeclaredMethod does not find inherited methods, so every class chosen in
            // handleError must declare its own static openDialog with these four parameter types.
            Method method = info.dialogClass.getDeclaredMethod("openDialog", TransitionManager.class, String.class, CommonDialog.CommonDismissListener.class, ErrorMessageDialog.OnStartListener.class);
            // The receiver is null because openDialog is static; the OnStartListener passed here
            // does nothing.
            method.invoke(null, activity.getMessageView(), info.message, info.listener, new ErrorMessageDialog.OnStartListener() {
                @Override
                public void onStart() {
                }
            });
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            proceedNextQueueIfNeed();
        }
    }

    /**
     * Resets the state without closing anything on screen. A dialog still showing will call
     * proceedNextQueueIfNeed when it closes, and that call then finds the queue empty.
     */
    public void clearQueue() {
        synchronized (mQueue) {
            mCurrentOpeningQueue = null;
            mQueue.clear();
        }
    }

    /**
     * Asks the message view to dismiss that dialog class and returns whether that happened. When
     * nothing was dismissed but the current entry is of the given class, it moves the queue on.
     */
    public boolean closeErrorDialogIfShowing(@NonNull Class<? extends DialogFragment> classOfDialog) {
        boolean dismissed = false;
        CatalogueBaseActivity activity = MainApplication.getInstance().getCurrentModalActivity();
        if (activity != null) {
            TransitionManager manager = activity.getMessageView();
            if (manager != null) {
                dismissed = manager.dismissDialog(classOfDialog);
            }
        }
        boolean isCurrent;
        synchronized (mQueue) {
            // Compared by exact class identity, so a subclass of classOfDialog does not count as
            // current.
            isCurrent = mCurrentOpeningQueue != null && mCurrentOpeningQueue.dialogClass == classOfDialog;
        }
        // If the dialog could not be dismissed, for instance because it never opened, but is still
        // marked current, the queue is advanced here so it does not stay blocked.
        if (!dismissed && isCurrent) {
            proceedNextQueueIfNeed();
        }
        return dismissed;
    }

    /**
     * The mobile-app codes 403, 503 and 409 are silently dropped unless a listener is passed; with
     * one, they get their own dialogs. Any other failure gets an ErrorMessageDialog. Each entry is
     * logged and then queued.
     */
    public <T> void handleError(@NonNull TransitionManager deeplinkManager, @NonNull ApiResponseInfo<T> apiResponse, @Nullable String message, @Nullable CommonDialog.CommonDismissListener listener) {
        if ((apiResponse.getResponseCode() == 403 || apiResponse.getResponseCode() == 503 || apiResponse.getResponseCode() == 409) &&
                MobileAppModel.getInstance().isMobileAppResult(apiResponse) &&
                listener == null) {
            // Nothing is logged on this early return, so these responses leave no trace here.
            return;
        }
        // A message from the caller wins. For example, message null with response code 0 gives
        // error_message_other, and an unmatched client gives "".
        if (message == null) {
            message = makeMessage(apiResponse);
            if (message == null) {
                message = "";
            }
        }
        AppLog.logError("ErrorMessageHandler", "" + message);
        AppLog.logError("ErrorMessageHandler", "api: " + apiResponse.getPlatformName() + "." + apiResponse.getApiClientClass().getSimpleName());
        AppLog.logError("ErrorMessageHandler", "responseCode: " + apiResponse.getResponseCode());
        AppLog.logError("ErrorMessageHandler", "body: " + apiResponse.getResponseBody());
        ErrorMessageQueueInfo info = new ErrorMessageQueueInfo();
        info.message = message;

        // An effectively final copy, so the anonymous listeners below can capture it.
        final CommonDialog.CommonDismissListener receivedListener = listener;
        // The mobile app codes map to their own dialogs: 403 goes to ForceUpdateDialog, 409 to
        // SimpleMessageDialog and 503 to MaintenanceDialog. Each wraps the caller's listener, which may
        // be null.
        if ((apiResponse.getResponseCode() == 403 || apiResponse.getResponseCode() == 503 ||
                apiResponse.getResponseCode() == 409) &&
                MobileAppModel.getInstance().isMobileAppResult(apiResponse)) {
            if (apiResponse.getResponseCode() == 403) {
                info.dialogClass = ForceUpdateDialog.class;
                info.listener = new CommonDialog.CommonDismissListener() {
                    @Override
                    public void onDismiss(int resultCode) {
                        if (receivedListener != null) {
                            receivedListener.onDismiss(resultCode);
                        }
                    }
                };
            } else if (apiResponse.getResponseCode() == 409) {
                info.dialogClass = SimpleMessageDialog.class;
                info.listener = new CommonDialog.CommonDismissListener() {
                    @Override
                    public void onDismiss(int resultCode) {
                        if (receivedListener != null) {
                            receivedListener.onDismiss(resultCode);
                        }
                    }
                };

            } else {
                info.dialogClass = MaintenanceDialog.class;
                info.listener = new CommonDialog.CommonDismissListener() {
                    @Override
                    public void onDismiss(int resultCode) {
                        if (receivedListener != null) {
                            receivedListener.onDismiss(resultCode);
                        }
                    }
                };
            }

        } else {
            info.dialogClass = ErrorMessageDialog.class;
            info.listener = new CommonDialog.CommonDismissListener() {
                @Override
                public void onDismiss(int resultCode) {
                    if (receivedListener != null) {
                        receivedListener.onDismiss(resultCode);
                    }
                }
            };
        }
        if (info.dialogClass != null) {
            addQueue(info);
        }
    }

    /**
     * Clears the current slot first, so an empty queue returns false with nothing marked as
     * showing. Otherwise it polls the oldest entry, marks it current, opens it outside the lock
     * and returns true. ErrorMessageDialog uses false to trigger the restart check.
     */
    public boolean proceedNextQueueIfNeed() {
        ErrorMessageQueueInfo info = null;
        synchronized (mQueue) {
            mCurrentOpeningQueue = null;
            if (mQueue.size() == 0) {
                return false;
            }
            // poll cannot return null here, because the size was checked under the same lock.
            info = mQueue.poll();
            mCurrentOpeningQueue = info;
        }
        if (info != null) {
            openDialogByQueueInfo(info);
        }
        return true;
    }
}

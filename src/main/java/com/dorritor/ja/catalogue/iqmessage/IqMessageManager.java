/*
 * Tracks one pending IQ message. When the "iq" gadget is available, the manager fetches messages
 * and picks the first one whose sort_key is above the last acknowledged key saved in preferences.
 * It notifies registered observers when the enabled flag or the current message changes.
 * attachContext must run first, because the preference reads and writes use the stored context and
 * gadget changes only reach refreshEnabled after it registers. Callers read state through
 * getMessage, getDeepLink and hasMessage, and call acknowledge to save the shown key so the next
 * fetch skips that message.
 */
package com.dorritor.ja.catalogue.iqmessage;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.models.api.DataObservable;
import com.dorritor.ja.catalogue.models.api.DataObserver;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.mobileapp.Gadget;
import com.dorritor.ja.catalogue.models.api.mobileapp.IQMenuLayout;
import com.dorritor.ja.catalogue.models.api.mobileapp.IQMessages;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

public class IqMessageManager {

    private Context context;
    private boolean enabled;
    private final DataObservable<IqMessageManager> observers = new DataObservable<>();
    /**
     * The message now offered, or null when none is pending; its sort_key is the value acknowledge
     * saves.
     */
    private IQMessages.Result current;
    
    public static IqMessageManager getInstance() {
        return MainApplication.getInstance().getSingleton(IqMessageManager.class);
    }

    /**
     * A failed message request still passes whatever IQMessages came back, possibly null, to
     * onMessagesReceived. In that case findNextMessage returns null and the current message is
     * cleared.
     */
    private void fetchMessages() {
        MobileAppModel.getInstance()
                .getIQMessage(new ResponseCallback<IQMessages>() {
                    @Override
                    public void onFailure(int errorCode, @Nullable IQMessages items) {
                        onMessagesReceived(items);
                    }

                    @Override
                    public void onSuccess(@NonNull IQMessages items) {
                        onMessagesReceived(items);
                    }
                });

        MobileAppModel.getInstance()
                .getIQMenuLayout(new ResponseCallback<IQMenuLayout>() {
                    @Override
                    public void onFailure(int errorCode, @Nullable IQMenuLayout items) {

                    }

                    @Override
                    public void onSuccess(@NonNull IQMenuLayout items) {

                    }
                });
    }

    /**
     * The update is skipped only when old and new messages are both non-null with equal sort_key.
     * A null message always replaces current and always dispatches, even when current was already
     * null.
     */
    private void setCurrentMessage(IQMessages.Result message) {
        // Only update if we've changed message
        if (current != null && message != null && current.sort_key == message.sort_key) {
            return;
        }

        current = message;
        observers.dispatchValue(this);
    }

    /**
     * Observers hear about this only when a message was actually removed and notify is true, so
     * acknowledge(false) clears silently.
     */
    private void clearMessage(boolean notify) {
        IQMessages.Result previous = current;
        current = null;

        if (previous != null && notify) {
            observers.dispatchValue(this);
        }
    }

    /**
     * Returns 0 when nothing has been acknowledged, so any message with a sort_key above 0 counts
     * as new.
     */
    private long getLastSortKey() {
        AppPreferences prefs = new AppPreferences(context);
        return prefs.getLong("last_iq_message_sort_key", 0);
    }

    private void saveLastSortKey() {
        if (current == null) {
            return;
        }

        AppPreferences prefs = new AppPreferences(context);
        prefs.edit()
                .putLong("last_iq_message_sort_key", current.sort_key)
                .apply();
    }

    /**
     * Returns the first result in array order whose sort_key exceeds lastId, not the smallest such
     * key. For keys [3, 7, 5] and lastId 4 it returns 7.
     */
    @Nullable
    private IQMessages.Result findNextMessage(IQMessages messages, long lastId) {
        if (messages == null || messages.results == null || messages.results.length == 0) {
            return null;
        }

        for (IQMessages.Result result : messages.results) {
            if (lastId < result.sort_key) {
               return result;
            }
        }

        return null;
    }

    public void refreshEnabled() {
        setEnabled(MobileAppModel.getInstance().isGadgetAvailable("iq"));
    }

    /**
     * Each call registers another gadget observer, so after repeated calls refreshEnabled runs
     * once per registration on every gadget change.
     */
    public void attachContext(Context context) {
        this.context = context;
        MobileAppModel.getInstance().registerGadgetObserver(new DataObserver<Gadget>() {
            @Override
            public void onChanged(Gadget changedValue) {
                refreshEnabled();
            }
        });
    }

    /**
     * The new observer gets the current state at once, before it is registered, while holding the
     * manager's lock.
     */
    public void addObserver(DataObserver<IqMessageManager> observer) {
        synchronized (this) {
            observer.onChanged(this);
            observers.registerObserver(observer);
        }
    }

    public void onMessagesReceived(IQMessages messages) {
        IQMessages.Result nextMessage = findNextMessage(messages, getLastSortKey());
        setCurrentMessage(nextMessage);
    }

    /**
     * Saving must come before clearing because saveLastSortKey reads current; in the other order
     * current would be null and nothing would be saved.
     */
    public void acknowledge(boolean fetchNext) {
        saveLastSortKey();
        clearMessage(fetchNext);
    }

    /**
     * -1 means there is no current message.
     */
    public int getCurrentId() {
        return current == null ? -1 : current.id;
    }

    public void removeObserver(DataObserver<IqMessageManager> observer) {
            observers.unregisterObserver(observer);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Observers hear only real changes of the flag, but every call with true fetches again, even
     * when already enabled.
     */
    public void setEnabled(boolean enabled) {
        boolean changed = this.enabled != enabled;
        this.enabled = enabled;
            
        if (changed) {
            observers.dispatchValue(this);
        }

        if (!enabled) {
            return;
        }

        fetchMessages();
    }

    @Nullable
    public String getMessage() {
        return current == null ? null : current.message;
    }

    /**
     * Builds the iq deep link and appends the message's parameters as the query only when they are
     * non-empty. Returns null when there is no current message.
     */
    @Nullable
    public String getDeepLink() {
        if (current == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder("exampleapp://iq");
        if (!TextUtils.isEmpty(current.parameters)) {
            builder.append("?");
            builder.append(current.parameters);
        }

        return builder.toString();
    }

    /**
     * False both when there is no current message and when the message text is empty.
     */
    public boolean hasMessage() {
        return !TextUtils.isEmpty(getMessage());
    }
}

/*
 * Offers an optional app update using the cached start-up data from MobileAppModel, with update,
 * close and skip buttons. shouldShow decides from stored preferences whether the prompt is due.
 * showIfNeeded adds the dialog only when the TransitionManager does not already hold one. Close
 * records the time so the prompt waits until a later calendar day, skip stores the server's
 * version so the prompt stays hidden until that version changes, and update opens the store link;
 * every button dismisses the dialog.
 */
package com.dorritor.ja.catalogue.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.CatalogueConfig;
import com.dorritor.ja.catalogue.binding.ButtonDialogBinding;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.models.api.mobileapp.AbstractMobileAppDataObject;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ManualVersionUpDialog extends DialogFragment {
    private ButtonDialogBinding binding;

    public static void showIfNeeded(@NonNull TransitionManager manager) {
        // A new prompt is added only when findDialog returns null, so repeated calls do not stack
        // dialogs.
        if (manager.findDialog(ManualVersionUpDialog.class) == null) {
            ManualVersionUpDialog dialog = new ManualVersionUpDialog();
            manager.showDialog(dialog);
        }
    }

    public static boolean shouldShow(@NonNull Context context) {
        AbstractMobileAppDataObject appStart = MobileAppModel.getInstance().getCachedStart();

        AppPreferences preferences = new AppPreferences(context);

        // スキップ済みのバージョンがサーバー記載のバージョンと一致したら表示しない
        if (TextUtils.equals(appStart.new_version, preferences.getString("manual_version_up.skip_version", null))) {
            return false;
        }

        // Defaults to 0 when the dialog was never closed, which is the epoch; that formats to a
        // day before today, so the prompt shows.
        long timestamp = preferences.getLong("manual_version_up.close_time", 0L);
        Date previous = new Date(timestamp);
        Date today = new Date();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", CatalogueConfig.getInstance().getLocale());
        // yyyyMMdd read as an integer orders by calendar day. Closing earlier today gives equal
        // values and no prompt, while closing on any earlier day gives a smaller value and a
        // prompt. Days are taken in the formatter's default time zone.
        int previousDate = Integer.parseInt(dateFormat.format(previous));
        int todayDate = Integer.parseInt(dateFormat.format(today));

        // 前回閉じた時間より日付が進んでいたら表示
        return previousDate < todayDate;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_manual_version_up, container, false);
        binding.setResources(new BaseBindingResources());

        AbstractMobileAppDataObject appStart = MobileAppModel.getInstance().getCachedStart();
        binding.setMessage(appStart.message);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three checks run in turn and at most one matches, since v is a single view.
                if (v == binding.closeButton) {
                    AppPreferences preferences = new AppPreferences(getContext());
                    preferences.edit().putLong("manual_version_up.close_time", System.currentTimeMillis()).apply();
                }
                if (v == binding.updateButton) {
                    AbstractMobileAppDataObject appStart = MobileAppModel.getInstance().getCachedStart();
                    // FLAG_ACTIVITY_NEW_TASK lets the store page start from the fragment's
                    // context. No close time is written on update, so shouldShow keeps returning
                    // true later the same day.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appStart.market_url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
                if (v == binding.skipButton) {
                    AbstractMobileAppDataObject appStart = MobileAppModel.getInstance().getCachedStart();
                    AppPreferences preferences = new AppPreferences(getContext());
                    // shouldShow compares this against new_version, so a later server version no
                    // longer matches and the prompt can return.
                    preferences.edit().putString("manual_version_up.skip_version", appStart.new_version).apply();
                }
                // Runs for every button, after the chosen action.
                dismiss();
            }
        };

        binding.updateButton.setOnClickListener(listener);
        binding.closeButton.setOnClickListener(listener);
        binding.skipButton.setOnClickListener(listener);
    }
}

/*
 * Shows a list dialog with an optional title and message, and passes item taps to the caller's
 * listener. The dialog's content is kept in static fields that create sets just before building
 * the fragment, and onCreateView reads them. So only one set of dialog data is held at a time, and
 * a newer show replaces what an older instance would rebuild from. current tracks the latest
 * instance so that dismissDialog and the close button can close it. While the dialog is resumed,
 * banners are paused; when it is paused, they resume.
 */
package com.dorritor.ja.catalogue.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.binding.DialogListBinding;
import com.dorritor.ja.catalogue.components.include_area.IncludeBannerManager;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;

public class SelectionDialogFragment extends DialogFragment {
    /**
     * These fields are shared by all instances, so a fragment the system recreates reads whatever
     * the last create stored.
     */
    private static SelectionDialogFragment current;
    private static String title, message;
    private static AdapterView.OnItemClickListener itemClickListener;
    private static SelectableListAdapter adapter;

    @NonNull
    private static SelectionDialogFragment create(String title, String message, SelectableListAdapter adapter, AdapterView.OnItemClickListener itemClickListener) {
        SelectionDialogFragment.title = title;
        SelectionDialogFragment.message = message;
        SelectionDialogFragment.adapter = adapter;
        SelectionDialogFragment.itemClickListener = itemClickListener;
        return current = new SelectionDialogFragment();
    }

    public static void show(@NonNull TransitionManager host, @Nullable String title, @Nullable String message, @NonNull SelectableListAdapter adapter, @NonNull AdapterView.OnItemClickListener itemClickListener) {
        // An empty adapter shows no dialog and leaves current unchanged.
        if (adapter.getCount() == 0) {
            return;
        }
        // current is assigned both inside create and here, each time to the same new instance.
        host.showDialog(current = create(title, message, adapter, itemClickListener));
    }

    public static void dismissDialog() {
        if (current == null) {
            return;
        }
        current.dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0 as the theme keeps the default dialog theme, with the title area removed.
        setStyle(STYLE_NO_TITLE,0);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        DialogListBinding binding = DataBindingUtil.inflate(inflater, R.layout.dialog_selectable, container, false);
        TextView titleText = binding.titleView;
        TextView messageText = binding.messageView;
        ListView listView = binding.listView;
        // Null or empty text hides the view. Visibility is set in both branches so it always
        // matches the text.
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
        if (TextUtils.isEmpty(message)) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(message);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes current, the latest instance created, which is this one unless another
                // show has run since.
                dismissDialog();
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reverses onResume: the banner manager is disabled and banners resume once the dialog is
        // paused.
        IncludeBannerManager.getInstance().setEnabled(false);
        IncludeBannerManager.getInstance().resumeAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        IncludeBannerManager.getInstance().setEnabled(true);
        // The banner manager is enabled and banners are paused while the dialog is in front.
        IncludeBannerManager.getInstance().pauseAll();
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        if(dialog != null && dialog.getWindow()!= null) {
            // Makes the window background transparent so only the layout's own drawing shows.
            dialog.getWindow()
                    .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}

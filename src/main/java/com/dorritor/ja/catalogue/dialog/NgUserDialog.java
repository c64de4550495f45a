/*
 * Non-cancelable notice built on CommonDialog that shows an HTML message and a store link, with
 * tappable links. openDialog creates the fragment, attaches the dismiss listener when one is given
 * and shows it through the host. The view replaces the base layout and wires no buttons, so the
 * result passed to the dismiss listener stays DIALOG_RESULT_NOT_SET. The application-wide
 * non-interactive flag is raised while the view exists and lowered when the view is destroyed.
 */
package com.dorritor.ja.catalogue.dialog;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;

public class NgUserDialog extends CommonDialog {
    private static CommonDialog create(String message,
                                       String linkGooglePlay) {
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putString("linkGooglePlay", linkGooglePlay);

        CommonDialog fragment = new NgUserDialog();
        fragment.setArguments(args);
        // Non-cancelable, so neither the back key nor an outside touch closes it.
        fragment.setCancelable(false);

        return fragment;
    }

    public static void openDialog(@NonNull TransitionManager host, @NonNull String message, @NonNull String linkGooglePlay, @Nullable CommonDismissListener dismissListener) {
        CommonDialog dialog = create(message, linkGooglePlay);
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        host.showDialog(dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_ng_user, container, false);
        final TextView tvMessage = view.findViewById(R.id.textViewMessage);
        final TextView tvLink = view.findViewById(R.id.textViewLinkMarket);

        // LinkMovementMethod makes links in the HTML text respond to taps; one shared instance
        // serves both views.
        MovementMethod lmm = LinkMovementMethod.getInstance();
        tvMessage.setMovementMethod(lmm);
        tvLink.setMovementMethod(lmm);

        String message = getArguments().getString(ARG_MESSAGE);
        String linkGooglePlay = getArguments().getString("linkGooglePlay");

        // 画面内にメッセージ及びリンクを設定する
        if (!TextUtils.isEmpty(message)) {
            // Skipped for null or empty text, which leaves the layout's own content in place.
            tvMessage.setText(Html.fromHtml(message));
        }

        if (!TextUtils.isEmpty(linkGooglePlay)) {
            tvLink.setText(Html.fromHtml(linkGooglePlay));
        }

        // dialogの外側をクロールリングしない
        MainApplication.getInstance().setIsNonInteractive(true);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with onCreateView, so each created view lowers the flag again when it is
        // destroyed.
        super.onDestroyView();
        // dialogの外側をクロールリングする
        MainApplication.getInstance().setIsNonInteractive(false);
    }
}

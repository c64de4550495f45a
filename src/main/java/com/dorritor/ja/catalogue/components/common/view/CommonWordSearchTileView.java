/*
 * Search field tile. Each constructor runs init once, which inflates a layout holding an EditText,
 * a search icon and an optional barcode scan button, then wires the listeners. Enter key presses
 * send the current text to OnSearchListener and hide the keyboard. Text changes are forwarded to
 * an optional TextWatcher, and keyboard changes reported by ImeProcessTracker go to
 * OnKeyboardVisibilityListener. setIsItemSearch moves the icon to the start, shows the scan button
 * and changes the padding that a layout listener applies on every layout pass. Data binding
 * adapters set the hint and can hide the divider.
 */
package com.dorritor.ja.catalogue.components.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.BindingAdapter;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.components.common.ImeProcessTracker;

public class CommonWordSearchTileView extends ClickDebounceFrameLayout {

    /**
     * Receives true when the keyboard becomes visible and false when it goes away, and is called
     * only when that state changes.
     */
    public interface OnKeyboardVisibilityListener {
        void onKeyboardVisibilityChanged(boolean isVisible);
    }

    /**
     * onScanClicked can fire only after setIsItemSearch(true), because only that method gives the
     * scan button a click listener.
     */
    public interface OnSearchListener {
        void onSearch(@NonNull CharSequence searchString);
        void onScanClicked();
    }

    private OnKeyboardVisibilityListener keyboardVisibilityListener;
    private OnSearchListener searchListener;
    /**
     * Outside handler that receives editor actions through the delegating listener installed in
     * setUpListeners.
     */
    private TextView.OnEditorActionListener editorActionListener;

    private boolean initialized;
    /**
     * Kept in a field so callers can swap or clear it without touching the EditText, which keeps a
     * single forwarding watcher.
     */
    private TextWatcher textWatcher;
    /**
     * Read on every layout change to pick the right padding for the text.
     */
    private boolean itemSearch;

    private EditText editText;

    public CommonWordSearchTileView(Context context) {
        super(context);
        init();
    }

    public CommonWordSearchTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonWordSearchTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Used when only the hint attribute is bound.
     */
    @BindingAdapter(value = {"hint"}, requireAll = true)
    public static void bindHint(@NonNull CommonWordSearchTileView view,
                                @NonNull String hint) {
        view.setHint(hint);
    }

    /**
     * Chosen when both attributes are bound; a false hideDivider leaves the divider as it is and
     * never re-shows it.
     */
    @BindingAdapter(value = {"hint", "hideDivider"})
    public static void bindHintAndDivider(@NonNull CommonWordSearchTileView view,
                                          @NonNull String hint,
                                          @NonNull Boolean hideDivider) {
        view.setHint(hint);
        if(hideDivider){
            view.findViewById(R.id.divider).setVisibility(View.GONE);
        }
    }

    private void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        View parentView = LayoutInflater.from(getContext()).inflate(R.layout.view_common_word_search_tile_view, this);
        editText = parentView.findViewById(R.id.editTextWordSearch);
        // Single-line text input whose keyboard action key is labelled as search.
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        // Keep the text clear of the search icon and, in item search, the barcode button
        parentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                View searchIcon = v.findViewById(R.id.editTextWordSearchIcon);
                View barcodeScanBtn = v.findViewById(R.id.barcodeScanButton);

                // Example: icon 48 px and scan button 96 px gives padding (48, 0, 96, 0) in item
                // search and (48, 0, 48, 0) otherwise, where equal sides keep centred text
                // centred.
                if (itemSearch) {
                    editText.setPadding(searchIcon.getWidth(), 0, barcodeScanBtn.getWidth(), 0);
                } else {
                    editText.setPadding(searchIcon.getWidth(), 0, searchIcon.getWidth(), 0);
                }
            }
        });

        listenForKeyboardVisibility();
        setUpListeners();
    }

    private void listenForKeyboardVisibility() {
        // The context must be an Activity whose content frame has a child, or this cast or lookup
        // fails during construction.
        final View rootView = ((ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content)).getChildAt(0);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visibleFrame = new Rect();
            // Last state reported to the listener; it starts false, so an already visible keyboard
            // is reported on the first layout pass.
            private boolean keyboardVisible;
            private ImeProcessTracker imeTracker;

            @Override
            public void onGlobalLayout() {
                // With no listener the pass is skipped completely and the tracker is not even
                // created.
                if (keyboardVisibilityListener == null) {
                    return;
                }
                if (imeTracker == null) {
                    imeTracker = new ImeProcessTracker(getContext());
                }
                rootView.getWindowVisibleDisplayFrame(visibleFrame);
                boolean isImeProcessRunning = imeTracker.isImeProcessRunning();
                // Example: stored false and the tracker reports true, so the state flips to true
                // and the listener fires once; later passes with the same answer fire nothing.
                if (keyboardVisible != isImeProcessRunning) {
                    keyboardVisible = !keyboardVisible;
                    keyboardVisibilityListener.onKeyboardVisibilityChanged(keyboardVisible);
                }
            }
        });
    }

    private void setUpListeners() {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchListener != null) {
                        searchListener.onSearch(getText());
                        hideKeyboard();
                        return true;
                    }
                }
                return false;
            }
        });
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN counts, so the matching ACTION_UP of the same Enter press does
                // not search a second time; returning true consumes the key.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (searchListener != null) {
                        searchListener.onSearch(getText());
                        hideKeyboard();
                        return true;
                    }
                }
                return false;
            }
        });
        // A single forwarding watcher, so all three callbacks reach whatever textWatcher holds
        // when the text changes.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }
        });
        // Returning false when no handler is set lets the EditText's default handling continue.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (editorActionListener != null) {
                    return editorActionListener.onEditorAction(textView, actionId, keyEvent);
                }
                return false;
            }
        });

        final InputMethodManager inputMethodManager = (InputMethodManager) getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus-driven keyboard showing and hiding is installed only if the input method service
        // is available.
        if (inputMethodManager != null) {
            editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Gaining focus asks for the keyboard implicitly; losing focus hides it
                        // using the field's window token.
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            });
        }
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void setTextWatcher(@Nullable TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    public void focusEditText() {
        editText.requestFocus();
    }

    public CharSequence getHint() {
        return editText.getHint();
    }

    public CharSequence getText() {
        return editText.getText();
    }

    public void setHint(@NonNull CharSequence hint) {
        editText.setHint(hint);
    }

    /**
     * Passing false only clears the padding flag; an earlier true call's icon position, gravity
     * and scan button stay as they were.
     */
    public void setIsItemSearch(boolean isItemSearch) {
        this.itemSearch =  isItemSearch;
        if(isItemSearch){
            View searchIcon = findViewById(R.id.editTextWordSearchIcon);
            View barcodeScanBtn = findViewById(R.id.barcodeScanButton);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) searchIcon.getLayoutParams();
            // RelativeLayout.TRUE sets a rule and 0 clears it, moving the icon to the start edge
            // so the scan button can take the end.
            lp.addRule(RelativeLayout.ALIGN_PARENT_START,RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_END,0);
            // The LEFT and RIGHT rules mirror the START and END ones, so the icon sits at the
            // start edge whichever set of rules the layout resolves.
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
            searchIcon.setLayoutParams(lp);

            editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            barcodeScanBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // searchListener is read at click time, so a listener set after this call
                    // still receives scans.
                    if(searchListener != null){
                        searchListener.onScanClicked();
                    }
                }
            });
            barcodeScanBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passing null makes editor actions fall back to default handling.
     */
    public void setOnEditorActionListener(@Nullable TextView.OnEditorActionListener editorActionListener) {
        this.editorActionListener = editorActionListener;
    }

    /**
     * Passing null stops reporting, and the layout callback then returns early.
     */
    public void setOnKeyboardVisibilityListener(@Nullable OnKeyboardVisibilityListener listener) {
        this.keyboardVisibilityListener = listener;
    }

    /**
     * Passing null makes Enter presses and scan clicks do nothing here, and Enter is no longer
     * consumed.
     */
    public void setOnSearchListener(@Nullable OnSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setText(@NonNull CharSequence text) {
        editText.setText(text);
    }

}

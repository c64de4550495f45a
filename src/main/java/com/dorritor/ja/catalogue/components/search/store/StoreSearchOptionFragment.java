/*
 * Presents a panel of store-search options (a keyword field, an area picker, store-size and
 * item-type checkboxes and a parking checkbox) inside a parent StoreSearchFragment, and turns them
 * into a StoreSearchParams request. The panel's state lives in a SearchFilter passed in through
 * the arguments bundle. restoreOptions copies it into the views once they exist, and saveOptions
 * copies the views back when the view is destroyed, after which the filter is handed to the
 * parent. The search row builds parameters from the current views and asks the parent to run the
 * search, while tapping either divider pops the parent's child back stack.
 */
package com.dorritor.ja.catalogue.components.search.store;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.BaseFragment;
import com.dorritor.ja.catalogue.binding.AbstractFilterBinding;
import com.dorritor.ja.catalogue.components.common.AutoState;
import com.dorritor.ja.catalogue.models.api.store.AreaEntry;
import com.dorritor.ja.catalogue.models.api.store.AreaList;
import com.dorritor.ja.catalogue.models.api.store.AreaSource;
import com.dorritor.ja.catalogue.models.api.store.Prefecture;
import com.dorritor.ja.catalogue.models.api.store.StoreModel;
import com.dorritor.ja.catalogue.models.api.store.StoreSearchParams;
import com.dorritor.ja.catalogue.analytics.AnalyticsTracker;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class StoreSearchOptionFragment extends BaseFragment {
    /**
     * Height in pixels given to the top divider; it is read from the arguments in onCreate and
     * applied in onCreateView.
     */
    private int marginTop;

    private AbstractFilterBinding binding;

    /**
     * Built from the cached area list in onViewCreated; its names fill the area dialog and its
     * index lookup maps the chosen row back to an AreaEntry.
     */
    private AreaSource prefectures;

    /**
     * Parent fragment, cast in onCreate; it receives the overlay, open-options, search and
     * saved-filter calls.
     */
    private StoreSearchFragment parentCallback;

    @AutoState
    private SearchFilter searchStatus;

    /**
     * Both values go into the arguments bundle so onCreate can read them back; the filter is
     * stored as a Serializable.
     */
    public static StoreSearchOptionFragment newInstance(@NonNull final SearchFilter searchOptionStatus, final int marginTop) {
        final StoreSearchOptionFragment fragment = new StoreSearchOptionFragment();
        final Bundle argument = new Bundle();
        argument.putInt("marginTop", marginTop);
        argument.putSerializable("searchOptionStatus", searchOptionStatus);
        fragment.setArguments(argument);
        return fragment;
    }

    /**
     * Shows the chosen area name and makes the clear icon visible so the selection can be reset.
     */
    private void showArea(final String regionText) {
        binding.subtitleText.setText(regionText);
        binding.iconImage.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the area to UNSPECIFIED so buildSearchParams adds no area code, then starts a
     * fade-out on the label and icon before clearing the text and hiding the icon.
     */
    private void releaseTransitionHelper() {
        searchStatus.area = AreaEntry.UNSPECIFIED;
        final Animation outAnimation = AnimationUtils.loadAnimation(this.getContext(), android.R.anim.fade_out);
        binding.subtitleText.startAnimation(outAnimation);
        binding.iconImage.startAnimation(outAnimation);
        binding.subtitleText.setText("");
        binding.iconImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads the keyword and checkboxes from the views rather than from searchStatus; only the area
     * comes from searchStatus, because that is the only place it is kept.
     */
    private StoreSearchParams buildSearchParams() {
        final StoreSearchParams params = new StoreSearchParams();
        final String keyword = binding.wordSearchTile.getText().toString();
        // An empty field sends a null keyword instead of an empty string.
        if (!TextUtils.isEmpty(keyword)) {
            params.keyword = keyword;
        } else {
            params.keyword = null;
        }
        // region
        if (searchStatus.area != AreaEntry.UNSPECIFIED) {
            final AreaEntry area = searchStatus.area;
            // The area code is sent as text, e.g. code 13 becomes "13".
            params.area1Code = String.valueOf(area.code);
        }

        // 大型店舗
        if (binding.checkThree.isChecked()) {
            params.storeType = StoreSearchParams.StoreType.Large;
        }

        // 超大型店舗
        if (binding.checkSix.isChecked()) {
            params.storeType = StoreSearchParams.StoreType.ExtraLarge;
        }

        // アイテム
        {
            // Collects the checked item types, e.g. checkTwo and checkFour give {Kids, Maternity};
            // with none checked, the set is replaced by null so no item filter is sent.
            final EnumSet<StoreSearchParams.StoreItemCode> storeItemCodes = EnumSet.noneOf(StoreSearchParams.StoreItemCode.class);
            if (binding.checkTwo.isChecked()) {
                storeItemCodes.add(StoreSearchParams.StoreItemCode.Kids);
            }
            if (binding.checkOne.isChecked()) {
                storeItemCodes.add(StoreSearchParams.StoreItemCode.Baby);
            }
            if (binding.checkFour.isChecked()) {
                storeItemCodes.add(StoreSearchParams.StoreItemCode.Maternity);
            }
            params.storeItemCodes = storeItemCodes;
            if (storeItemCodes.size() == 0) {
                params.storeItemCodes = null;
            }
        }

        // 駐車場
        if (binding.checkFive.isChecked()) {
            params.parking = StoreSearchParams.ParkingFlag.True;
        }
        return params;
    }

    /**
     * Copies the saved filter into the views. The keyword and area label are posted to the keyword
     * view's queue so they are applied after the current call returns, while the checkboxes are
     * set at once.
     */
    private void restoreOptions() {
        binding.wordSearchTile.post(new Runnable() {
            @Override
            public void run() {
                binding.wordSearchTile.setText(searchStatus.searchKeyword);
            }
        });
        // The clear icon is shown only for a real area; a null or UNSPECIFIED area hides it.
        if (searchStatus.area != null && searchStatus.area != AreaEntry.UNSPECIFIED) {
            binding.wordSearchTile.post(new Runnable() {
                @Override
                public void run() {
                    showArea(searchStatus.area.name);
                }
            });
        } else {
            binding.iconImage.setVisibility(View.INVISIBLE);
        }
        // This checkbox-to-field pairing must match saveOptions and buildSearchParams: checkTwo
        // kids, checkOne baby, checkFour maternity, checkThree large, checkSix extra large,
        // checkFive parking.
        binding.checkTwo.setChecked(searchStatus.isCheckedKids);
        binding.checkOne.setChecked(searchStatus.isCheckedBaby);
        binding.checkFour.setChecked(searchStatus.isCheckedMaternity);
        binding.checkThree.setChecked(searchStatus.isCheckedLarge);
        binding.checkSix.setChecked(searchStatus.isCheckedSuperLarge);
        binding.checkFive.setChecked(searchStatus.isCheckedParking);
    }

    /**
     * Inverse of restoreOptions; the area is not copied here because the picker and the clear icon
     * already write it into searchStatus.
     */
    private void saveOptions() {
        searchStatus.searchKeyword = binding.wordSearchTile.getText().toString();
        searchStatus.isCheckedKids = binding.checkTwo.isChecked();
        searchStatus.isCheckedMaternity = binding.checkFour.isChecked();
        searchStatus.isCheckedBaby = binding.checkOne.isChecked();
        searchStatus.isCheckedLarge = binding.checkThree.isChecked();
        searchStatus.isCheckedSuperLarge = binding.checkSix.isChecked();
        searchStatus.isCheckedParking = binding.checkFive.isChecked();
    }

    /**
     * Makes each whole row toggle its checkbox, and keeps the two store-size boxes exclusive
     * whether the row or the box itself is tapped.
     */
    private void setupCheckBoxes() {
        // Maps each row view to the checkbox it toggles; the pairing does not follow the names,
        // e.g. rowThree toggles checkTwo.
        final Map<View, CheckBox> controls = new HashMap<>();
        controls.put(binding.rowThree, binding.checkTwo);
        controls.put(binding.rowTwo, binding.checkOne);
        controls.put(binding.rowFive, binding.checkFour);
        controls.put(binding.rowFour, binding.checkThree);
        controls.put(binding.rowSeven, binding.checkSix);
        controls.put(binding.rowSix, binding.checkFive);

        for (final Map.Entry<View, CheckBox> entry : controls.entrySet()) {
            final View row = entry.getKey();
            final CheckBox checkBox = entry.getValue();
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    binding.wordSearchTile.hideKeyboard();
                    // Unchecks the opposing size box before toggling, so choosing large clears
                    // extra large and the reverse.
                    if (view == binding.rowFour) {
                        binding.checkSix.setChecked(false);
                    } else if (view == binding.rowSeven) {
                        binding.checkThree.setChecked(false);
                    }
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });

            // A tapped checkbox has already toggled itself, so this listener only clears the
            // opposing size box and hides the keyboard.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    binding.wordSearchTile.hideKeyboard();
                    if (view == binding.checkThree) {
                        binding.checkSix.setChecked(false);
                    } else if (view == binding.checkSix) {
                        binding.checkThree.setChecked(false);
                    }
                }
            });
        }

        // rowEight and rowNine do nothing beyond dismissing the keyboard.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                binding.wordSearchTile.hideKeyboard();
            }
        };
        binding.rowEight.setOnClickListener(listener);
        binding.rowNine.setOnClickListener(listener);
    }

    @Nullable
    @Override
    public String getTitle() {
        return new BaseBindingResources().search_store;
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "store_search_option";
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, marginTop stays 0 and searchStatus stays null.
        if (getArguments() != null) {
            final Bundle argument = getArguments();
            marginTop = argument.getInt("marginTop");
            searchStatus = (SearchFilter) getArguments().getSerializable("searchOptionStatus");
        }
        // The parent must be a StoreSearchFragment or the cast throws ClassCastException; with no
        // parent fragment the field is null.
        parentCallback = (StoreSearchFragment) getParentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_store_search_option, container, false);
        binding.setResources(new BaseBindingResources());
        // Replaces dividerTwo's layout params so it spans the full width with a height equal to
        // marginTop.
        binding.dividerTwo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, marginTop));
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding.wordSearchTile.hideKeyboard();
        // saveOptions must run before setListener so the parent receives the final keyword and
        // checkbox states.
        saveOptions();
        parentCallback.setListener(searchStatus);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tells the parent to show its overlay and open the options before the views are filled.
        if (parentCallback != null) {
            parentCallback.showOverlay();
            parentCallback.openOptions();
        }
        restoreOptions();

        // Snapshot of the area cache at view creation; the area dialog uses this snapshot even
        // though the click handler checks the cache again.
        prefectures = new Prefecture(StoreModel.getInstance().getCachedAreaList());
        binding.wordSearchTile.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView textView, final int i, final KeyEvent keyEvent) {
                // Hides the keyboard on Enter or the Done action; returning false leaves the event
                // to the default handling.
                if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) || i == EditorInfo.IME_ACTION_DONE) {
                    binding.wordSearchTile.hideKeyboard();
                }
                return false;
            }
        });

        binding.rowTen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Logs the tap before the search request is sent.
                final AnalyticsTracker tracker = new AnalyticsTracker();
                tracker.trackTap("store_search_click", "/store_locator/search/");

                if (parentCallback != null) {
                    parentCallback.searchWithParameters(buildSearchParams());
                }
            }
        });

        binding.iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                binding.wordSearchTile.hideKeyboard();
                releaseTransitionHelper();
            }
        });

        final BaseBindingResources resources = new BaseBindingResources();
        binding.rowOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // No dialog opens when the cache is missing or has no areas, so a tap before the
                // areas are loaded does nothing.
                final AreaList areaList = StoreModel.getInstance().getCachedAreaList();
                if (areaList == null ||
                        areaList.result == null ||
                        areaList.result.areas == null ||
                        areaList.result.areas.length == 0) {
                    return;
                }
                binding.wordSearchTile.hideKeyboard();
                new AlertDialog.Builder(getContext())
                        .setTitle(resources.nav_prefecture_list)
                        .setItems(prefectures.getNames(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                // which is the tapped row's position in getNames(), e.g. 0 for the
                                // first name, and it is mapped back to that entry.
                                searchStatus.area = prefectures.getAreaByIndex(which);
                                showArea(searchStatus.area.name);
                            }
                        })
                        .show();
            }
        });

        setupCheckBoxes();

        // Both dividers pop the parent's child back stack.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentCallback.getChildFragmentManager().popBackStack();
            }
        };
        binding.dividerOne.setOnClickListener(listener);
        binding.dividerTwo.setOnClickListener(listener);

    }
}

/*
 * Inflates each layout in LAYOUTS through DataBindingUtil into a FrameLayout inside an activity
 * that has been set up, and checks that the binding is an instance of the class paired with that
 * layout. It then reflects over the binding's class and its superclasses, stopping at
 * ViewDataBinding, and asserts that every public View or nested ViewDataBinding field is non-null.
 * Several layouts share one expected class, such as the two search layouts that both map to
 * AbstractSearchBinding.
 */
package com.dorritor.ja.catalogue.binding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorritor.es.catalogue.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Every layout that LayoutBinderMapper names inflates through DataBindingUtil into the binding
 * type its callers use, with each view the binding exposes found and bound.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

    /**
     * Each row is {layout resource id, expected binding class}, in that order, because the loop
     * casts row[0] to Integer and row[1] to Class.
     */
    private static final Object[][] LAYOUTS = {
            {R.layout.dialog_deleted_account, AbstractDescriptionBinding.class},
            {R.layout.dialog_manual_version_up, ButtonDialogBinding.class},
            {R.layout.dialog_selectable, DialogListBinding.class},
            {R.layout.fragment_account_settings_delete, CheckboxProgressBinding.class},
            {R.layout.fragment_account_settings_unlink, SimpleDialogBinding.class},
            {R.layout.fragment_check_in, FragmentCheckInBinding.class},
            {R.layout.fragment_chirashi_container, AbstractListPageBinding.class},
            {R.layout.fragment_coupon_barcode, AbstractMemberIdBinding.class},
            {R.layout.fragment_coupon_container, CouponContainerBinding.class},
            {R.layout.fragment_coupon_details, CouponDetailBinding.class},
            {R.layout.fragment_coupon_host, TabHostBinding.class},
            {R.layout.fragment_favorite_item_container, SearchListBinding.class},
            {R.layout.fragment_favorite_store_container, AbstractResultsBinding.class},
            {R.layout.fragment_favorite_style_container, AbstractStoreGridBinding.class},
            {R.layout.fragment_item_filter, FragmentItemFilterBinding.class},
            {R.layout.fragment_item_filter_conditions, TileGridBinding.class},
            {R.layout.fragment_item_filter_container, ButtonPairBinding.class},
            {R.layout.fragment_item_search_1st, FirstSearchBinding.class},
            {R.layout.fragment_item_search_2nd, AbstractSearchBinding.class},
            {R.layout.fragment_item_search_3rd, AbstractSearchBinding.class},
            {R.layout.fragment_item_search_keyword, AbstractWordSearchBinding.class},
            {R.layout.fragment_item_search_keyword_suggest, SuggestListBinding.class},
            {R.layout.fragment_item_search_result, FragmentItemSearchResultBinding.class},
            {R.layout.fragment_message_container, MessageListBinding.class},
            {R.layout.fragment_order_history_container, MessageListBinding.class},
            {R.layout.fragment_re_agreement, AbstractLoadingBinding.class},
            {R.layout.fragment_required_linkage, AbstractAgreementBinding.class},
            {R.layout.fragment_settings_container, FragmentSettingsContainerBinding.class},
            {R.layout.fragment_stockpile_search, ScrollTextBinding.class},
            {R.layout.fragment_store_container, SwipeRefreshListBinding.class},
            {R.layout.fragment_store_detail, StoreDetailBinding.class},
            {R.layout.fragment_store_search, StoreSearchBinding.class},
            {R.layout.fragment_store_search_map, AbstractContainerBinding.class},
            {R.layout.fragment_store_search_option, AbstractFilterBinding.class},
            {R.layout.fragment_story_container, FragmentStoryContainerBinding.class},
            {R.layout.view_chat_quick_reply, QuickReplyBindingImpl.class},
            {R.layout.view_chat_timestamp_text, TextViewBindingImpl.class},
            {R.layout.view_check_in_banner, ButtonPanelBinding.class},
            {R.layout.view_chirashi_include_area, AbstractBaseBinding.class},
            {R.layout.view_chirashi_tile, AbstractFavoriteStoreBinding.class},
            {R.layout.view_common_list_title, SingleTextBaseBinding.class},
            {R.layout.view_coupon_item, CouponItemBinding.class},
            {R.layout.view_coupon_list_header, SegmentedTextBinding.class},
            {R.layout.view_coupon_list_no_data, CouponEmptyBinding.class},
            {R.layout.view_coupon_manage, CouponManageBinding.class},
            {R.layout.view_drawer_tile, AbstractIconItemBinding.class},
            {R.layout.view_favorite_item_tile, FavoriteItemTileBinding.class},
            {R.layout.view_favorite_store_tile, FavoriteStoreTileBinding.class},
            {R.layout.view_favorite_style_tile, FavoriteStyleBinding.class},
            {R.layout.view_iq_icon_container, IqIconBinding.class},
            {R.layout.view_item_search_result_tile, SearchItemBinding.class},
            {R.layout.view_linkage_required_banner, ItemHeaderBinding.class},
            {R.layout.view_message_list_item, AbstractMessageItemBinding.class},
            {R.layout.view_message_list_no_data, NoDataMessageBinding.class},
            {R.layout.view_order_history_no_data, TextBinding.class},
            {R.layout.view_order_history_tile, OrderHistoryItemBinding.class},
            {R.layout.view_order_history_warning, TextViewValueBinding.class},
            {R.layout.view_settings_tile, SettingsItemBinding.class},
            {R.layout.view_settings_tile_with_switch, AbstractSwitchTileBinding.class},
            {R.layout.view_store_detail_info_tile, AbstractLabelPairBinding.class},
            {R.layout.view_store_tile, StoreInfoBinding.class},
            {R.layout.view_story_tile, StoreItemBinding.class},
    };

    @Test
    public void everyMappedLayoutInflatesIntoTheBindingItsCallersUse() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        Activity activity = controller.get();
        // The AppCompat theme is set before setup(), so the activity runs with it and the inflated
        // layouts resolve their theme attributes against it.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup();
        // The word search tile looks for the activity's content view.
        FrameLayout parent = new FrameLayout(activity);
        // The parent becomes the content view, so it is attached to the activity's window while
        // layouts are inflated into it.
        activity.setContentView(parent);
        // An inflater taken from the activity inflates with the activity's theme.
        LayoutInflater inflater = LayoutInflater.from(activity);

        for (Object[] row : LAYOUTS) {
            // The entry name is used only to label failure messages.
            String name = activity.getResources().getResourceEntryName((Integer) row[0]);
            // With attachToParent false, the parent only supplies layout params, and the views
            // inflated for earlier rows are not added to it.
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, (Integer) row[0], parent, false);
            assertTrue(name + " gave " + binding, ((Class<?>) row[1]).isInstance(binding));
            // Starts at the concrete binding class, such as a generated Impl class, and walks up
            // through its superclasses. It stops before ViewDataBinding, so that base class's own
            // fields are not checked.
            for (Class<?> c = binding.getClass(); c != ViewDataBinding.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // Only public fields of a View type or a binding type are checked; nested
                    // bindings from included layouts count as well.
                    if (Modifier.isPublic(field.getModifiers())
                            && (View.class.isAssignableFrom(field.getType()) || ViewDataBinding.class.isAssignableFrom(field.getType()))) {
                        assertNotNull(name + "." + field.getName(), field.get(binding));
                    }
                }
            }
        }
    }
}

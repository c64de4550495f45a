/*
 * Holds text values as public String fields on an observable data-binding object, with one field
 * per string resource key. The constructor fills these fields by reflection. It walks the class
 * chain starting at this class, and for each String field whose name is a key known to the shared
 * StringResource instance, it copies that key's value into the field. The get method reads one
 * field back by name at run time. Values are copied only once, at construction, so StringResource
 * must already hold its entries when an instance is built; any field not filled then stays null.
 */
package com.dorritor.ja.catalogue;

import androidx.annotation.NonNull;
import androidx.databinding.BaseObservable;

import com.dorritor.ja.catalogue.components.common.StringResource;

import java.lang.reflect.Field;

/**
 * Subclasses inherit every field, but the constructor's walk starts at BaseBindingResources itself
 * rather than at getClass(), so String fields that a subclass declares are not filled by that
 * walk.
 */
public class BaseBindingResources extends BaseObservable {
    /**
     * These are fixed true and false values. Because they are boolean rather than String, the
     * constructor's type check passes over them and they never change.
     */
    public final boolean checked = true;
    public final boolean unchecked = false;

    /**
     * Each field name doubles as its lookup key in StringResource, so tab_search receives
     * stringResource.get("tab_search"). A field without a matching key stays null. Renaming a
     * field silently changes which key it reads, and no compile-time check ties the two together.
     */
    public String tab_search;
    public String tab_store;
    public String tab_timeline;
    public String tab_account;
    public String tab_catalog;
    public String menu_top;
    public String menu_men;
    public String menu_women;
    public String menu_kids;
    public String menu_baby;
    public String menu_story;
    public String menu_chirashi;
    public String menu_message;
    public String menu_coupon;
    public String menu_order_history;
    public String menu_settings;
    public String barcode_scan_guide_pint;
    public String barcode_scan_guide_target;
    public String barcode_scan_guide_shadow;
    public String barcode_scan_view_history;
    public String barcode_scan_not_found;
    public String barcode_scan_input;
    public String barcode_input_guide;
    public String barcode_input_confirm;
    public String barcode_history_date_format;
    public String barcode_history_no_scan_history;
    public String qrcode_scan_camera_unavailable_dialog_message;
    public String qrcode_scan_guide_pint;
    public String qrcode_scan_guide_target;
    public String qrcode_scan_guide_shadow;
    public String qrcode_scan_error;
    public String order_history_warning;
    public String order_history_no_purchase_history;
    public String order_history_length;
    public String order_history_buy_date;
    public String order_history_buy_store;
    public String order_history_buy_date_format;
    public String order_history_store_is_closed;
    public String story_date_format;
    public String message_no_notifications;
    public String message_date_format;
    public String message_linkage;
    public String message_ok;
    public String message_cancel;
    public String message_from;
    public String message_decide;
    public String account_setting_title;
    public String favorite_item_no_items_title;
    public String favorite_item_no_items_text;
    public String favorite_store_no_items_title;
    public String favorite_store_no_items_button;
    public String favorite_style_no_items_title;
    public String favorite_style_no_items_text;
    public String favorite_style_no_items_button;
    public String favorite_add_store;
    public String favorite_menu_product;
    public String favorite_menu_store;
    public String favorite_menu_styling;
    public String linkage_banner_text;
    public String linkage_banner_button_text;
    public String membership_present_barcode;
    public String coupon_label_for_date_used;
    public String coupon_label_for_store_limitation;
    public String coupon_label_for_expiration;
    public String coupon_label_for_terms_of_use;
    public String coupon_make_used;
    public String coupon_use_each;
    public String coupon_alert_after_use_each;
    public String coupon_id_barcode;
    public String coupon_user_id_barcode;
    public String coupon_date_format;
    public String coupon_used_all;
    public String coupon_confirm_to_use_coupon;
    public String coupon_effective_term_after_start;
    public String coupon_this_coupon_is_used;
    public String coupon_no_linkage_text;
    public String coupon_segment_store;
    public String coupon_segment_ec;
    public String coupon_use_manually;
    public String coupon_no_store_coupons;
    public String coupon_no_ec_coupons;
    public String account_settings_navigation_title;
    public String account_settings_unlinkage_ok;
    public String account_settings_unlinkage_cancel;
    public String account_settings_unlinkage_succeeded;
    public String account_settings_unlinkage_description;
    public String nav_favorite;
    public String nav_message;
    public String nav_order_history;
    public String nav_settings;
    public String nav_prefecture_list;
    public String nav_coupon;
    public String nav_chirashi;
    public String nav_search_by_store;
    public String nav_search_filter;
    public String nav_store_locator;
    public String nav_barcode_scan;
    public String nav_barcode_input;
    public String nav_coupon_ec;
    public String nav_coupon_store;
    public String nav_barcode_history;
    public String nav_qrcode_scan;
    public String nav_product_search;
    public String nav_product_search_result_checkout;
    public String nav_favorite_product;
    public String nav_favorite_store;
    public String nav_favorite_styling;
    public String nav_menu_close;
    public String nav_menu_search;
    public String nav_menu_favorite;
    public String nav_menu_cart;
    public String nav_menu_skip;
    public String nav_menu_open_browser;
    public String nav_story;
    public String nav_store_inventory_search_result;
    public String settings_version;
    public String settings_contact_mail_subject;
    public String settings_contact_mail_body;
    public String settings_delete_order_history_dialog_title;
    public String settings_delete_order_history_dialog_message;
    public String settings_delete_order_history_completed;
    public String settings_location_disable_dialog_message_android;
    public String coupon_select;
    public String coupon_deselect;
    public String coupon_apply;
    public String any_versionup_dialog_no;
    public String any_versionup_dialog_ok;
    public String versionup_dialog_go_app_market;
    public String any_versionup_dialog_skip;
    public String error_account_accesstoken;
    public String error_account_delete;
    public String error_delete_linkage;
    public String error_message_no_google_account;
    public String error_message_put_device_hash;
    public String error_message_put_setting;
    public String error_message_other;
    public String error_mobileapp_start;
    public String error_mobileauth_login_hash;
    public String error_mobileauth_channeluid;
    public String error_ng_mail_subject;
    public String error_ng_mail_body;
    public String error_ng_mail_link;
    public String error_ng_member;
    public String error_ng_member_google_play;
    public String error_catalog_search_item;
    public String error_collection_post_item;
    public String error_collection_delete_item;
    public String error_collection_post_style;
    public String error_collection_delete_style;
    public String error_collection_post_store;
    public String error_collection_delete_store;
    public String error_collection_delete_searchterm;
    public String re_agreement_ec_error_message;
    public String catalog_keyword_placeholder;
    public String common_message_gps_required;
    public String common_message_item_is_not_active;
    public String common_message_on;
    public String common_message_off;
    public String common_message_confirm;
    public String common_no_image;
    public String common_message_use;
    public String push_notification_offed_title;
    public String push_notification_offed_message;
    public String notification_channel_name;
    public String keyword_search_date_format;
    public String terms_of_service_popup_msg;
    public String webview_action_reload;
    public String webview_action_browser;
    public String webview_upload_description;
    public String webview_close_popup_confirm_message;
    public String webview_close_popup_checkbox_message;
    public String re_agreement_ec_agree_button_text;
    public String re_agreement_ec_disagree_button_text;
    public String re_agreement_ec_unlinkage_succeeded;
    public String account_delete_completion_description;
    public String account_delete_withdrawal_terms;
    public String account_delete_withdrawal_terms_agree;
    public String account_delete_withdraw;
    public String account_delete_description;
    public String account_delete_title;
    public String chirashi_ellipses;
    public String coupon_not_selectable;
    public String coupon_confirm_to_use_manually;
    public String coupon_confirm_to_use_selected_coupons;
    public String coupon_date_dash;
    public String app_reviews_dialog_message;
    public String app_reviews_support;
    public String app_reviews_cancel;
    public String store_search_placeholder;
    public String store_search_header;
    public String store_search_service_time_holiday;
    public String store_locator_service_time_format_24h;
    public String store_locator_service_time_format_12h;
    public String store_detail_weekday_format;
    public String store_detail_see_location;
    public String store_detail_see_route;
    public String store_detail_call;
    public String store_detail_business_hours;
    public String store_detail_holiday;
    public String store_detail_region_openings;
    public String store_detail_staff_openings;
    public String store_detail_job_openings;
    public String store_detail_train;
    public String store_detail_bus;
    public String store_detail_car;
    public String store_detail_parking;
    public String store_detail_confirm_store_location_android;
    public String store_detail_confirm_navigate;
    public String store_detail_confirm_phone_call;
    public String store_search_condition_prefecture;
    public String store_search_condition_flagship_store;
    public String store_search_condition_large_store;
    public String store_search_condition_news;
    public String store_search_condition_parking;
    public String store_search_condition_kids;
    public String store_search_condition_baby;
    public String store_search_condition_maternity;
    public String store_search_execute;
    public String store_news_from;
    public String store_news_week_day_format;
    public String write_product_review;
    public String iq_unsent_message;
    public String iq_keyword_placeholder;
    public String iq_barcode_scan_message;
    public String iq_network_error_message;
    public String iq_delete_dialog_message;
    public String iq_cancel_dialog_message;
    public String iq_resend_dialog_message;
    public String iq_image_tap_dialog_checkbox_message;
    public String iq_chatbot_close;
    public String iq_message_history_date_format;
    public String iq_message_history_time_format;
    public String catalog_search_flag_new_price;
    public String catalog_search_flag_multi_buy;
    public String catalog_search_flag_daily_limited;
    public String catalog_search_flag_large_store_only;
    public String catalog_search_flag_extra_large_store_only;
    public String catalog_search_flag_online_only;
    public String catalog_search_flag_member_only;
    public String catalog_search_flag_limited_offer;
    public String catalog_search_flag_limited_store;
    public String catalog_search_flag_discount;
    public String catalog_search_flag_sales_start;
    public String catalog_search_flag_pre_sales;
    public String catalog_search_flag_new_sku;
    public String catalog_search_flag_coming_soon;
    public String catalog_search_flag_online_limited;
    public String search_keyword_placeholder;
    public String search_history_clear_button;
    public String search_history_today;
    public String search_history_yesterday;
    public String search_filter_execute;
    public String search_narrow;
    public String search_sort;
    public String search_sort_by_new_arrival;
    public String search_sort_by_price_descending;
    public String search_sort_by_price_ascending;
    public String search_sort_by_recommendation;
    public String search_filter_clear;
    public String search_filter_guide;
    public String search_filter_with_category;
    public String search_filter_with_size;
    public String search_filter_with_color;
    public String search_filter_with_price;
    public String search_filter_with_others;
    public String search_result;
    public String search_store;
    public String inventory_search;
    public String search_keyword_not_specified;
    public String store_search_store_not_found;
    public String search_result_matched_product_not_found;
    public String search_result_no_store_inventory;
    public String search_delete_history_completed;
    public String search_delete_history_dialog_message;

    /**
     * The flag strings below are filled the same way. A field added here only receives text if
     * StringResource contains a key spelled exactly like the field name, including case and
     * underscores.
     */
    public String search_result_flag_separator;
    public String search_result_flag_new_price;
    public String search_result_flag_multi_buy;
    public String search_result_flag_daily_limited;
    public String search_result_flag_large_store_only;
    public String search_result_flag_extra_large_store_only;
    public String search_result_flag_online_only;
    public String search_result_flag_member_only;
    public String search_result_flag_limited_offer;
    public String search_result_flag_limited_store;
    public String search_result_flag_discount;
    public String search_result_flag_sales_start;
    public String search_result_flag_pre_sales;
    public String search_result_flag_new_sku;
    public String search_result_flag_coming_soon;
    public String search_result_flag_coming_soon_month_format;
    public String search_result_flag_coming_soon_decade_first;
    public String search_result_flag_coming_soon_decade_second;
    public String search_result_flag_coming_soon_decade_third;
    public String search_result_flag_coming_soon_without_date;
    public String search_result_flag_online_limited;
    public String search_result_flag_king_promo;

    public String stockpiles_keyword_placeholder;

    public String store_checkin_pay_at_store;
    public String store_checkin_confirm_single;
    public String store_checkin_confirm_multi;
    public String store_checkin_add_to_favorites;
    public String store_checkin_notifications;
    public String store_checkin_already_added_to_favorites;
    public String store_checkin_added_to_favorites;
    public String store_checkin_removed_to_favorites;
    public String store_checkin_successful_subject;

    public String store_checkout_confirm;

    /**
     * Field order has no effect on loading. The constructor processes whatever getDeclaredFields
     * returns, in whatever order, and fills each field on its own.
     */
    public String store_detail_notifications;

    public BaseBindingResources() {
        // Fill every String field whose name is a known string resource key
        StringResource stringResource = StringResource.getInstance();
        // Climbs from this class through each superclass until getSuperclass returns null above
        // Object. Because it starts from the literal class, the walk is the same no matter which
        // subclass is being constructed.
        for (Class<?> clazz = BaseBindingResources.class; clazz != null; clazz = clazz.getSuperclass()) {
            try {
                // getDeclaredFields includes private and final fields of one class but not
                // inherited ones, which is why the outer loop visits each class in the chain
                // separately.
                for (Field field: clazz.getDeclaredFields()) {
                    // Makes non-public fields writable by set. The public String fields declared
                    // here would be writable even without it.
                    field.setAccessible(true);
                    // This is an exact type comparison, so only fields declared as String are
                    // candidates; checked and unchecked are skipped here.
                    if (field.getType() == String.class) {
                        String name = field.getName();
                        // Only names that StringResource reports as present are written. Every
                        // other field keeps its current value, which for the fields declared in
                        // this class is null.
                        if (stringResource.contains(name)) {
                            // For example, the field named menu_top takes the value stored under
                            // the key "menu_top", replacing its initial null.
                            field.set(this, stringResource.get(name));
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                // An access failure on any field ends the whole walk, not just the current class.
                // Fields already set keep their values, and any remaining superclasses are not
                // visited.
                break;
            }
        }
    }

    /**
     * Returns the text held by the field named key. The lookup uses only the fields declared
     * directly on the runtime class, so on a subclass instance, a name declared here in the base
     * class is not found.
     */
    @NonNull
    public String get(String key) {
        try {
            // getDeclaredField throws NoSuchFieldException for a misspelled name or for an
            // inherited field; that exception is caught below.
            Field field = this.getClass().getDeclaredField(key);
            // No setAccessible call precedes this read. The String fields declared in this class
            // are public, so field.get can read them directly.
            return (String) field.get(this);
        } catch (IllegalAccessException
                | NoSuchFieldException e) {
            // A key that names no declared field, or a field that cannot be read, yields the empty
            // string; for example, get("no_such_key") returns "".
            return "";
        }
    }
}

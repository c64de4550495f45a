/*
 * Maps this app's data-bound layout resource ids and view tags to binding objects, and maps
 * binding property ids to their names. A static table turns each R.layout id into a small positive
 * code. getDataBinder looks up that code, requires the root view to carry a tag, and constructs
 * the binding class whose expected tag string equals that tag; it throws when the tag does not
 * match. getLayoutId goes the other way, from a tag string to its R.layout id, through a map keyed
 * by the same tag strings the switch accepts. convertBrIdToString reads a fixed id-to-name table,
 * and collectDependencies supplies the library's base adapter mapper. All tables are static,
 * filled once in class initializers, shared by every instance and then only read here.
 */
package com.dorritor.ja.catalogue;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.binding.AccountDeleteBinding;
import com.dorritor.ja.catalogue.binding.AgreementBinding;
import com.dorritor.ja.catalogue.binding.ContainerBinding;
import com.dorritor.ja.catalogue.binding.CouponContainerBindingImpl;
import com.dorritor.ja.catalogue.binding.CouponDetailBindingImpl;
import com.dorritor.ja.catalogue.binding.CouponMemberBinding;
import com.dorritor.ja.catalogue.binding.CouponSegmentBinding;
import com.dorritor.ja.catalogue.binding.DialogBinding;
import com.dorritor.ja.catalogue.binding.FavoriteItemBinding;
import com.dorritor.ja.catalogue.binding.FavoriteStoreTileBindingImpl;
import com.dorritor.ja.catalogue.binding.FavoriteStyleBindingImpl;
import com.dorritor.ja.catalogue.binding.FavoritesBinding;
import com.dorritor.ja.catalogue.binding.FragmentAccountSettingsDeleteBinding;
import com.dorritor.ja.catalogue.binding.FragmentAccountSettingsUnlinkBinding;
import com.dorritor.ja.catalogue.binding.FragmentAccountSettingsUnlinkLargeBinding;
import com.dorritor.ja.catalogue.binding.FragmentCheckInBindingImpl;
import com.dorritor.ja.catalogue.binding.FragmentFavoriteItemContainerBinding;
import com.dorritor.ja.catalogue.binding.FragmentFavoriteStyleContainerBinding;
import com.dorritor.ja.catalogue.binding.FragmentItemFilterBindingImpl;
import com.dorritor.ja.catalogue.binding.FragmentItemFilterContainerBinding;
import com.dorritor.ja.catalogue.binding.FragmentItemSearch1stBinding;
import com.dorritor.ja.catalogue.binding.FragmentItemSearch2ndBinding;
import com.dorritor.ja.catalogue.binding.FragmentItemSearchKeywordBinding;
import com.dorritor.ja.catalogue.binding.FragmentItemSearchResultBindingImpl;
import com.dorritor.ja.catalogue.binding.FragmentMessageContainerBinding;
import com.dorritor.ja.catalogue.binding.FragmentRequiredLinkageBinding;
import com.dorritor.ja.catalogue.binding.FragmentSettingsContainerBindingImpl;
import com.dorritor.ja.catalogue.binding.FragmentStoreContainerBinding;
import com.dorritor.ja.catalogue.binding.FragmentStoreDetailBinding;
import com.dorritor.ja.catalogue.binding.FragmentStoreSearchBinding;
import com.dorritor.ja.catalogue.binding.FragmentStoreSearchMapBinding;
import com.dorritor.ja.catalogue.binding.FragmentStoryContainerBindingImpl;
import com.dorritor.ja.catalogue.binding.IconItemBindingImpl;
import com.dorritor.ja.catalogue.binding.IqIconBindingImpl;
import com.dorritor.ja.catalogue.binding.ListPageBindingImpl;
import com.dorritor.ja.catalogue.binding.OrderHistoryBinding;
import com.dorritor.ja.catalogue.binding.ProductItemBinding;
import com.dorritor.ja.catalogue.binding.QuickReplyBindingImpl;
import com.dorritor.ja.catalogue.binding.SearchBindingImpl;
import com.dorritor.ja.catalogue.binding.SearchFilterItemBinding;
import com.dorritor.ja.catalogue.binding.SimpleTextBinding;
import com.dorritor.ja.catalogue.binding.SingleTextBinding;
import com.dorritor.ja.catalogue.binding.StockpilesSearchBinding;
import com.dorritor.ja.catalogue.binding.StoreInfoBindingImpl;
import com.dorritor.ja.catalogue.binding.StoreSearchOptionsBinding;
import com.dorritor.ja.catalogue.binding.StoryItemBindingImpl;
import com.dorritor.ja.catalogue.binding.SuggestListBindingImpl;
import com.dorritor.ja.catalogue.binding.SwitchTileBindingImpl;
import com.dorritor.ja.catalogue.binding.TabHostBindingImpl;
import com.dorritor.ja.catalogue.binding.TextViewBindingImpl;
import com.dorritor.ja.catalogue.binding.VersionUpDialogBinding;
import com.dorritor.ja.catalogue.binding.ViewCheckInBannerBinding;
import com.dorritor.ja.catalogue.binding.ViewChirashiTileBinding;
import com.dorritor.ja.catalogue.binding.ViewCouponItemBinding;
import com.dorritor.ja.catalogue.binding.ViewCouponListNoDataBinding;
import com.dorritor.ja.catalogue.binding.ViewCouponManageBinding;
import com.dorritor.ja.catalogue.binding.ViewLinkageRequiredBannerBinding;
import com.dorritor.ja.catalogue.binding.ViewMessageListItemBinding;
import com.dorritor.ja.catalogue.binding.ViewMessageListNoDataBinding;
import com.dorritor.ja.catalogue.binding.ViewOrderHistoryNoDataBinding;
import com.dorritor.ja.catalogue.binding.ViewOrderHistoryTileBinding;
import com.dorritor.ja.catalogue.binding.ViewOrderHistoryWarningBinding;
import com.dorritor.ja.catalogue.binding.ViewSettingsTileBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LayoutBinderMapper extends DataBinderMapper {
  /**
   * Codes are consecutive positive integers starting at 1. Zero stays unused because
   * SparseIntArray.get returns 0 for a missing key, and getDataBinder reads 0 as "not one of these
   * layouts". A new layout needs four things: an unused code here, a put in layoutIdCodes, a case
   * in the switch and a tag entry in InnerLayoutIdLookup. If the put is left out, getDataBinder
   * returns null for that layout.
   */
  private static final int LAYOUT_DIALOGDELETEDACCOUNT = 1;

  private static final int LAYOUT_DIALOGMANUALVERSIONUP = 2;

  /**
   * Codes 1 to 3 are the dialog layouts; each of them accepts exactly one tag, from the default
   * layout folder.
   */
  private static final int LAYOUT_DIALOGSELECTABLE = 3;

  private static final int LAYOUT_FRAGMENTACCOUNTSETTINGSDELETE = 4;

  /**
   * This single code covers two layout folders. getDataBinder tells the two variants apart by
   * their tag, not by their code.
   */
  private static final int LAYOUT_FRAGMENTACCOUNTSETTINGSUNLINK = 5;

  private static final int LAYOUT_FRAGMENTCHECKIN = 6;

  private static final int LAYOUT_FRAGMENTCHIRASHICONTAINER = 7;

  private static final int LAYOUT_FRAGMENTCOUPONBARCODE = 8;

  private static final int LAYOUT_FRAGMENTCOUPONCONTAINER = 9;

  private static final int LAYOUT_FRAGMENTCOUPONDETAILS = 10;

  private static final int LAYOUT_FRAGMENTCOUPONHOST = 11;

  private static final int LAYOUT_FRAGMENTFAVORITEITEMCONTAINER = 12;

  private static final int LAYOUT_FRAGMENTFAVORITESTORECONTAINER = 13;

  private static final int LAYOUT_FRAGMENTFAVORITESTYLECONTAINER = 14;

  private static final int LAYOUT_FRAGMENTITEMFILTER = 15;

  private static final int LAYOUT_FRAGMENTITEMFILTERCONDITIONS = 16;

  private static final int LAYOUT_FRAGMENTITEMFILTERCONTAINER = 17;

  private static final int LAYOUT_FRAGMENTITEMSEARCH1ST = 18;

  private static final int LAYOUT_FRAGMENTITEMSEARCH2ND = 19;

  private static final int LAYOUT_FRAGMENTITEMSEARCH3RD = 20;

  private static final int LAYOUT_FRAGMENTITEMSEARCHKEYWORD = 21;

  private static final int LAYOUT_FRAGMENTITEMSEARCHKEYWORDSUGGEST = 22;

  private static final int LAYOUT_FRAGMENTITEMSEARCHRESULT = 23;

  private static final int LAYOUT_FRAGMENTMESSAGECONTAINER = 24;

  private static final int LAYOUT_FRAGMENTORDERHISTORYCONTAINER = 25;

  private static final int LAYOUT_FRAGMENTREAGREEMENT = 26;

  private static final int LAYOUT_FRAGMENTREQUIREDLINKAGE = 27;

  private static final int LAYOUT_FRAGMENTSETTINGSCONTAINER = 28;

  private static final int LAYOUT_FRAGMENTSTOCKPILESEARCH = 29;

  private static final int LAYOUT_FRAGMENTSTORECONTAINER = 30;

  private static final int LAYOUT_FRAGMENTSTOREDETAIL = 31;

  private static final int LAYOUT_FRAGMENTSTORESEARCH = 32;

  private static final int LAYOUT_FRAGMENTSTORESEARCHMAP = 33;

  private static final int LAYOUT_FRAGMENTSTORESEARCHOPTION = 34;

  private static final int LAYOUT_FRAGMENTSTORYCONTAINER = 35;

  /**
   * The switch only compares codes for equality, so their order has no effect on behavior. The
   * grouping, with dialogs first, fragments next and view_ layouts from here on, is only for
   * reading.
   */
  private static final int LAYOUT_VIEWCHATQUICKREPLY = 36;

  private static final int LAYOUT_VIEWCHATTIMESTAMPTEXT = 37;

  private static final int LAYOUT_VIEWCHECKINBANNER = 38;

  private static final int LAYOUT_VIEWCHIRASHIINCLUDEAREA = 39;

  private static final int LAYOUT_VIEWCHIRASHITILE = 40;

  private static final int LAYOUT_VIEWCOMMONLISTTITLE = 41;

  private static final int LAYOUT_VIEWCOUPONITEM = 42;

  private static final int LAYOUT_VIEWCOUPONLISTHEADER = 43;

  private static final int LAYOUT_VIEWCOUPONLISTNODATA = 44;

  private static final int LAYOUT_VIEWCOUPONMANAGE = 45;

  private static final int LAYOUT_VIEWDRAWERTILE = 46;

  private static final int LAYOUT_VIEWFAVORITEITEMTILE = 47;

  private static final int LAYOUT_VIEWFAVORITESTORETILE = 48;

  private static final int LAYOUT_VIEWFAVORITESTYLETILE = 49;

  private static final int LAYOUT_VIEWIQICONCONTAINER = 50;

  private static final int LAYOUT_VIEWITEMSEARCHRESULTTILE = 51;

  private static final int LAYOUT_VIEWLINKAGEREQUIREDBANNER = 52;

  private static final int LAYOUT_VIEWMESSAGELISTITEM = 53;

  private static final int LAYOUT_VIEWMESSAGELISTNODATA = 54;

  private static final int LAYOUT_VIEWORDERHISTORYNODATA = 55;

  private static final int LAYOUT_VIEWORDERHISTORYTILE = 56;

  private static final int LAYOUT_VIEWORDERHISTORYWARNING = 57;

  private static final int LAYOUT_VIEWSETTINGSTILE = 58;

  private static final int LAYOUT_VIEWSETTINGSTILEWITHSWITCH = 59;

  private static final int LAYOUT_VIEWSTOREDETAILINFOTILE = 60;

  private static final int LAYOUT_VIEWSTORETILE = 61;

  /**
   * The highest code, 62, equals the number of layouts put into layoutIdCodes, so the next layout
   * added would take 63.
   */
  private static final int LAYOUT_VIEWSTORYTILE = 62;

  /**
   * Keyed by R.layout id and valued by the codes above. The initial capacity of 62 matches the 62
   * puts below, so the array does not have to grow while it is filled. SparseIntArray stores plain
   * int keys and values, with no boxing of the kind a HashMap would need.
   */
  private static final SparseIntArray layoutIdCodes = new SparseIntArray(62);

  static {
    // The static initializer runs during class initialization, before any getDataBinder call, so a
    // lookup never sees a partly built table.
    layoutIdCodes.put(R.layout.dialog_deleted_account, LAYOUT_DIALOGDELETEDACCOUNT);
    layoutIdCodes.put(R.layout.dialog_manual_version_up, LAYOUT_DIALOGMANUALVERSIONUP);
    layoutIdCodes.put(R.layout.dialog_selectable, LAYOUT_DIALOGSELECTABLE);
    layoutIdCodes.put(R.layout.fragment_account_settings_delete, LAYOUT_FRAGMENTACCOUNTSETTINGSDELETE);
    // fragment_account_settings_unlink has only one entry here, even though two tags map to it.
    // Both folder variants share this one R.layout id.
    layoutIdCodes.put(R.layout.fragment_account_settings_unlink, LAYOUT_FRAGMENTACCOUNTSETTINGSUNLINK);
    layoutIdCodes.put(R.layout.fragment_check_in, LAYOUT_FRAGMENTCHECKIN);
    // Each put links a layout resource to the constant of the same spelling. A put that pairs a
    // layout with the wrong constant would send its views into another layout's case, where the
    // tag check throws.
    layoutIdCodes.put(R.layout.fragment_chirashi_container, LAYOUT_FRAGMENTCHIRASHICONTAINER);
    layoutIdCodes.put(R.layout.fragment_coupon_barcode, LAYOUT_FRAGMENTCOUPONBARCODE);
    layoutIdCodes.put(R.layout.fragment_coupon_container, LAYOUT_FRAGMENTCOUPONCONTAINER);
    layoutIdCodes.put(R.layout.fragment_coupon_details, LAYOUT_FRAGMENTCOUPONDETAILS);
    layoutIdCodes.put(R.layout.fragment_coupon_host, LAYOUT_FRAGMENTCOUPONHOST);
    layoutIdCodes.put(R.layout.fragment_favorite_item_container, LAYOUT_FRAGMENTFAVORITEITEMCONTAINER);
    layoutIdCodes.put(R.layout.fragment_favorite_store_container, LAYOUT_FRAGMENTFAVORITESTORECONTAINER);
    layoutIdCodes.put(R.layout.fragment_favorite_style_container, LAYOUT_FRAGMENTFAVORITESTYLECONTAINER);
    layoutIdCodes.put(R.layout.fragment_item_filter, LAYOUT_FRAGMENTITEMFILTER);
    layoutIdCodes.put(R.layout.fragment_item_filter_conditions, LAYOUT_FRAGMENTITEMFILTERCONDITIONS);
    layoutIdCodes.put(R.layout.fragment_item_filter_container, LAYOUT_FRAGMENTITEMFILTERCONTAINER);
    layoutIdCodes.put(R.layout.fragment_item_search_1st, LAYOUT_FRAGMENTITEMSEARCH1ST);
    layoutIdCodes.put(R.layout.fragment_item_search_2nd, LAYOUT_FRAGMENTITEMSEARCH2ND);
    layoutIdCodes.put(R.layout.fragment_item_search_3rd, LAYOUT_FRAGMENTITEMSEARCH3RD);
    layoutIdCodes.put(R.layout.fragment_item_search_keyword, LAYOUT_FRAGMENTITEMSEARCHKEYWORD);
    layoutIdCodes.put(R.layout.fragment_item_search_keyword_suggest, LAYOUT_FRAGMENTITEMSEARCHKEYWORDSUGGEST);
    layoutIdCodes.put(R.layout.fragment_item_search_result, LAYOUT_FRAGMENTITEMSEARCHRESULT);
    layoutIdCodes.put(R.layout.fragment_message_container, LAYOUT_FRAGMENTMESSAGECONTAINER);
    layoutIdCodes.put(R.layout.fragment_order_history_container, LAYOUT_FRAGMENTORDERHISTORYCONTAINER);
    layoutIdCodes.put(R.layout.fragment_re_agreement, LAYOUT_FRAGMENTREAGREEMENT);
    layoutIdCodes.put(R.layout.fragment_required_linkage, LAYOUT_FRAGMENTREQUIREDLINKAGE);
    layoutIdCodes.put(R.layout.fragment_settings_container, LAYOUT_FRAGMENTSETTINGSCONTAINER);
    layoutIdCodes.put(R.layout.fragment_stockpile_search, LAYOUT_FRAGMENTSTOCKPILESEARCH);
    layoutIdCodes.put(R.layout.fragment_store_container, LAYOUT_FRAGMENTSTORECONTAINER);
    layoutIdCodes.put(R.layout.fragment_store_detail, LAYOUT_FRAGMENTSTOREDETAIL);
    layoutIdCodes.put(R.layout.fragment_store_search, LAYOUT_FRAGMENTSTORESEARCH);
    layoutIdCodes.put(R.layout.fragment_store_search_map, LAYOUT_FRAGMENTSTORESEARCHMAP);
    layoutIdCodes.put(R.layout.fragment_store_search_option, LAYOUT_FRAGMENTSTORESEARCHOPTION);
    layoutIdCodes.put(R.layout.fragment_story_container, LAYOUT_FRAGMENTSTORYCONTAINER);
    layoutIdCodes.put(R.layout.view_chat_quick_reply, LAYOUT_VIEWCHATQUICKREPLY);
    layoutIdCodes.put(R.layout.view_chat_timestamp_text, LAYOUT_VIEWCHATTIMESTAMPTEXT);
    layoutIdCodes.put(R.layout.view_check_in_banner, LAYOUT_VIEWCHECKINBANNER);
    layoutIdCodes.put(R.layout.view_chirashi_include_area, LAYOUT_VIEWCHIRASHIINCLUDEAREA);
    layoutIdCodes.put(R.layout.view_chirashi_tile, LAYOUT_VIEWCHIRASHITILE);
    layoutIdCodes.put(R.layout.view_common_list_title, LAYOUT_VIEWCOMMONLISTTITLE);
    layoutIdCodes.put(R.layout.view_coupon_item, LAYOUT_VIEWCOUPONITEM);
    layoutIdCodes.put(R.layout.view_coupon_list_header, LAYOUT_VIEWCOUPONLISTHEADER);
    layoutIdCodes.put(R.layout.view_coupon_list_no_data, LAYOUT_VIEWCOUPONLISTNODATA);
    layoutIdCodes.put(R.layout.view_coupon_manage, LAYOUT_VIEWCOUPONMANAGE);
    layoutIdCodes.put(R.layout.view_drawer_tile, LAYOUT_VIEWDRAWERTILE);
    layoutIdCodes.put(R.layout.view_favorite_item_tile, LAYOUT_VIEWFAVORITEITEMTILE);
    layoutIdCodes.put(R.layout.view_favorite_store_tile, LAYOUT_VIEWFAVORITESTORETILE);
    layoutIdCodes.put(R.layout.view_favorite_style_tile, LAYOUT_VIEWFAVORITESTYLETILE);
    layoutIdCodes.put(R.layout.view_iq_icon_container, LAYOUT_VIEWIQICONCONTAINER);
    layoutIdCodes.put(R.layout.view_item_search_result_tile, LAYOUT_VIEWITEMSEARCHRESULTTILE);
    layoutIdCodes.put(R.layout.view_linkage_required_banner, LAYOUT_VIEWLINKAGEREQUIREDBANNER);
    layoutIdCodes.put(R.layout.view_message_list_item, LAYOUT_VIEWMESSAGELISTITEM);
    layoutIdCodes.put(R.layout.view_message_list_no_data, LAYOUT_VIEWMESSAGELISTNODATA);
    layoutIdCodes.put(R.layout.view_order_history_no_data, LAYOUT_VIEWORDERHISTORYNODATA);
    layoutIdCodes.put(R.layout.view_order_history_tile, LAYOUT_VIEWORDERHISTORYTILE);
    layoutIdCodes.put(R.layout.view_order_history_warning, LAYOUT_VIEWORDERHISTORYWARNING);
    layoutIdCodes.put(R.layout.view_settings_tile, LAYOUT_VIEWSETTINGSTILE);
    layoutIdCodes.put(R.layout.view_settings_tile_with_switch, LAYOUT_VIEWSETTINGSTILEWITHSWITCH);
    layoutIdCodes.put(R.layout.view_store_detail_info_tile, LAYOUT_VIEWSTOREDETAILINFOTILE);
    layoutIdCodes.put(R.layout.view_store_tile, LAYOUT_VIEWSTORETILE);
    layoutIdCodes.put(R.layout.view_story_tile, LAYOUT_VIEWSTORYTILE);
  }

  /**
   * Builds the binding for a single root view. The layout id is turned into a code, the view's tag
   * is required, and the switch picks the binding class whose expected tag equals that tag.
   * Example: R.layout.fragment_check_in gives code 6, and a view tagged
   * "layout/fragment_check_in_0" yields a FragmentCheckInBindingImpl. The method returns null for
   * layouts absent from layoutIdCodes. It throws for a mapped layout whose view has no tag or the
   * wrong tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id missing from the table yields 0 here. That fails the check below, and the method
    // goes straight to the null return.
    int localizedLayoutId = layoutIdCodes.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only once the layout is known to be in the table. Views of other layouts
      // are therefore never required to have a tag.
      final Object tag = view.getTag();
      if(tag == null) {
        // A mapped layout with a null tag ends in a plain RuntimeException. A tag that is present
        // but wrong ends instead in the IllegalArgumentException thrown inside its case.
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares with String.equals on a constant. A tag that is not a String makes
      // equals return false, so it too ends in that case's IllegalArgumentException.
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGDELETEDACCOUNT: {
          // The expected tag is made of the layout folder, a slash, the layout name and the suffix
          // _0. It must equal this layout's key in InnerLayoutIdLookup, so that getLayoutId and
          // this method agree about the same view.
          if ("layout/dialog_deleted_account_0".equals(tag)) {
            return new AccountDeleteBinding(component, view);
          }
          // The message includes the tag that was received. A view inflated from the wrong layout
          // can then be told apart in the stack trace from one with a garbled tag.
          throw new IllegalArgumentException("The tag for dialog_deleted_account is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGMANUALVERSIONUP: {
          if ("layout/dialog_manual_version_up_0".equals(tag)) {
            return new VersionUpDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_manual_version_up is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSELECTABLE: {
          if ("layout/dialog_selectable_0".equals(tag)) {
            return new DialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_selectable is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTACCOUNTSETTINGSDELETE: {
          if ("layout/fragment_account_settings_delete_0".equals(tag)) {
            return new FragmentAccountSettingsDeleteBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_account_settings_delete is invalid. Received: " + tag);
        }
        // This code accepts two tags. The layout-sw720dp variant yields
        // FragmentAccountSettingsUnlinkLargeBinding, and the default layout variant yields
        // FragmentAccountSettingsUnlinkBinding. The two strings are distinct, so the order of the
        // checks does not change which one matches. Any other tag reaches the exception below.
        case  LAYOUT_FRAGMENTACCOUNTSETTINGSUNLINK: {
          if ("layout-sw720dp/fragment_account_settings_unlink_0".equals(tag)) {
            return new FragmentAccountSettingsUnlinkLargeBinding(component, view);
          }
          if ("layout/fragment_account_settings_unlink_0".equals(tag)) {
            return new FragmentAccountSettingsUnlinkBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_account_settings_unlink is invalid. Received: " + tag);
        }
        // The switch does not care whether a class ends in Impl. It only needs a constructor that
        // takes the component and the view.
        case  LAYOUT_FRAGMENTCHECKIN: {
          if ("layout/fragment_check_in_0".equals(tag)) {
            return new FragmentCheckInBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_check_in is invalid. Received: " + tag);
        }
        // The binding class name does not follow the layout name here. The class for
        // fragment_chirashi_container can therefore only be found through this case, not by
        // searching for the layout name.
        case  LAYOUT_FRAGMENTCHIRASHICONTAINER: {
          if ("layout/fragment_chirashi_container_0".equals(tag)) {
            return new ListPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_chirashi_container is invalid. Received: " + tag);
        }
        // fragment_coupon_barcode is bound by CouponMemberBinding; this is another class whose
        // name shares little with its layout.
        case  LAYOUT_FRAGMENTCOUPONBARCODE: {
          if ("layout/fragment_coupon_barcode_0".equals(tag)) {
            return new CouponMemberBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_coupon_barcode is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOUPONCONTAINER: {
          if ("layout/fragment_coupon_container_0".equals(tag)) {
            return new CouponContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_coupon_container is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOUPONDETAILS: {
          if ("layout/fragment_coupon_details_0".equals(tag)) {
            return new CouponDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_coupon_details is invalid. Received: " + tag);
        }
        // fragment_coupon_host yields TabHostBindingImpl. If this layout is renamed, its tag
        // string must change here and in InnerLayoutIdLookup together, while the class name can
        // stay as it is.
        case  LAYOUT_FRAGMENTCOUPONHOST: {
          if ("layout/fragment_coupon_host_0".equals(tag)) {
            return new TabHostBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_coupon_host is invalid. Received: " + tag);
        }
        // The three favorite containers, codes 12 to 14, each have their own class. Only the store
        // container's class, FavoritesBinding, drops the layout name.
        case  LAYOUT_FRAGMENTFAVORITEITEMCONTAINER: {
          if ("layout/fragment_favorite_item_container_0".equals(tag)) {
            return new FragmentFavoriteItemContainerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_favorite_item_container is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFAVORITESTORECONTAINER: {
          if ("layout/fragment_favorite_store_container_0".equals(tag)) {
            return new FavoritesBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_favorite_store_container is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFAVORITESTYLECONTAINER: {
          if ("layout/fragment_favorite_style_container_0".equals(tag)) {
            return new FragmentFavoriteStyleContainerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_favorite_style_container is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTITEMFILTER: {
          if ("layout/fragment_item_filter_0".equals(tag)) {
            return new FragmentItemFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_item_filter is invalid. Received: " + tag);
        }
        // fragment_item_filter_conditions yields SearchFilterItemBinding, even though its
        // neighbours fragment_item_filter and fragment_item_filter_container keep names derived
        // from their layouts.
        case  LAYOUT_FRAGMENTITEMFILTERCONDITIONS: {
          if ("layout/fragment_item_filter_conditions_0".equals(tag)) {
            return new SearchFilterItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_item_filter_conditions is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTITEMFILTERCONTAINER: {
          if ("layout/fragment_item_filter_container_0".equals(tag)) {
            return new FragmentItemFilterContainerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_item_filter_container is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTITEMSEARCH1ST: {
          if ("layout/fragment_item_search_1st_0".equals(tag)) {
            return new FragmentItemSearch1stBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_item_search_1st is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTITEMSEARCH2ND: {
          if ("layout/fragment_item_search_2nd_0".equals(tag)) {
            return new FragmentItemSearch2ndBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_item_search_2nd is invalid. Received: " + tag);
        }
        // Code 20: the third search step is bound by SearchBindingImpl, while the 1st and 2nd
        // steps above use FragmentItemSearch1stBinding and FragmentItemSearch2ndBinding.
        case  LAYOUT_FRAGMENTITEMSEARCH3RD: {
          if ("layout/fragment_item_search_3rd_0".equals(tag)) {
            return new SearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_item_search_3rd is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTITEMSEARCHKEYWORD: {
          if ("layout/fragment_item_search_keyword_0".equals(tag)) {
            return new FragmentItemSearchKeywordBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_item_search_keyword is invalid. Received: " + tag);
        }
        // fragment_item_search_keyword_suggest is a separate layout from
        // fragment_item_search_keyword, with its own code, 22, and its own class,
        // SuggestListBindingImpl.
        case  LAYOUT_FRAGMENTITEMSEARCHKEYWORDSUGGEST: {
          if ("layout/fragment_item_search_keyword_suggest_0".equals(tag)) {
            return new SuggestListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_item_search_keyword_suggest is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTITEMSEARCHRESULT: {
          if ("layout/fragment_item_search_result_0".equals(tag)) {
            return new FragmentItemSearchResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_item_search_result is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMESSAGECONTAINER: {
          if ("layout/fragment_message_container_0".equals(tag)) {
            return new FragmentMessageContainerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_message_container is invalid. Received: " + tag);
        }
        // fragment_order_history_container yields OrderHistoryBinding, and fragment_re_agreement
        // below yields AgreementBinding. Both class names drop the container and re_ parts of the
        // layout names.
        case  LAYOUT_FRAGMENTORDERHISTORYCONTAINER: {
          if ("layout/fragment_order_history_container_0".equals(tag)) {
            return new OrderHistoryBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_order_history_container is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREAGREEMENT: {
          if ("layout/fragment_re_agreement_0".equals(tag)) {
            return new AgreementBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_re_agreement is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREQUIREDLINKAGE: {
          if ("layout/fragment_required_linkage_0".equals(tag)) {
            return new FragmentRequiredLinkageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_required_linkage is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGSCONTAINER: {
          if ("layout/fragment_settings_container_0".equals(tag)) {
            return new FragmentSettingsContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings_container is invalid. Received: " + tag);
        }
        // fragment_stockpile_search is bound by StockpilesSearchBinding. The class spelling
        // differs from the layout spelling, so search for the tag, not the class name, when
        // tracing this layout.
        case  LAYOUT_FRAGMENTSTOCKPILESEARCH: {
          if ("layout/fragment_stockpile_search_0".equals(tag)) {
            return new StockpilesSearchBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_stockpile_search is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTORECONTAINER: {
          if ("layout/fragment_store_container_0".equals(tag)) {
            return new FragmentStoreContainerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_store_container is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTOREDETAIL: {
          if ("layout/fragment_store_detail_0".equals(tag)) {
            return new FragmentStoreDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_store_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTORESEARCH: {
          if ("layout/fragment_store_search_0".equals(tag)) {
            return new FragmentStoreSearchBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_store_search is invalid. Received: " + tag);
        }
        // The store search map is a separate layout with its own code, 33, and class. It is not a
        // folder variant of fragment_store_search, unlike the two unlink variants above.
        case  LAYOUT_FRAGMENTSTORESEARCHMAP: {
          if ("layout/fragment_store_search_map_0".equals(tag)) {
            return new FragmentStoreSearchMapBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_store_search_map is invalid. Received: " + tag);
        }
        // fragment_store_search_option yields StoreSearchOptionsBinding, so the class name is
        // plural while the layout name is singular.
        case  LAYOUT_FRAGMENTSTORESEARCHOPTION: {
          if ("layout/fragment_store_search_option_0".equals(tag)) {
            return new StoreSearchOptionsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_store_search_option is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTORYCONTAINER: {
          if ("layout/fragment_story_container_0".equals(tag)) {
            return new FragmentStoryContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_story_container is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCHATQUICKREPLY: {
          if ("layout/view_chat_quick_reply_0".equals(tag)) {
            return new QuickReplyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_chat_quick_reply is invalid. Received: " + tag);
        }
        // view_chat_timestamp_text yields TextViewBindingImpl. A generic class name does not make
        // it shared: this case accepts only this layout's tag.
        case  LAYOUT_VIEWCHATTIMESTAMPTEXT: {
          if ("layout/view_chat_timestamp_text_0".equals(tag)) {
            return new TextViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_chat_timestamp_text is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCHECKINBANNER: {
          if ("layout/view_check_in_banner_0".equals(tag)) {
            return new ViewCheckInBannerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_check_in_banner is invalid. Received: " + tag);
        }
        // view_chirashi_include_area is bound by ContainerBinding, while view_chirashi_tile just
        // below keeps a name derived from its layout.
        case  LAYOUT_VIEWCHIRASHIINCLUDEAREA: {
          if ("layout/view_chirashi_include_area_0".equals(tag)) {
            return new ContainerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_chirashi_include_area is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCHIRASHITILE: {
          if ("layout/view_chirashi_tile_0".equals(tag)) {
            return new ViewChirashiTileBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_chirashi_tile is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCOMMONLISTTITLE: {
          if ("layout/view_common_list_title_0".equals(tag)) {
            return new SingleTextBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_common_list_title is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCOUPONITEM: {
          if ("layout/view_coupon_item_0".equals(tag)) {
            return new ViewCouponItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_coupon_item is invalid. Received: " + tag);
        }
        // Example of a mismatch: getDataBinder is called with R.layout.view_coupon_list_header,
        // but the view carries "layout/view_coupon_item_0". Code 43 is chosen, equals fails, and
        // the exception names view_coupon_list_header together with the received tag.
        case  LAYOUT_VIEWCOUPONLISTHEADER: {
          if ("layout/view_coupon_list_header_0".equals(tag)) {
            return new CouponSegmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_coupon_list_header is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCOUPONLISTNODATA: {
          if ("layout/view_coupon_list_no_data_0".equals(tag)) {
            return new ViewCouponListNoDataBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_coupon_list_no_data is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCOUPONMANAGE: {
          if ("layout/view_coupon_manage_0".equals(tag)) {
            return new ViewCouponManageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_coupon_manage is invalid. Received: " + tag);
        }
        // view_drawer_tile produces IconItemBindingImpl. The drawer tile is only reached through
        // this code, 46.
        case  LAYOUT_VIEWDRAWERTILE: {
          if ("layout/view_drawer_tile_0".equals(tag)) {
            return new IconItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_drawer_tile is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWFAVORITEITEMTILE: {
          if ("layout/view_favorite_item_tile_0".equals(tag)) {
            return new FavoriteItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_favorite_item_tile is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWFAVORITESTORETILE: {
          if ("layout/view_favorite_store_tile_0".equals(tag)) {
            return new FavoriteStoreTileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_favorite_store_tile is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWFAVORITESTYLETILE: {
          if ("layout/view_favorite_style_tile_0".equals(tag)) {
            return new FavoriteStyleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_favorite_style_tile is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWIQICONCONTAINER: {
          if ("layout/view_iq_icon_container_0".equals(tag)) {
            return new IqIconBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_iq_icon_container is invalid. Received: " + tag);
        }
        // view_item_search_result_tile is bound by ProductItemBinding, code 51.
        case  LAYOUT_VIEWITEMSEARCHRESULTTILE: {
          if ("layout/view_item_search_result_tile_0".equals(tag)) {
            return new ProductItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_item_search_result_tile is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWLINKAGEREQUIREDBANNER: {
          if ("layout/view_linkage_required_banner_0".equals(tag)) {
            return new ViewLinkageRequiredBannerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_linkage_required_banner is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWMESSAGELISTITEM: {
          if ("layout/view_message_list_item_0".equals(tag)) {
            return new ViewMessageListItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_message_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWMESSAGELISTNODATA: {
          if ("layout/view_message_list_no_data_0".equals(tag)) {
            return new ViewMessageListNoDataBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_message_list_no_data is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWORDERHISTORYNODATA: {
          if ("layout/view_order_history_no_data_0".equals(tag)) {
            return new ViewOrderHistoryNoDataBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_order_history_no_data is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWORDERHISTORYTILE: {
          if ("layout/view_order_history_tile_0".equals(tag)) {
            return new ViewOrderHistoryTileBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_order_history_tile is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWORDERHISTORYWARNING: {
          if ("layout/view_order_history_warning_0".equals(tag)) {
            return new ViewOrderHistoryWarningBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_order_history_warning is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSETTINGSTILE: {
          if ("layout/view_settings_tile_0".equals(tag)) {
            return new ViewSettingsTileBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_settings_tile is invalid. Received: " + tag);
        }
        // view_settings_tile and view_settings_tile_with_switch are separate layouts. They have
        // separate codes, 58 and 59, and separate classes, ViewSettingsTileBinding and
        // SwitchTileBindingImpl.
        case  LAYOUT_VIEWSETTINGSTILEWITHSWITCH: {
          if ("layout/view_settings_tile_with_switch_0".equals(tag)) {
            return new SwitchTileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_settings_tile_with_switch is invalid. Received: " + tag);
        }
        // view_store_detail_info_tile uses SimpleTextBinding, and view_common_list_title above
        // uses SingleTextBinding. The names are close, so check the tag string rather than the
        // class name when editing either case.
        case  LAYOUT_VIEWSTOREDETAILINFOTILE: {
          if ("layout/view_store_detail_info_tile_0".equals(tag)) {
            return new SimpleTextBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_store_detail_info_tile is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSTORETILE: {
          if ("layout/view_store_tile_0".equals(tag)) {
            return new StoreInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_store_tile is invalid. Received: " + tag);
        }
        // Last case, code 62. A positive code with no case would leave the switch and reach the
        // null return.
        case  LAYOUT_VIEWSTORYTILE: {
          if ("layout/view_story_tile_0".equals(tag)) {
            return new StoryItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_story_tile is invalid. Received: " + tag);
        }
      }
    }
    // Reached for any layout id outside layoutIdCodes, and for a mapped code that has no case in
    // the switch.
    return null;
  }

  /**
   * Overload for a layout given as several root views. Only views[0] supplies the tag. A null or
   * empty array gives null before any lookup. For a mapped layout, the first view's tag must be
   * non-null. The switch has no cases, so every mapped layout with a tagged first view also ends
   * in null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view overload: 0 means the layout is not in the table.
    int localizedLayoutId = layoutIdCodes.get(layoutId);
    if(localizedLayoutId > 0) {
      // The length check above ensures index 0 exists before it is read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // With no cases, execution always continues to the null return below.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a tag string to its R.layout id. It returns 0, meaning no layout, both for
   * a null tag and for a tag missing from the map. Example:
   * "layout-sw720dp/fragment_account_settings_unlink_0" and
   * "layout/fragment_account_settings_unlink_0" both return the id of
   * R.layout.fragment_account_settings_unlink.
   */
  @Override
  public int getLayoutId(String tag) {
    // HashMap would accept a null key and just return null. The early return also avoids touching
    // InnerLayoutIdLookup, so that class is not initialized for a null tag.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys initializes that nested class, so the map is
    // built on the first non-null tag rather than when this mapper loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw a NullPointerException, so the null test runs first and
    // turns an unknown tag into 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the property name for a binding id, or null for an id with no entry, since
   * SparseArray.get returns null for a missing key. Id 0 maps to "_all". Ids 1 to 77 map to names
   * sorted by character code; for example, 9 gives "coupon".
   */
  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Returns a new one-element list on each call, holding a fresh DataBinderMapperImpl from the
   * library's base adapters package. The capacity of 1 matches the single add.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new DataBinderMapperImpl());
    return result;
  }

  /**
   * Kept in a nested class so its table is built only when convertBrIdToString first reads it,
   * under the JVM's class-initialization rules. getDataBinder never touches this class.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 78 matches the 78 ids, 0 through 77, put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(78);

    static {
      // The ids run from 0 to 77 with no gaps. Any id in that range finds a name, while a negative
      // id or one of 78 or above returns null.
      sKeys.put(0, "_all");
      sKeys.put(1, "arrowNeeded");
      sKeys.put(2, "background");
      sKeys.put(3, "categorySubText");
      sKeys.put(4, "checked");
      sKeys.put(5, "colorSubText");
      sKeys.put(6, "comment1");
      sKeys.put(7, "comment2");
      sKeys.put(8, "comment3");
      sKeys.put(9, "coupon");
      sKeys.put(10, "couponId");
      sKeys.put(11, "couponType");
      sKeys.put(12, "data");
      sKeys.put(13, "dateString");
      sKeys.put(14, "dateText");
      sKeys.put(15, "description");
      sKeys.put(16, "descriptionText");
      sKeys.put(17, "detail");
      sKeys.put(18, "dividerHide");
      sKeys.put(19, "endDateString");
      sKeys.put(20, "existsSearchTerm");
      sKeys.put(21, "favorite");
      sKeys.put(22, "favoriteItem");
      sKeys.put(23, "favoriteStore");
      sKeys.put(24, "favoriteStyle");
      sKeys.put(25, "filterIndex");
      sKeys.put(26, "forceManagementMode");
      sKeys.put(27, "formattedCouponId");
      sKeys.put(28, "gdsId");
      sKeys.put(29, "gpsEnable");
      sKeys.put(30, "imageUrl");
      sKeys.put(31, "isCheckIn");
      sKeys.put(32, "isCheckedIn");
      sKeys.put(33, "isChirashiType");
      sKeys.put(34, "isCollectionAvailable");
      sKeys.put(35, "isStockPileSearch");
      sKeys.put(36, "item");
      sKeys.put(37, "itemInfo");
      sKeys.put(38, "itemType");
      sKeys.put(39, "labelText");
      sKeys.put(40, "lastItem");
      sKeys.put(41, "link");
      sKeys.put(42, "linkageButtonText");
      sKeys.put(43, "listCouponType");
      sKeys.put(44, "managementMode");
      sKeys.put(45, "masked");
      sKeys.put(46, "memberCouponId");
      sKeys.put(47, "message");
      sKeys.put(48, "model");
      sKeys.put(49, "name");
      sKeys.put(50, "negativeButtonText");
      sKeys.put(51, "numItems");
      sKeys.put(52, "numberStr");
      sKeys.put(53, "offlineMode");
      sKeys.put(54, "onlineStore");
      sKeys.put(55, "othersSubText");
      sKeys.put(56, "positiveButtonText");
      sKeys.put(57, "priceSubText");
      sKeys.put(58, "priority");
      sKeys.put(59, "resource");
      sKeys.put(60, "resources");
      sKeys.put(61, "searchWord");
      sKeys.put(62, "segmentIndex");
      sKeys.put(63, "selected");
      sKeys.put(64, "selectionValidator");
      sKeys.put(65, "setting");
      sKeys.put(66, "sizeSubText");
      sKeys.put(67, "storeCheckedIn");
      sKeys.put(68, "storeDetail");
      sKeys.put(69, "storeName");
      sKeys.put(70, "stub");
      sKeys.put(71, "switchNeeded");
      sKeys.put(72, "text");
      sKeys.put(73, "title");
      sKeys.put(74, "titleText");
      sKeys.put(75, "total");
      sKeys.put(76, "used");
      sKeys.put(77, "usedDateString");
    }
  }

  /**
   * Tag-to-layout map for getLayoutId, in its own nested class so that it is built on the first
   * non-null lookup. It holds one more entry than layoutIdCodes because both unlink tags are keys.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The capacity of 63 equals the number of entries below. With HashMap's default load factor of
     * 0.75, the table still grows while it is filled, so 63 is only a starting size.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(63);

    static {
      // Each key is the exact tag string that the matching case in getDataBinder accepts. Changing
      // one side without the other makes getLayoutId and getDataBinder disagree about the same
      // view.
      sKeys.put("layout/dialog_deleted_account_0", R.layout.dialog_deleted_account);
      sKeys.put("layout/dialog_manual_version_up_0", R.layout.dialog_manual_version_up);
      sKeys.put("layout/dialog_selectable_0", R.layout.dialog_selectable);
      sKeys.put("layout/fragment_account_settings_delete_0", R.layout.fragment_account_settings_delete);
      // Android uses the layout-sw720dp folder on devices whose smallest width is at least 720dp.
      // Whichever variant is inflated, its tag maps back to the one shared R.layout id.
      sKeys.put("layout-sw720dp/fragment_account_settings_unlink_0", R.layout.fragment_account_settings_unlink);
      sKeys.put("layout/fragment_account_settings_unlink_0", R.layout.fragment_account_settings_unlink);
      sKeys.put("layout/fragment_check_in_0", R.layout.fragment_check_in);
      sKeys.put("layout/fragment_chirashi_container_0", R.layout.fragment_chirashi_container);
      sKeys.put("layout/fragment_coupon_barcode_0", R.layout.fragment_coupon_barcode);
      sKeys.put("layout/fragment_coupon_container_0", R.layout.fragment_coupon_container);
      sKeys.put("layout/fragment_coupon_details_0", R.layout.fragment_coupon_details);
      sKeys.put("layout/fragment_coupon_host_0", R.layout.fragment_coupon_host);
      sKeys.put("layout/fragment_favorite_item_container_0", R.layout.fragment_favorite_item_container);
      sKeys.put("layout/fragment_favorite_store_container_0", R.layout.fragment_favorite_store_container);
      sKeys.put("layout/fragment_favorite_style_container_0", R.layout.fragment_favorite_style_container);
      sKeys.put("layout/fragment_item_filter_0", R.layout.fragment_item_filter);
      sKeys.put("layout/fragment_item_filter_conditions_0", R.layout.fragment_item_filter_conditions);
      sKeys.put("layout/fragment_item_filter_container_0", R.layout.fragment_item_filter_container);
      sKeys.put("layout/fragment_item_search_1st_0", R.layout.fragment_item_search_1st);
      sKeys.put("layout/fragment_item_search_2nd_0", R.layout.fragment_item_search_2nd);
      sKeys.put("layout/fragment_item_search_3rd_0", R.layout.fragment_item_search_3rd);
      sKeys.put("layout/fragment_item_search_keyword_0", R.layout.fragment_item_search_keyword);
      sKeys.put("layout/fragment_item_search_keyword_suggest_0", R.layout.fragment_item_search_keyword_suggest);
      sKeys.put("layout/fragment_item_search_result_0", R.layout.fragment_item_search_result);
      sKeys.put("layout/fragment_message_container_0", R.layout.fragment_message_container);
      sKeys.put("layout/fragment_order_history_container_0", R.layout.fragment_order_history_container);
      sKeys.put("layout/fragment_re_agreement_0", R.layout.fragment_re_agreement);
      sKeys.put("layout/fragment_required_linkage_0", R.layout.fragment_required_linkage);
      sKeys.put("layout/fragment_settings_container_0", R.layout.fragment_settings_container);
      sKeys.put("layout/fragment_stockpile_search_0", R.layout.fragment_stockpile_search);
      sKeys.put("layout/fragment_store_container_0", R.layout.fragment_store_container);
      sKeys.put("layout/fragment_store_detail_0", R.layout.fragment_store_detail);
      sKeys.put("layout/fragment_store_search_0", R.layout.fragment_store_search);
      sKeys.put("layout/fragment_store_search_map_0", R.layout.fragment_store_search_map);
      sKeys.put("layout/fragment_store_search_option_0", R.layout.fragment_store_search_option);
      sKeys.put("layout/fragment_story_container_0", R.layout.fragment_story_container);
      sKeys.put("layout/view_chat_quick_reply_0", R.layout.view_chat_quick_reply);
      sKeys.put("layout/view_chat_timestamp_text_0", R.layout.view_chat_timestamp_text);
      sKeys.put("layout/view_check_in_banner_0", R.layout.view_check_in_banner);
      sKeys.put("layout/view_chirashi_include_area_0", R.layout.view_chirashi_include_area);
      sKeys.put("layout/view_chirashi_tile_0", R.layout.view_chirashi_tile);
      sKeys.put("layout/view_common_list_title_0", R.layout.view_common_list_title);
      sKeys.put("layout/view_coupon_item_0", R.layout.view_coupon_item);
      sKeys.put("layout/view_coupon_list_header_0", R.layout.view_coupon_list_header);
      sKeys.put("layout/view_coupon_list_no_data_0", R.layout.view_coupon_list_no_data);
      sKeys.put("layout/view_coupon_manage_0", R.layout.view_coupon_manage);
      sKeys.put("layout/view_drawer_tile_0", R.layout.view_drawer_tile);
      sKeys.put("layout/view_favorite_item_tile_0", R.layout.view_favorite_item_tile);
      sKeys.put("layout/view_favorite_store_tile_0", R.layout.view_favorite_store_tile);
      sKeys.put("layout/view_favorite_style_tile_0", R.layout.view_favorite_style_tile);
      sKeys.put("layout/view_iq_icon_container_0", R.layout.view_iq_icon_container);
      sKeys.put("layout/view_item_search_result_tile_0", R.layout.view_item_search_result_tile);
      sKeys.put("layout/view_linkage_required_banner_0", R.layout.view_linkage_required_banner);
      sKeys.put("layout/view_message_list_item_0", R.layout.view_message_list_item);
      sKeys.put("layout/view_message_list_no_data_0", R.layout.view_message_list_no_data);
      sKeys.put("layout/view_order_history_no_data_0", R.layout.view_order_history_no_data);
      sKeys.put("layout/view_order_history_tile_0", R.layout.view_order_history_tile);
      sKeys.put("layout/view_order_history_warning_0", R.layout.view_order_history_warning);
      sKeys.put("layout/view_settings_tile_0", R.layout.view_settings_tile);
      sKeys.put("layout/view_settings_tile_with_switch_0", R.layout.view_settings_tile_with_switch);
      sKeys.put("layout/view_store_detail_info_tile_0", R.layout.view_store_detail_info_tile);
      sKeys.put("layout/view_store_tile_0", R.layout.view_store_tile);
      // Last entry. Its R.layout id is also the last key put into layoutIdCodes, which is filled
      // in the same order.
      sKeys.put("layout/view_story_tile_0", R.layout.view_story_tile);
    }
  }
}

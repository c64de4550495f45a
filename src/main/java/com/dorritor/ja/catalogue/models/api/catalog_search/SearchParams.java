/*
 * Holds the criteria for a catalog search and turns them into request parameters. Fields are set
 * directly, through the set* helpers that join selected facet values with commas, or from Bundle
 * extras by makeSearchParameters, whose "scheme:" keys map onto the same fields. toList then emits
 * one named parameter per field that is set, treating null strings and -1 ints as absent, and adds
 * the joined flag set. setOnlineCategory stores the three category-level sets and derives
 * onlineCategory from them, so it has to run again after those sets change for the string to
 * match.
 */
package com.dorritor.ja.catalogue.models.api.catalog_search;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.core.api.Param;
import com.dorritor.ja.catalogue.core.api.ArrayParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class SearchParams implements Serializable {
  /**
   * Sent as a single comma-joined "flags" parameter. setOthers stores the caller's set itself
   * rather than a copy, so later changes to that set show up here.
   */
  private Set<String> mFlagsSet = new HashSet<>();

  // keys.
  public String locale;
  /**
   * -1 marks these int fields as unset; toList skips any int field holding -1, so -1 can never be
   * sent as a real value.
   */
  public int start = -1;
  public int count = -1;

  public String q;// key word.
  public SortType sort;
  public SortOrder order;
  public @Nullable String color; // null takes this field out from the params.
  /**
   * Filled only by setColorCode, in the same order as colorCode; toList never sends it.
   */
  public String colors[]; // selected colors.
  public String colorCode; // color codes joined by ",".
  public String sizeCode;
  public  String priceRange;
  public String size; // null takes this field out from the params.
  public String since;
  public String until;
  public String category;
  public  String onlineCategory; // saved categories.
  public String lower;
  public String upper;
  public String tags;
  public int newArrival = -1;
  public int extraSize = -1;
  public int withoutFacet = -1;
  public  String onlineID;
  public int comingSoon = -1;
  public boolean hasSchemeSearchParameters;

  // selected category levels.
  public final Set<SearchedItems.Facet.OnlineCategory> categories1 = new TreeSet<>();
  public final Set<SearchedItems.Facet.OnlineCategory> categories2 = new TreeSet<>();
  public final Set<SearchedItems.Facet.OnlineCategory> categories3 = new TreeSet<>();

  /**
   * Returns the live set, so changes made through it appear in the next toList.
   */
  public Set<String> getOthers() {
    return mFlagsSet;
  }

  /**
   * Only the listed "scheme:" keys are read, and values must be Strings because of the casts. A
   * key counts only if its resulting value is non-null; e.g. "scheme:sort"="price" gives
   * SortType.Price and counts, while "cheap" leaves sort null and does not. The field is assigned
   * before the null check, so a null or unknown value also clears any earlier value.
   */
  public boolean makeSearchParameters(Bundle bundle) {
    Set<String> keySet = bundle.keySet();
    boolean hasSchemeParam = false;
    for (String k : keySet) {
      // scheme parameters.
      if (TextUtils.equals("scheme:q", k)) {
        this.q = (String) bundle.get(k);
        if (this.q == null) {
          continue;
        }
      } else if (TextUtils.equals("scheme:categoryIds", k)) {
        this.onlineCategory = (String) bundle.get(k);
        if (this.onlineCategory == null) {
          continue;
        }
      } else if (TextUtils.equals("scheme:sort", k)) {
        this.sort = SortType.getSort((String) bundle.get(k));
        if (this.sort == null) {
          continue;
        }
      } else if (TextUtils.equals("scheme:order", k)) {
        this.order = SortOrder.getOrder((String) bundle.get(k));
        if (this.order == null) {
          continue;
        }
      } else if (TextUtils.equals("scheme:sizeCode", k)) {
        this.sizeCode = (String) bundle.get(k);
        if (this.sizeCode == null) {
          continue;
        }
      } else if (TextUtils.equals("scheme:colorCode", k)) {
        this.colorCode = (String) bundle.get(k);
        if (this.colorCode == null) {
          continue;
        }
      } else if (TextUtils.equals("scheme:priceRange", k)) {
        this.priceRange = (String) bundle.get(k);
        if (this.priceRange == null) {
          continue;
        }
      } else if (TextUtils.equals("scheme:lower", k)) {
        this.lower = (String) bundle.get(k);
        if (this.lower == null) {
          continue;
        }
      } else if (TextUtils.equals("scheme:upper", k)) {
        this.upper = (String) bundle.get(k);
        if (this.upper == null) {
          continue;
        }
      } else if (TextUtils.equals("scheme:flags", k)) {
        String flags = (String) bundle.get(k);
        if (flags == null) {
          continue;
        }
        Set<String> flagSet = new HashSet<>();
        // "a,b,a" yields {"a","b"}: duplicates collapse and the order is lost in the HashSet.
        Collections.addAll(flagSet, flags.split(","));
        // Replaces any earlier flags entirely instead of merging with them.
        this.setOthers(flagSet);
      } else {
        continue;
      }
      hasSchemeParam = true;
    }
    // Stored even when false, which resets a true left over from an earlier call.
    this.hasSchemeSearchParameters = hasSchemeParam;
    return hasSchemeParam;
  }

  @NonNull
  public List<Param> toList() {
    List<Param> params = new ArrayList<>();

    if (locale != null) {
      params.add(new ArrayParam("locale", locale));
    }
    if (start != -1) {
      params.add(new ArrayParam("start", start));
    }
    if (count != -1) {
      params.add(new ArrayParam("count", count));
    }
    if (q != null) {
      params.add(new ArrayParam("q", q));
    }
    if (sort != null) {
      params.add(new ArrayParam("sort", sort.toString()));
    }
    if (order != null) {
      params.add(new ArrayParam("order", order.toString()));
    }
    if (color != null) {
      params.add(new ArrayParam("color", color));
    }
    if (colorCode != null) {
      params.add(new ArrayParam("colorCode", colorCode));
    }
    if (size != null) {
      params.add(new ArrayParam("size", size));
    }
    if (sizeCode != null) {
      params.add(new ArrayParam("sizeCode", sizeCode));
    }
    if (since != null) {
      params.add(new ArrayParam("since", since));
    }
    if (until != null) {
      params.add(new ArrayParam("until", until));
    }
    if (category != null) {
      params.add(new ArrayParam("category", category));
    }
    if (onlineCategory != null) {
      params.add(new ArrayParam("onlineCategory", onlineCategory));
    }
    if (lower != null) {
      params.add(new ArrayParam("lower", lower));
    }
    if (upper != null) {
      params.add(new ArrayParam("upper", upper));
    }
    if (tags != null) {
      params.add(new ArrayParam("tags", tags));
    }
    if (newArrival != -1) {
      params.add(new ArrayParam("newArrival", newArrival));
    }
    if (extraSize != -1) {
      params.add(new ArrayParam("extraSize", extraSize));
    }
    if (withoutFacet != -1) {
      params.add(new ArrayParam("withoutFacet", withoutFacet));
    }
    if (onlineID != null) {
      params.add(new ArrayParam("onlineID", onlineID));
    }
    if (priceRange != null) {
      params.add(new ArrayParam("priceRange", priceRange));
    }
    if (comingSoon != -1) {
      params.add(new ArrayParam("comingSoon", comingSoon));
    }

    if (!mFlagsSet.isEmpty()) {
      // HashSet iteration order decides the order of flags in the string, so it is not stable.
      String flags = TextUtils.join(",", mFlagsSet);
      params.add(new ArrayParam("flags", flags));
    }

    return params;
  }

  /**
   * An empty set leaves colors and colorCode unchanged rather than clearing them. {"01","09"}
   * gives "01,09", in the set's iteration order.
   */
  public void setColorCode(@NonNull Set<String> colorCodes) {
    if (!colorCodes.isEmpty()) {
      this.colors = colorCodes.toArray(new String[colorCodes.size()]);
      StringBuilder builder = new StringBuilder();
      for (String color : colorCodes) {
        if (builder.length() != 0) {
          builder.append(",");
        }
        builder.append(color);
      }
      this.colorCode = new String(builder);
    }
  }

  /**
   * A null argument leaves that level empty, because all three sets are cleared first.
   */
  public void setOnlineCategory(@Nullable Set<SearchedItems.Facet.OnlineCategory> categories1,
                                @Nullable Set<SearchedItems.Facet.OnlineCategory> categories2,
                                @Nullable Set<SearchedItems.Facet.OnlineCategory> categories3) {
    this.categories1.clear();
    this.categories2.clear();
    this.categories3.clear();
    if (categories1 != null) {
      this.categories1.addAll(categories1);
    }
    if (categories2 != null) {
      this.categories2.addAll(categories2);
    }
    if (categories3 != null) {
      this.categories3.addAll(categories3);
    }

    // Deepest level first matters: with level 3 {"1234"} and level 2 {"12"}, "12" is skipped
    // because "1234" starts with it, giving "1234". Run from level 1 instead, both would be added.
    TreeSet<String> set = new TreeSet<>(); // use all categories to make unique.
    setupOnlineCategory(this.categories3, set);
    setupOnlineCategory(this.categories2, set);
    setupOnlineCategory(this.categories1, set);
    onlineCategory = TextUtils.join(",", set);
    // An empty join becomes null so toList leaves the parameter out.
    if (TextUtils.isEmpty(onlineCategory)) {
      onlineCategory = null;
    }
  }

  public void setOthers(@NonNull Set<String> flags) {
    this.mFlagsSet = flags;
  }

  /**
   * Same comma join as setColorCode; an empty set keeps the previous priceRange.
   */
  public void setPriceRange(@NonNull Set<String> range) {
    if (!range.isEmpty()) {
      StringBuilder builder = new StringBuilder();
      for (String rangeValue : range) {
        if (builder.length() != 0) {
          builder.append(",");
        }
        builder.append(rangeValue);
      }
      this.priceRange = new String(builder);
    }
  }

  /**
   * An empty set keeps the previous sizeCode rather than clearing it.
   */
  public void setSizeCode(@NonNull Set<String> sizes) {
    if (!sizes.isEmpty()) {
      StringBuilder builder = new StringBuilder();
      for (String s : sizes) {
        if (builder.length() != 0) {
          builder.append(",");
        }
        builder.append(s);
      }
      this.sizeCode = new String(builder);
    }
  }

  // adds each category id unless an id already in the destination starts with it.
  private void setupOnlineCategory(@NonNull Set<SearchedItems.Facet.OnlineCategory> sourceSet, @NonNull Set<String> destinationSet) {
    for (SearchedItems.Facet.OnlineCategory category1: sourceSet) {
      boolean shouldAppendId = true;
      for (String category2: destinationSet) {
        // A plain string prefix test, so "12" is also skipped when "1205" is already present.
        if (category2.startsWith(category1.id)) {
          shouldAppendId = false;
          break;
        }
      }
      if (shouldAppendId) {
        destinationSet.add(category1.id);
      }
    }
  }


  /**
   * toString returns the value sent by toList, and getSort maps the same value back with an exact,
   * case-sensitive match; null or unknown strings give null.
   */
  public enum SortType {
    Online("online"),
    Score("score"),
    Price("price"),
    SalesStart("salesStart");

    /**
     * Filled in the enum's static initializer, after the constants exist, so values() is already
     * complete.
     */
    private static final Map<String, SortType> sSortMap = new HashMap<String, SortType>(){
      {
        for (SortType sort: SortType.values()) {
          put(sort.toString(), sort);
        }
      }
    };

    private final String mValue;

    SortType(final String value) {
      mValue = value;
    }

    @Nullable public static SortType getSort(String s) {
      return sSortMap.get(s);
    }

    @Override public String toString() {
      return this.mValue;
    }
  }

  /**
   * Works like SortType: toString is the sent value, and getOrder reverses it exactly, returning
   * null for anything else.
   */
  public enum SortOrder {
    Asc("asc"),
    Desc("desc");

    private static final Map<String, SortOrder> sOrderMap = new HashMap<String, SortOrder>(){
      {
        for (SortOrder order: SortOrder.values()) {
          put(order.toString(), order);
        }
      }
    };

    private final String mValue;

    SortOrder(final String value) {
      mValue = value;
    }

    @Nullable public static SortOrder getOrder(String s) {
      return sOrderMap.get(s);
    }

    @Override public String toString() {
      return this.mValue;
    }
  }
}

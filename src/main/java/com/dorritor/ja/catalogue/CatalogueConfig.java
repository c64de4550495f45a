/*
 * Reads per-build catalogue settings from the application's Android resources: API version, locale
 * strings, feature flags, region and distance display type. The instance comes from
 * MainApplication's singleton registry, and each getter looks up its resource on every call
 * instead of caching it. getLocale feeds the language and country resources into toLocale, which
 * maps only a fixed set of pairs and throws for any other pair.
 */
package com.dorritor.ja.catalogue;

import android.text.TextUtils;

import com.dorritor.es.catalogue.R;

import java.util.Locale;

public class CatalogueConfig {

    /**
     * Obtains the instance from MainApplication's singleton registry, keyed by this class.
     */
    public static CatalogueConfig getInstance() {
        return MainApplication.getInstance().getSingleton(CatalogueConfig.class);
    }

    public String apiVersion() {
        return MainApplication.getInstance().getResources().getString(R.string.api_version);
    }

    /**
     * Matches lowercase codes exactly, e.g. ("en", "uk") returns Locale.UK while ("en", "GB") or a
     * null argument reaches the exception. Spanish, Danish-English and Swedish-English have no
     * Locale constant, so they are built directly.
     */
    public Locale toLocale(String languageCode, String countryCode) {
        if ("en".equals(languageCode) && "us".equals(countryCode)) {
            return Locale.US;
        }else if ("ko".equals(languageCode) && "kr".equals(countryCode)) {
            return Locale.KOREA;
        }else if ("en".equals(languageCode) && "uk".equals(countryCode)) {
            return Locale.UK;
        }else if ("de".equals(languageCode) && "de".equals(countryCode)) {
            return Locale.GERMANY;
        }else if ("es".equals(languageCode) && "es".equals(countryCode)) {
            return new Locale("es", "ES");
        }else if ("fr".equals(languageCode) && "fr".equals(countryCode)) {
            return Locale.FRANCE;
        }else if ("en".equals(languageCode) && "dk".equals(countryCode)) {
            return new Locale("en", "DK");
        }else if ("en".equals(languageCode) && "se".equals(countryCode)) {
            return new Locale("en", "SE");
        }else if ("it".equals(languageCode) && "it".equals(countryCode)) {
            return Locale.ITALY;
        }else
        {
            // Any pair not listed above ends here, including uppercase codes; getLocale does not
            // catch it.
            throw new IllegalArgumentException("error: unrecognized arguments. Please add country and language to getDateFormatLocale().");
        }
    }

    public String catalogueLocale() {
        return MainApplication.getInstance().getResources().getString(R.string.catalogue_locale);
    }

    public String catalogueSearchLocale() {
        return MainApplication.getInstance().getResources().getString(R.string.catalogue_search_locale);
    }

    public String collectionLocale() {
        return MainApplication.getInstance().getResources().getString(R.string.collection_locale);
    }

    /**
     * Throws IllegalArgumentException at runtime if the language and country resources hold a pair
     * that toLocale does not list.
     */
    public Locale getLocale() {
        return toLocale(
            MainApplication.getInstance().getResources().getString(R.string.language),
            MainApplication.getInstance().getResources().getString(R.string.country)
        );
    }

    public int distanceDisplayType() {
        return MainApplication.getInstance().getResources().getInteger(R.integer.distance_display_type);
    }

    public String gdsRegion() {
        return MainApplication.getInstance().getResources().getString(R.string.gds_region);
    }

    /**
     * For the country code "uk" it returns the separate countryIso resource instead; any other
     * code is returned unchanged, e.g. "de" stays "de".
     */
    public String getCountryIso(){
        String country = getCountry();
        if (TextUtils.equals(country, "uk")) {
            return MainApplication.getInstance().getResources().getString(R.string.countryIso);
        }
        return country;
    }

    public String getLanguage() {
        return MainApplication.getInstance().getResources().getString(R.string.language);
    }

    public String getCountry() {
        return MainApplication.getInstance().getResources().getString(R.string.country);
    }

    public boolean isAccountSettingAvailable() {
        return MainApplication.getInstance().getResources().getBoolean(R.bool.is_account_setting_available);
    }

    public boolean isCatalogAvailable() {
        return MainApplication.getInstance().getResources().getBoolean(R.bool.is_catalog_available);
    }

    public boolean isCollectionAvailable() {
        return MainApplication.getInstance().getResources().getBoolean(R.bool.is_collection_available);
    }

    public boolean isGdsAvailable() {
        return MainApplication.getInstance().getResources().getBoolean(R.bool.is_gds_available);
    }

    public boolean isReAgreementAvailable() {
        return MainApplication.getInstance().getResources().getBoolean(R.bool.is_re_agreement_available);
    }
}

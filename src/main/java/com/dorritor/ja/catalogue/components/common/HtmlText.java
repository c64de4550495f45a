/*
 * Holds an HTML source string together with its conversion by HtmlConverter, which is computed
 * once when the source is set. toString returns the converted text, or "" when nothing was set,
 * while equals and hashCode compare the source only. The nested Gson deserializer builds an
 * instance from a JSON string, and from JSON null it builds an empty one.
 */
package com.dorritor.ja.catalogue.components.common;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.lang.reflect.Type;

public class HtmlText implements Serializable {

    private String mHtmlSource;
    private String mConverted;

    public static class HtmlTextDeserializer implements com.google.gson.JsonDeserializer<HtmlText> {
        @Override
        public HtmlText deserialize(com.google.gson.JsonElement json, Type type, com.google.gson.JsonDeserializationContext jdc) {
            HtmlText d = new HtmlText();
            // JSON null leaves both fields null, so toString gives "".
            if (json.isJsonNull()) {
                return d;
            }
            d.setHtmlSource(json.getAsString());
            return d;
        }
    }

    @NonNull
    public static String getSafeText(@Nullable HtmlText htmlText) {
        return htmlText == null ? "" : htmlText.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // The exact class must match, so an instance of a subclass never equals an HtmlText.
        if (HtmlText.class != o.getClass()) {
            return false;
        }
        HtmlText text = (HtmlText) o;
        return TextUtils.equals(this.mHtmlSource, text.mHtmlSource);
    }

    @Override
    public int hashCode() {
        return this.mHtmlSource == null ? 0 : this.mHtmlSource.hashCode();
    }

    public void setHtmlSource(String htmlSource) {
        mHtmlSource = htmlSource;
        // Converting once here means toString repeats no work; changing the source replaces the
        // converted text as well.
        mConverted = HtmlConverter.convert(mHtmlSource);
    }

    @Override
    public String toString() {
        return mConverted == null ? "" : mConverted;
    }
}

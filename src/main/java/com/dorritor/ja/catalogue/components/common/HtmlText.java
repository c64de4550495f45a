package com.dorritor.ja.catalogue.components.common;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.lang.reflect.Type;

public class HtmlText implements Serializable {

    private String mHtmlSource;
    private String mConverted;

    public static class HtmlTextDeserializer implements a.b.c.k<HtmlText> {
        @Override
        public HtmlText a(a.b.c.l json, Type type, a.b.c.j jdc) {
            HtmlText d = new HtmlText();
            // A JSON null yields an empty HtmlText whose toString returns "".
            if (json.i()) {
                return d;
            }
            d.setHtmlSource(json.g());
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
        if (HtmlText.class != o.getClass()) {
            return false;
        }
        HtmlText text = (HtmlText) o;
        // Equality and hash use only the source, since the converted text is derived from it.
        return TextUtils.equals(this.mHtmlSource, text.mHtmlSource);
    }

    @Override
    public int hashCode() {
        return this.mHtmlSource == null ? 0 : this.mHtmlSource.hashCode();
    }

    public void setHtmlSource(String htmlSource) {
        mHtmlSource = htmlSource;
        mConverted = HtmlConverter.convert(mHtmlSource);
    }

    @Override
    public String toString() {
        return mConverted == null ? "" : mConverted;
    }
}

/*
 * Holds the outcome of one API call: success flag, HTTP status code, the parsed body and the raw
 * JSON it came from. The setters are package-private, so request code in this package fills the
 * result, and callers read it back through the getters.
 */
package com.dorritor.ja.catalogue.core.api;

import androidx.annotation.NonNull;

public abstract class ApiResponse<T> implements ApiResponseInfo<T> {

   private boolean mIsSuccessful;
   private int mResponseCode;
   private T mResponseBody;
   /**
    * Starts empty, so toJson returns "" for results that were never given parsed JSON.
    */
   private String mOriginalJson = "";
   private Class<? extends ApiRequest> mApiClientClass;

   void setOriginalJson(@NonNull String json) {
      mOriginalJson = json;
   }

   @NonNull
   public String toJson() {
      return mOriginalJson;
   }

   public boolean isSuccessful() {
      return mIsSuccessful;
   }

   void setSuccessful(boolean isSuccessful) {
      mIsSuccessful = isSuccessful;
   }

   void setResponseBody(@NonNull T responseBody) {
      mResponseBody = responseBody;
   }

   @Override
   @NonNull
   public T getResponseBody() {
      return mResponseBody;
   }

   @Override
   public int getResponseCode() {
      return mResponseCode;
   }

   void setResponseCode(int responseCode) {
      mResponseCode = responseCode;
   }

   @Override
   @NonNull
   public String getPlatformName() {//last segment of the package name of the response class
      Package aPackage = getClass().getPackage();
      String className = aPackage.getName();

      // For a package "a.b.mobileapp" this gives "mobileapp"; with no dot, lastIndexOf returns -1
      // and the whole name is kept.
      return className.substring(className.lastIndexOf(".") + 1);
   }

   public void setApiClient(@NonNull ApiRequest apiClient) {
      mApiClientClass = apiClient.getClass();
   }

   @Override
   @NonNull
   public Class<? extends ApiRequest> getApiClientClass() {
      // Stays null until setApiClient is called.
      return mApiClientClass;
   }

   // retry on server errors (5xx)
   public boolean isRequestRetry() {
      // A failed 503 returns true; a failed 404, or code 0 when no response came back, returns
      // false.
      return !isSuccessful() && mResponseCode >= 500 && mResponseCode < 600;
   }

}

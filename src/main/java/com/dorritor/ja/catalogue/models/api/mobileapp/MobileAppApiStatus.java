/*
 * Mobile-app response adding a status string to the common fields.
 */
package com.dorritor.ja.catalogue.models.api.mobileapp;

/**
 * モバイルアプリ_APIの戻り値の表現
 */
public class MobileAppApiStatus extends AbstractMobileAppDataObject{
    public String status;
}

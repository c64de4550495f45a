/*
 * Common fields code, message, new_version and market_url, shared by the mobile-app response types
 * that extend this class.
 */
package com.dorritor.ja.catalogue.models.api.mobileapp;

import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

/**
 * モバイルアプリAPIの共通パラメータ
 */
public abstract class AbstractMobileAppDataObject extends ReflectiveModel {
	public int code;
	public String message;
	public String new_version;
	public String market_url;

}

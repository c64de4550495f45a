package com.dorritor.ja.catalogue.models.api.mobileapp;

/**
 * 設定メニュー_レイアウトAPIが返却するデータ
 */
public class SettingsLayout extends BaseLayoutObject {}

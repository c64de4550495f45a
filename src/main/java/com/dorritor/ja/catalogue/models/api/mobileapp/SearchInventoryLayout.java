package com.dorritor.ja.catalogue.models.api.mobileapp;

/**
 * 在庫検索_レイアウト_APIの戻り値
 */
public class SearchInventoryLayout extends BaseLayoutObject {}

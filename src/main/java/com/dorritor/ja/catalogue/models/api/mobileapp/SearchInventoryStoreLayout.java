package com.dorritor.ja.catalogue.models.api.mobileapp;

/**
 * 在庫確認(近くの店舗)_レイアウト_APIの戻り値
 */
public class SearchInventoryStoreLayout extends BaseLayoutObject {}

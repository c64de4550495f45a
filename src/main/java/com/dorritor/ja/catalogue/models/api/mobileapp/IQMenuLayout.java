package com.dorritor.ja.catalogue.models.api.mobileapp;

/**
* IQメニュー選択画面_レイアウトAPIが返却するデータ
*/
public class IQMenuLayout extends BaseLayoutObject {}

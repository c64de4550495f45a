/*
 * Item search layout response using the BaseLayoutObject fields unchanged.
 */
package com.dorritor.ja.catalogue.models.api.mobileapp;

public class SearchItemLayout extends BaseLayoutObject {}

/*
 * Data holder for the body of the chirashi read response, filled through ReflectiveModel; the
 * nested classes mirror nested objects in that body. ChirashiModel compares id with a stored id to
 * decide whether to show a new badge.
 */
package com.dorritor.ja.catalogue.models.api.chirashi;

import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

public class Chirashi extends ReflectiveModel {

  public static class Urls extends ReflectiveModel {

    public static class Url extends ReflectiveModel{

      public static class Images extends ReflectiveModel {

        public String img;
        public String map;
        public String xml;
      }

      public Images front;
      public Images back;
    }

    public Url ec;
    public Url catalog;
  }

  public static class Notice extends ReflectiveModel {
    /**
     * Typed Object, so these fields accept a value of any shape.
     */
    public Object app;
    public Object web;
  }

  public static class Thumbnail extends ReflectiveModel {
    public String url;
    public int height;
    public int width;
  }

  public String description;
  public int id;
  public String title;
  public Thumbnail thumbnail_img;
  public long start_datetime;
  public long end_datetime;
  public long updatetime;

  public Notice notice;

  public Urls urls;
}

/*
 * Holds the views of a layout made of ten rows, where rows one to six each come with a checkbox,
 * row seven comes with a word search tile, and rows eight to ten stand alone. The layout also has
 * two dividers, an icon, a title and a subtitle. The implementing class hands every view to the
 * constructor in a fixed order, and the constructor keeps each one as a final field for the
 * binding's lifetime. The layout's bindable resources are supplied through the abstract
 * setResources.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.common.view.CommonWordSearchTileView;

public abstract class AbstractFilterBinding extends ViewDataBinding {
  @NonNull
  public final ImageView iconImage;

  /**
   * rowOne to rowSix each have a matching check field of the same number, so adding or removing a
   * row means keeping those pairs in step.
   */
  @NonNull
  public final RelativeLayout rowOne;

  @NonNull
  public final CheckBox checkOne;

  @NonNull
  public final RelativeLayout rowTwo;

  @NonNull
  public final CheckBox checkTwo;

  @NonNull
  public final RelativeLayout rowThree;

  @NonNull
  public final CheckBox checkThree;

  @NonNull
  public final RelativeLayout rowFour;

  @NonNull
  public final CheckBox checkFour;

  @NonNull
  public final RelativeLayout rowFive;

  @NonNull
  public final CheckBox checkFive;

  @NonNull
  public final RelativeLayout rowSix;

  @NonNull
  public final CheckBox checkSix;

  /**
   * Unlike the first six rows, rowSeven is paired with the word search tile rather than a
   * checkbox.
   */
  @NonNull
  public final RelativeLayout rowSeven;

  @NonNull
  public final CommonWordSearchTileView wordSearchTile;

  @NonNull
  public final RelativeLayout rowEight;

  @NonNull
  public final RelativeLayout rowNine;

  @NonNull
  public final View dividerOne;

  @NonNull
  public final RelativeLayout rowTen;

  @NonNull
  public final View dividerTwo;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * Marked bindable so that layout expressions reading it can be refreshed when an implementation
   * sets a new value through setResources.
   */
  @Bindable
  protected BaseBindingResources resources;

  /**
   * The order of the arguments must match the order in which the implementing class passes its
   * views, because each argument is assigned to a field by position.
   */
  protected AbstractFilterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconImage, RelativeLayout relativeLayoutOne, CheckBox checkBoxOne,
      RelativeLayout relativeLayoutTwo, CheckBox checkBoxTwo, RelativeLayout relativeLayoutThree,
      CheckBox checkBoxThree, RelativeLayout relativeLayoutFour, CheckBox checkBoxFour,
      RelativeLayout relativeLayoutFive, CheckBox checkBoxFive, RelativeLayout relativeLayoutSix,
      CheckBox checkBoxSix, RelativeLayout relativeLayoutSeven,
      CommonWordSearchTileView wordSearchTile, RelativeLayout relativeLayoutEight,
      RelativeLayout relativeLayoutNine, View dividerOne, LinearLayout linearLayoutTitleOne,
      LinearLayout linearLayoutTitleTwo, LinearLayout linearLayoutTitleThree,
      LinearLayout linearLayoutTitleFour, RelativeLayout relativeLayoutTen,
      LinearLayout linearLayoutTitleFive, View dividerTwo, ScrollView scrollView, TextView textView1,
      TextView textView2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconImage = iconImage;
    this.rowOne = relativeLayoutOne;
    this.checkOne = checkBoxOne;
    this.rowTwo = relativeLayoutTwo;
    this.checkTwo = checkBoxTwo;
    this.rowThree = relativeLayoutThree;
    this.checkThree = checkBoxThree;
    this.rowFour = relativeLayoutFour;
    this.checkFour = checkBoxFour;
    this.rowFive = relativeLayoutFive;
    this.checkFive = checkBoxFive;
    this.rowSix = relativeLayoutSix;
    this.checkSix = checkBoxSix;
    this.rowSeven = relativeLayoutSeven;
    this.wordSearchTile = wordSearchTile;
    this.rowEight = relativeLayoutEight;
    this.rowNine = relativeLayoutNine;
    this.dividerOne = dividerOne;
    this.rowTen = relativeLayoutTen;
    this.dividerTwo = dividerTwo;
    // textView1 and textView2 are stored as the title and subtitle fields.
    this.titleText = textView1;
    this.subtitleText = textView2;
  }

  /**
   * Abstract so each layout implementation decides how the resources reach its views; the
   * annotation allows null.
   */
  public abstract void setResources(@Nullable BaseBindingResources resources);

}

/*
 * Base binding for a member ID layout with login and register buttons in a button row and a
 * MemberIdView. Four bindable inputs, a title resource, the resources set and the guest and
 * loading flags, are left to subclasses, which store them through the abstract setters.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.member_id.MemberIdView;

public abstract class AbstractMemberIdBinding extends ViewDataBinding {
  @NonNull
  public final Button loginButton;

  @NonNull
  public final LinearLayout buttonRow;

  @NonNull
  public final Button registerButton;

  @NonNull
  public final MemberIdView memberIdView;

  /**
   * Held as a plain int, so it cannot be null and reads as 0 until setTitleRes runs.
   */
  @Bindable
  protected int titleRes;

  @Bindable
  protected BaseBindingResources resources;

  /**
   * Both boolean flags default to false until their setters are called.
   */
  @Bindable
  protected boolean guestMode;

  @Bindable
  protected boolean loading;

  /**
   * Keeps the four views as final fields for the binding's lifetime.
   */
  protected AbstractMemberIdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button loginButton, LinearLayout buttonRow, Button registerButton,
      MemberIdView memberIdView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loginButton = loginButton;
    this.buttonRow = buttonRow;
    this.registerButton = registerButton;
    this.memberIdView = memberIdView;
  }

  public abstract void setTitleRes(int titleRes);

  public abstract void setResources(@Nullable BaseBindingResources resources);

  public abstract void setGuestMode(boolean guestMode);

  public abstract void setLoading(boolean loading);

}

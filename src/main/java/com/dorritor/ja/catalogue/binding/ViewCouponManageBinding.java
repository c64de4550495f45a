/*
 * Binds the coupon management layout from four inputs: an observable CouponViewModel, an
 * observable BaseBindingResources, an unavailable flag and a barcode string. Each setter marks one
 * dirty bit and requests a rebind. updateRegistration routes changes inside coupon and resources
 * back through onFieldChange, which marks a bit for each coupon field. executeBindings takes a
 * snapshot of the bits, adds branch bits as it decides, and tests masks so that each view is
 * rewritten only when one of its inputs changed.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.axes.coupon.CouponViewModel;

public class ViewCouponManageBinding extends CouponManageBinding {
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  /**
   * With no id map, all seven views come from their binding tags.
   */
  private static final SparseIntArray viewIdMap = null;
  // views
  @NonNull
  private final android.widget.LinearLayout contentLayout;
  // dirty flags
  private long mDirtyFlags = -1L;

  public ViewCouponManageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includedLayouts, viewIdMap));
  }
  private ViewCouponManageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Uses two local fields: slot 0 watches coupon and slot 1 watches resources.
    super(bindingComponent, root, 2
      , (com.dorritor.ja.catalogue.components.axes.coupon.CouponBarcodeImageView) bindings[4]
      , (android.widget.TextView) bindings[6]
      , (android.widget.TextView) bindings[3]
      , (android.widget.Button) bindings[5]
      , (android.widget.TextView) bindings[1]
      , (android.widget.TextView) bindings[2]
      );
    this.barcodeView.setTag(null);
    this.expiryText.setTag(null);
    this.titleText.setTag(null);
    this.useEachButton.setTag(null);
    this.contentLayout = (android.widget.LinearLayout) bindings[0];
    this.contentLayout.setTag(null);
    this.codeText.setTag(null);
    this.descriptionText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x80 is part of every mask that writes a view, so after invalidateAll every view is
        // rewritten.
        mDirtyFlags = 0x80L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Each id matches the one its setter notifies; a null value for id 44 throws when it is
    // unboxed for setUnavailable.
    if (44 == variableId) {
      setUnavailable((Boolean) variable);
    }
    else if (9 == variableId) {
      setCoupon((CouponViewModel) variable);
    }
    else if (60 == variableId) {
      setResources((BaseBindingResources) variable);
    }
    else if (52 == variableId) {
      setBarcode((String) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setUnavailable(boolean Unavailable) {
    this.unavailable = Unavailable;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(44);
    super.requestRebind();
  }
  @Override
  public void setCoupon(@Nullable CouponViewModel Coupon) {
    updateRegistration(0, Coupon);
    this.coupon = Coupon;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(9);
    super.requestRebind();
  }
  @Override
  public void setResources(@Nullable BaseBindingResources Resources) {
    updateRegistration(1, Resources);
    this.resources = Resources;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(60);
    super.requestRebind();
  }
  @Override
  public void setBarcode(@Nullable String Barcode) {
    this.barcode = Barcode;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(52);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        case 0 :
            return couponChanged((CouponViewModel) object, fieldId);
        case 1 :
            return resourcesChanged((BaseBindingResources) object, fieldId);
        default:
            return false;
    }
  }
  /**
   * Field id 0 is a whole-object change and marks 0x1, which every coupon mask includes. Ids 49,
   * 19 and 27 mark only 0x10, 0x20 and 0x40, so a change under id 49 alone re-reads just the name,
   * not the end time or the coupon id. Any other field id returns false.
   */
  private boolean couponChanged(CouponViewModel coupon, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
            mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == 49) {
      synchronized(this) {
            mDirtyFlags |= 0x10L;
      }
      return true;
    }
    else if (fieldId == 19) {
      synchronized(this) {
            mDirtyFlags |= 0x20L;
      }
      return true;
    }
    else if (fieldId == 27) {
      synchronized(this) {
            mDirtyFlags |= 0x40L;
      }
      return true;
    }
    return false;
  }
  /**
   * Only a whole-object change of resources counts; any other field id returns false.
   */
  private boolean resourcesChanged(BaseBindingResources resources, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
            mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
      boolean unavailable = this.unavailable;
      com.dorritor.ja.catalogue.components.axes.coupon.CouponViewModel coupon = this.coupon;
      com.dorritor.ja.catalogue.BaseBindingResources resources = this.resources;
      java.lang.String barcode = this.barcode;
      java.lang.String couponName = null;
      java.lang.String couponEndTimeText = null;
      java.lang.String couponFormattedCouponId = null;
      java.lang.String resourcesCouponUseEach = null;
      boolean available = false;
      boolean couponHasBarcode = false;
      boolean showBarcode = false;
      int useEachButtonVisibility = 0;
      int barcodeViewVisibility = 0;

    // Mask 0x85 is coupon, unavailable or invalidateAll, the inputs of both visibility results.
    if ((dirtyFlags & 0x85L) != 0) {
        if ((dirtyFlags & 0x84L) != 0) {
            if (unavailable) {
                    dirtyFlags |= 0x800L;
            }
            else {
                    dirtyFlags |= 0x400L;
            }
        }

        // useEachButton's visibility is computed under 0x84 alone, since it depends only on
        // unavailable.
        if ((dirtyFlags & 0x84L) != 0) {
                // read unavailable ? View.VISIBLE : View.INVISIBLE
                useEachButtonVisibility = ((unavailable) ? (View.VISIBLE) : (View.INVISIBLE));
        }

            // read !unavailable
            available = !unavailable;
        // Bit 0x2000 records that the coupon is available, and it is the only branch bit tested
        // later: it gates the hasBarcode() call.
        if ((dirtyFlags & 0x85L) != 0) {
            if (available) {
                    dirtyFlags |= 0x2000L;
            }
            else {
                    dirtyFlags |= 0x1000L;
            }
        }
    }

    // Mask 0xf1 is the union of the three masks below; each is one field bit plus coupon 0x1 and
    // invalidateAll 0x80. A null coupon leaves all three strings null.
    if ((dirtyFlags & 0xf1L) != 0) {
        if ((dirtyFlags & 0x91L) != 0) {

                if (coupon != null) {
                    // read coupon.name
                    couponName = coupon.getName();
                }
        }
        if ((dirtyFlags & 0xa1L) != 0) {

                if (coupon != null) {
                    // read coupon.endTimeText
                    couponEndTimeText = coupon.getEndTimeText();
                }
        }
        if ((dirtyFlags & 0xc1L) != 0) {

                if (coupon != null) {
                    // read coupon.formattedCouponId
                    couponFormattedCouponId = coupon.getFormattedCouponId();
                }
        }
    }

    // Resources supply only the button text; null resources give null text.
    if ((dirtyFlags & 0x82L) != 0) {

                if (resources != null) {
                    // read resources.coupon_use_each
                    resourcesCouponUseEach = resources.coupon_use_each;
                }
    }

    // hasBarcode() is called only when the coupon is available and non-null; otherwise
    // couponHasBarcode stays false.
    if ((dirtyFlags & 0x2000L) != 0) {

                if (coupon != null) {
                    // read coupon.hasBarcode()
                    couponHasBarcode = coupon.hasBarcode();
                }
    }

    // Worked example: unavailable false and a coupon whose hasBarcode() returns true give
    // showBarcode true and VISIBLE. Unavailable true skips the call and gives GONE, as does a null
    // coupon.
    if ((dirtyFlags & 0x85L) != 0) {

            // read !unavailable ? coupon.hasBarcode() : false
            showBarcode = ((available) ? (couponHasBarcode) : (false));
        if ((dirtyFlags & 0x85L) != 0) {
            if (showBarcode) {
                    dirtyFlags |= 0x200L;
            }
            else {
                    dirtyFlags |= 0x100L;
            }
        }

            // read showBarcode ? View.VISIBLE : View.GONE
            barcodeViewVisibility = ((showBarcode) ? (View.VISIBLE) : (View.GONE));
    }
    if ((dirtyFlags & 0x85L) != 0) {
        // barcodeView and expiryText share the one visibility value.
        this.barcodeView.setVisibility(barcodeViewVisibility);
        this.expiryText.setVisibility(barcodeViewVisibility);
    }
    if ((dirtyFlags & 0xc1L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.expiryText, couponFormattedCouponId);
    }
    if ((dirtyFlags & 0xa1L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, couponEndTimeText);
    }
    if ((dirtyFlags & 0x82L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.useEachButton, resourcesCouponUseEach);
    }
    if ((dirtyFlags & 0x84L) != 0) {
        this.useEachButton.setVisibility(useEachButtonVisibility);
    }
    // The barcode string goes straight to codeText under 0x88, whatever the coupon is.
    if ((dirtyFlags & 0x88L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.codeText, barcode);
    }
    if ((dirtyFlags & 0x91L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionText, couponName);
    }
  }
}

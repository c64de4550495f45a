package androidx.databinding;

import com.dorritor.ja.catalogue.LayoutBinderMapper;

/**
 * The mapper that DataBindingUtil loads by this name, which the data-binding compiler normally
 * generates: it joins the app's LayoutBinderMapper to the merged mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  /**
   * Keep a no-argument constructor: this class is created by its name, not by a call in the app.
   */
  DataBinderMapperImpl() {
    addMapper(new LayoutBinderMapper());
  }
}

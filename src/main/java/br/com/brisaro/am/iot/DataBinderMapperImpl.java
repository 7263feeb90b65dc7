/*
 * Resolves layout ids and view tags to generated binding classes for two layouts, with tags
 * choosing between variants of the same layout. Layout ids are first reduced to a small local
 * code, and the tag of the root view then picks the binding to build.
 */
package br.com.brisaro.am.iot;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import br.com.brisaro.am.iot.databinding.HomeFragmentBindingImpl;
import br.com.brisaro.am.iot.databinding.HomeFragmentCompactBindingImpl;
import br.com.brisaro.am.iot.databinding.NewAlarmStationBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps layout resource ids to local codes 1 and 2; SparseIntArray.get returns 0 for any other
   * id, which the callers treat as not handled.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(2);

  static {
    layoutIds.put(R.layout.activity_active_line, 1);
    layoutIds.put(R.layout.fragment_home, 2);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Adds the base adapters mapper as the one dependency returned alongside this mapper.
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localizedId) {
    // SparseArray.get returns null for ids outside 0 to 2.
    return BrIdNameMap.brIdNames.get(localizedId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/activity_active_line_0".equals(tag)) {
            return new NewAlarmStationBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_active_line is invalid. Received: " + tag);
        }
        case  2: {
          // The landscape tag is checked first and yields the compact binding; the portrait tag
          // yields the full one.
          if ("layout-land/fragment_home_0".equals(tag)) {
            return new HomeFragmentCompactBindingImpl(bindingComponent, view);
          }
          if ("layout/fragment_home_0".equals(tag)) {
            return new HomeFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
      }
    }
    // An unknown layout id gives code 0 and ends here with null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdMap.layoutIdsByTag.get(tag);
    // Example: "layout/fragment_home_0" returns R.layout.fragment_home; an unknown tag returns 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    // Only the first view's tag is checked; for every layout the method returns null unless that
    // tag is missing.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  private static class BrIdNameMap {
    static final SparseArray<String> brIdNames = new SparseArray<String>(4);

    static {
      brIdNames.put(0, "_all");
      brIdNames.put(1, "homeFragmentViewModel");
      brIdNames.put(2, "migrationViewModel");
    }
  }

  private static class LayoutIdMap {
    static final HashMap<String, Integer> layoutIdsByTag = new HashMap<String, Integer>(3);

    static {
      layoutIdsByTag.put("layout/activity_active_line_0", R.layout.activity_active_line);
      layoutIdsByTag.put("layout-land/fragment_home_0", R.layout.fragment_home);
      layoutIdsByTag.put("layout/fragment_home_0", R.layout.fragment_home);
    }
  }
}

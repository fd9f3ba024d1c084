/*
 * Builds the data-binding object for two fragment layouts from a layout id and the root view's
 * tag. getDataBinder checks the tag against the tag expected for that layout before building a
 * binding. getLayoutId maps a tag string back to its layout id. convertBrIdToString turns binding
 * ids into names through a fixed table. Unknown layouts give null or 0.
 */
package android.databinding;

import android.view.View;

import com.zennomex.dowloadmanagerplus.databinding.FragmentFinishedBinding;
import com.zennomex.dowloadmanagerplus.databinding.FragmentQueueBinding;
import com.ssapps.dmp.pro.R;

class DataBinderMapperImpl extends android.databinding.DataBinderMapper {
  
  public DataBinderMapperImpl() {
  }

  @Override
  public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, View view, int mLayoutId) {
    // A layout id matching neither case falls through to the null return below.
    switch(mLayoutId) {
          case  R.layout.fragment_queue:
          {
            final Object tag = view.getTag();
            // A missing tag and a wrong tag fail differently: null throws RuntimeException, a
            // mismatch throws IllegalArgumentException.
            if(tag == null) {
              throw new RuntimeException("view must have a tag");
            }
            if ("layout/fragment_queue_0".equals(tag)) {
              return new FragmentQueueBinding(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for fragment_queue is invalid. Received: " + tag);
          }
          case  R.layout.fragment_finished:
          {
            final Object tag = view.getTag();
            if(tag == null) {
              throw new RuntimeException("view must have a tag");
            }
            if ("layout/fragment_finished_0".equals(tag)) {
              return new FragmentFinishedBinding(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for fragment_finished is invalid. Received: " + tag);
          }
      }
    return null;
  }

  @Override
  public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, View[] views, int mLayoutId) {
    // The multi-view form returns null for every layout id.
    return null;
  }
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same value used for "no match".
    if (tag == null) {
      return 0;
    }
    final int code = tag.hashCode();
    switch(code) {
      // The case labels are compared with the tag's hashCode; equals then confirms the exact tag,
      // so a different string with the same hash falls to return 0.
      case -673604136: {
        if(tag.equals("layout/fragment_queue_0")) {
          return R.layout.fragment_queue;
        }
        break;
      }
      case -2021230963: {
        if(tag.equals("layout/fragment_finished_0")) {
          return R.layout.fragment_finished;
        }
        break;
      }
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The range check turns any out-of-range id, negative or too large, into null; the table has
    // one entry, "_all" at 0.
    if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
      return (InnerBrLookup.sKeys[localId]);
    }
    return null;
  }

  private static class InnerBrLookup {
    static String[] sKeys = new String[]{
      "_all"};
  }
}

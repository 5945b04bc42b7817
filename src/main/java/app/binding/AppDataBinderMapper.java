/*
 * Builds the right binding object for an inflated layout by pairing its resource id with the tag
 * on its root view. A static SparseIntArray maps each of nine resource ids to a local constant
 * from 1 to 9. The single-view getDataBinder looks up that constant, requires a non-null tag, and
 * returns the binding class whose expected tag string equals it. A wrong tag throws
 * IllegalArgumentException, and an unknown id returns null. The View[] overload never builds a
 * binding, and collectDependencies supplies the library's own DataBinderMapperImpl as the one
 * dependent mapper.
 */
package app.binding;

import app.binding.layouts.ActivityStartBinding;
import app.binding.layouts.BluetoothDeviceChooserFragmentBinding;
import app.binding.layouts.ContributorsFragmentBinding;
import app.binding.layouts.DrawerHeaderLayoutBinding;
import app.binding.layouts.IntercomDevicesFragmentBinding;
import app.binding.layouts.IntercomDevicesLandFragmentBinding;
import app.binding.layouts.LicensesFragmentBinding;
import app.binding.layouts.PttButtonDetectorFragmentBinding;
import app.binding.layouts.PttButtonManagerFragmentBinding;
import app.binding.layouts.PttButtonSupportedFragmentBinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.torreren.R;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import java.util.ArrayList;
import java.util.List;

public class AppDataBinderMapper extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder reads any value not above 0 as an unregistered layout.
   */
  private static final int LAYOUT_ACTIVITYSTART = 1;

  private static final int LAYOUT_BLUETOOTHINTERCOMDEVICECHOOSERFRAGMENT = 2;

  private static final int LAYOUT_CONTRIBUTORSFRAGMENT = 3;

  private static final int LAYOUT_DRAWERHEADERLAYOUT = 4;

  private static final int LAYOUT_INTERCOMDEVICESFRAGMENT = 5;

  private static final int LAYOUT_LICENSESFRAGMENT = 6;

  private static final int LAYOUT_PTTBUTTONDEVICEDETECTORFRAGMENT = 7;

  private static final int LAYOUT_PTTBUTTONMANAGERFRAGMENT = 8;

  private static final int LAYOUT_PTTBUTTONSUPPORTEDFRAGMENT = 9;

  /**
   * Capacity 9 presizes for the nine puts below. Each put pairs a resource id with one of the
   * constants above.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_start, LAYOUT_ACTIVITYSTART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bluetooth_intercom_device_chooser_fragment, LAYOUT_BLUETOOTHINTERCOMDEVICECHOOSERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contributors_fragment, LAYOUT_CONTRIBUTORSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.drawer_header_layout, LAYOUT_DRAWERHEADERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.intercom_devices_fragment, LAYOUT_INTERCOMDEVICESFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.licenses_fragment, LAYOUT_LICENSESFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ptt_button_device_detector_fragment, LAYOUT_PTTBUTTONDEVICEDETECTORFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ptt_button_manager_fragment, LAYOUT_PTTBUTTONMANAGERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ptt_button_supported_fragment, LAYOUT_PTTBUTTONSUPPORTEDFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.licenses_fragment yields 6 and reaches the licenses case, while a
    // layout id never put into the table yields 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A registered layout whose root carries no tag cannot be matched to a variant, so this
        // fails with an exception instead of returning null.
        throw new RuntimeException("view must have a tag");
      }
      // Each case tests the tag with String.equals against one fixed string, so a tag of another
      // type or with another variant suffix reaches the throw in that case.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYSTART: {
          if ("layout/activity_start_0".equals(tag)) {
            return new ActivityStartBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_start is invalid. Received: " + tag);
        }
        case  LAYOUT_BLUETOOTHINTERCOMDEVICECHOOSERFRAGMENT: {
          if ("layout/bluetooth_intercom_device_chooser_fragment_0".equals(tag)) {
            return new BluetoothDeviceChooserFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for bluetooth_intercom_device_chooser_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTRIBUTORSFRAGMENT: {
          if ("layout/contributors_fragment_0".equals(tag)) {
            return new ContributorsFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for contributors_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_DRAWERHEADERLAYOUT: {
          if ("layout/drawer_header_layout_0".equals(tag)) {
            return new DrawerHeaderLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for drawer_header_layout is invalid. Received: " + tag);
        }
        // The landscape tag is tested first, then the portrait tag. Any other tag throws, so one
        // layout id can yield either of two binding classes.
        case  LAYOUT_INTERCOMDEVICESFRAGMENT: {
          // the landscape variant of this layout has its own binding class
          if ("layout-land/intercom_devices_fragment_0".equals(tag)) {
            return new IntercomDevicesLandFragmentBinding(component, view);
          }
          if ("layout/intercom_devices_fragment_0".equals(tag)) {
            return new IntercomDevicesFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for intercom_devices_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_LICENSESFRAGMENT: {
          if ("layout/licenses_fragment_0".equals(tag)) {
            return new LicensesFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for licenses_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_PTTBUTTONDEVICEDETECTORFRAGMENT: {
          if ("layout/ptt_button_device_detector_fragment_0".equals(tag)) {
            return new PttButtonDetectorFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for ptt_button_device_detector_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_PTTBUTTONMANAGERFRAGMENT: {
          if ("layout/ptt_button_manager_fragment_0".equals(tag)) {
            return new PttButtonManagerFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for ptt_button_manager_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_PTTBUTTONSUPPORTEDFRAGMENT: {
          if ("layout/ptt_button_supported_fragment_0".equals(tag)) {
            return new PttButtonSupportedFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for ptt_button_supported_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the id is not in the table. A registered id either returns a binding
    // inside the switch or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the table lookup, so views[0] below is never read
    // on an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and only for null. Whatever the tag holds, this
      // overload ends in null for every registered layout.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list is created anew on each call with room for its single entry.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new DataBinderMapperImpl());
    return result;
  }
}

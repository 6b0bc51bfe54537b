package unnamed

import com.ai.ecolor.modules.home.bean.BGroupDeviceBean

interface GroupDeviceCallback {
  /**
   * Receives the group device bean together with a result code.
   */
  fun onGroupDeviceResult(bean: BGroupDeviceBean,resultCode:Int)
}

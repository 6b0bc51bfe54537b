/*
 * Callback that receives a Surface once one is available.
 */
package unnamed;

import android.view.Surface;

public interface SurfaceAvailableListener {
  void onSurfaceAvailable(Surface surface);
}

/*
 * Contract for building a CameraDevice2 from a context and CameraConfig.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

public interface CameraFactory {
    @NonNull
    CameraDevice2 create(@NonNull Context context, @NonNull CameraConfig cameraConfig);
}

/*
 * Singleton CameraFilter that passes the camera list to CameraFilters.a and returns the same list
 * object it received, not a copy.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraFilter;
import androidx.camera.core.impl.CameraFilters;

import java.util.List;

/**
 * 一个{@link CameraFilter}，交由 {@link CameraFilters} 处理相机列表后原样返回。
 */
public final class SortingCameraFilter implements CameraFilter {

    public static final SortingCameraFilter INSTANCE = new SortingCameraFilter();

    private SortingCameraFilter() {
    }

    @NonNull
    @Override
    public final List filter(@NonNull List cameras) {
        CameraFilters.a(cameras);
        return cameras;
    }
}

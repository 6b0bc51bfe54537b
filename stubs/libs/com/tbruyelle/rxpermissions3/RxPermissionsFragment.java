// Small replacement for RxPermissions (com.tbruyelle.rxpermissions3), written from the app's callers.
package com.tbruyelle.rxpermissions3;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.rxjava3.subjects.PublishSubject;

/** Headless fragment that asks the system and publishes each answer to the waiting subject. */
public class RxPermissionsFragment extends Fragment {
    static final int REQUEST_CODE = 42;
    final Map<String, PublishSubject<Permission>> subjects = new HashMap<>();

    public RxPermissionsFragment() {
        setRetainInstance(true);
    }

    @SuppressWarnings("deprecation")
    void request(String[] permissions) {
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) return;
        for (int i = 0; i < permissions.length; i++) {
            PublishSubject<Permission> subject = subjects.remove(permissions[i]);
            // A permission that nothing is waiting for is skipped and the loop goes on;
            // RxPermissions logs an error and stops at that permission.
            if (subject == null) continue;
            boolean granted = i < grantResults.length && grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED;
            subject.onNext(new Permission(permissions[i], granted, !granted && shouldShowRequestPermissionRationale(permissions[i])));
            subject.onComplete();
        }
    }
}

// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2.RxPermissions, RxJava 2): runtime
// permissions through the activity's own check and request. Permissions not yet granted are asked
// for with one system request from a headless fragment; the outcome is read back from the check
// afterwards. As in the library, granted permissions are answered on the subscribing thread, and a
// system request is answered on the main thread.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {
    private static final String FRAGMENT_TAG = "RxPermissions";
    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    private FragmentActivity activity() {
        return activity != null ? activity : fragment.requireActivity();
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Permission> requestEach(String... permissions) {
        return request(permissions).flatMapIterable(list -> list);
    }

    public Observable<Permission> requestEachCombined(String... permissions) {
        return request(permissions).map(list -> {
            StringBuilder names = new StringBuilder();
            boolean granted = true;
            boolean rationale = false;
            for (Permission p : list) {
                names.append(names.length() == 0 ? "" : ", ").append(p.name);
                granted &= p.granted;
                rationale |= p.shouldShowRequestPermissionRationale;
            }
            return new Permission(names.toString(), granted, rationale);
        });
    }

    /**
     * With no permissions, this emits an empty list. requestEach then emits nothing, and
     * requestEachCombined gives one granted Permission with an empty name. The library throws
     * IllegalArgumentException instead.
     */
    private Observable<List<Permission>> request(String... permissions) {
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                if (!isGranted(p)) {
                    missing.add(p);
                }
            }
            Runnable done = () -> {
                List<Permission> result = new ArrayList<>();
                for (String p : permissions) {
                    boolean granted = isGranted(p);
                    result.add(new Permission(p, granted,
                            !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity(), p)));
                }
                emitter.onNext(result);
                emitter.onComplete();
            };
            if (missing.isEmpty()) {
                done.run();
            } else {
                new Handler(Looper.getMainLooper()).post(() -> requestFragment().ask(missing.toArray(new String[0]), done));
            }
        });
    }

    private RequestFragment requestFragment() {
        // Even when built from a Fragment, this always uses the activity's fragment manager. The
        // library puts its headless fragment in that fragment's child fragment manager.
        FragmentManager manager = activity().getSupportFragmentManager();
        RequestFragment f = (RequestFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (f == null) {
            f = new RequestFragment();
            manager.beginTransaction().add(f, FRAGMENT_TAG).commitNow();
        }
        return f;
    }

    /** Headless fragment that owns the system permission requests. */
    public static class RequestFragment extends Fragment {
        private final SparseArray<Runnable> pending = new SparseArray<>();
        private int nextCode = 1;

        void ask(String[] permissions, Runnable done) {
            // Each call takes a new request code, so overlapping requests each find their own
            // callback. The library's fragment uses one fixed code.
            int code = nextCode++;
            pending.put(code, done);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            Runnable done = pending.get(requestCode);
            pending.remove(requestCode);
            if (done != null) {
                done.run();
            }
        }
    }
}

// Stand-in for RxPermissions of an RxJava 2 runtime-permission library, written from the app's
// callers.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and reports the answer as an Observable. Permissions already held
 * are reported at once; the rest are asked for through a headless fragment added to the activity,
 * which must then be a FragmentActivity.
 */
public class RxPermissions {

    private static final String FRAGMENT_TAG = "RxPermissionsStandInFragment";

    private final Activity mActivity;

    public RxPermissions(@NonNull Activity activity) {
        mActivity = activity;
    }

    /** Emits true once if every permission is granted, else false, then completes. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEachCombined(permissions).map(permission -> permission.granted);
    }

    /**
     * Emits one Permission for all of them, then completes: granted only if all are granted;
     * shouldShowRequestPermissionRationale if any refused one may still be asked again.
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return Observable.create(emitter -> {
            final String name = TextUtils.join(", ", permissions);
            final List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                emitter.onNext(new Permission(name, true, false));
                emitter.onComplete();
                return;
            }
            if (!(mActivity instanceof FragmentActivity)) {
                emitter.onError(new IllegalStateException("Asking for permissions needs a FragmentActivity"));
                return;
            }
            // Fragments may only be added on the main thread, whatever thread subscribed.
            Runnable ask = () -> {
                try {
                    RequestFragment fragment = new RequestFragment();
                    fragment.mName = name;
                    fragment.mEmitter = emitter;
                    ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction()
                            .add(fragment, FRAGMENT_TAG)
                            .commitNow();
                    fragment.requestPermissions(missing.toArray(new String[0]), RequestFragment.REQUEST_CODE);
                } catch (RuntimeException e) {
                    emitter.tryOnError(e);
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ask.run();
            } else {
                new Handler(Looper.getMainLooper()).post(ask);
            }
        });
    }

    /**
     * Headless fragment that receives the system's answer. Public with a no-argument constructor
     * only so the system can re-create it; a re-created one has no request and removes itself.
     */
    public static class RequestFragment extends Fragment {

        static final int REQUEST_CODE = 42;

        String mName;
        ObservableEmitter<Permission> mEmitter;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mEmitter == null) {
                removeSelf();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || mEmitter == null) {
                return;
            }
            boolean granted = permissions.length > 0;
            boolean rationale = false;
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    rationale |= shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            ObservableEmitter<Permission> emitter = mEmitter;
            mEmitter = null;
            removeSelf();
            emitter.onNext(new Permission(mName, granted, rationale));
            emitter.onComplete();
        }

        private void removeSelf() {
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}

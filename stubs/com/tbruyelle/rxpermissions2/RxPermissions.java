/*
 * Replacement for RxPermissions, which no registry here serves: the app's calls only, handed on
 * to blankj's PermissionUtils. The Observable gives true once every permission is granted.
 */
package com.tbruyelle.rxpermissions2;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.PermissionUtils;

import io.reactivex.Observable;

public class RxPermissions {

    /**
     * The activity is ignored here, while RxPermissions uses it to host its request fragment.
     */
    public RxPermissions(FragmentActivity activity) {
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> PermissionUtils.permission(permissions)
                .callback((allGranted, granted, deniedForever, denied) -> {
                    emitter.onNext(allGranted);
                    emitter.onComplete();
                })
                .request());
    }
}

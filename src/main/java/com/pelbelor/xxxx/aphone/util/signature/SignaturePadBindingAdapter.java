/*
 * Lets data-binding layouts attach start, signed and clear callbacks to a SignaturePad. Each
 * single-attribute adapter forwards to bindListeners with null for the other two callbacks.
 * bindListeners installs one SignaturePadListener whose methods each call the given callback when
 * it is not null.
 */
package com.pelbelor.xxxx.aphone.util.signature;

import android.databinding.BindingAdapter;

import com.pelbelor.xxxx.aphone.ui.signature.SignaturePad;

public final class SignaturePadBindingAdapter {

    public interface StartSigningListener {
        void onStartSigning();
    }

    public interface SignedListener {
        void onSigned();
    }

    public interface ClearListener {
        void onClear();
    }

    @BindingAdapter("onStartSigning")
    public static void bindOnStartSigning(SignaturePad pad, StartSigningListener listener) {
        bindListeners(pad, listener, null, null);
    }

    @BindingAdapter("onSigned")
    public static void bindOnSigned(SignaturePad pad, SignedListener listener) {
        bindListeners(pad, null, listener, null);
    }

    @BindingAdapter("onClear")
    public static void bindOnClear(SignaturePad pad, ClearListener listener) {
        bindListeners(pad, null, null, listener);
    }

    /**
     * With requireAll set to false, data binding calls this when any of the three attributes is
     * present and passes null for the missing ones; a null callback makes its event do nothing.
     * Each call installs a new listener on the pad.
     */
    @BindingAdapter(value = {"onStartSigning", "onSigned", "onClear"}, requireAll = false)
    public static void bindListeners(SignaturePad pad,
                                     final StartSigningListener startSigningListener,
                                     final SignedListener signedListener,
                                     final ClearListener clearListener) {
        pad.setOnSignedListener(new SignaturePad.SignaturePadListener() {
            @Override
            public void onStartSigning() {
                if (startSigningListener != null) {
                    startSigningListener.onStartSigning();
                }
            }

            @Override
            public void onSigned() {
                if (signedListener != null) {
                    signedListener.onSigned();
                }
            }

            @Override
            public void onClear() {
                if (clearListener != null) {
                    clearListener.onClear();
                }
            }
        });
    }
}

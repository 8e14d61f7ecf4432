/*
 * Events a loaded or shown ad reports back, one method per event.
 */
package com.jaltalor.ads;

public interface AdCallback {
    void onSuccess();

    void onError(int errorCode, String reason);

    void onShow();

    void onClick();

    void onClose();
}

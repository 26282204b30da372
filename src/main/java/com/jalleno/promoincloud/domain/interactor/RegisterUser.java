/*
 * Registers the user asynchronously, reporting success or failure through a callback.
 */
package com.jalleno.promoincloud.domain.interactor;

public interface RegisterUser {
    interface Callback {
        void onSuccess();
        void onError();
    }

    void registerUser(Callback callback);
}

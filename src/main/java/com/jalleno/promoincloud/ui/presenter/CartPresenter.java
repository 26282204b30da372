/*
 * Single entry point a cart screen calls to have its content shown.
 */
package com.jalleno.promoincloud.ui.presenter;

public interface CartPresenter {
    void onCreate();
}

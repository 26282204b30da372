/*
 * One call that loads an item, then shows it or follows its link.
 */
package com.jalleno.promoincloud.ui.presenter;

public interface ItemPresenter {
    void getItemFromRepository();
}

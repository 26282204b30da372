/*
 * Binds the RegisterActivity layout to the activity's fields and wires its listeners through
 * ButterKnife. Each required view is looked up by id, failing if it is absent, and cast to the
 * field type. Clicks on the register button and the login text call onRegisterClick and
 * onClickLogin. Both checkboxes route check changes to the single checkBox method, which tells
 * them apart by id. reset nulls every bound field.
 */
package com.jalleno.promoincloud.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalleno.R;

public class RegisterActivity$$ViewInjector<T extends RegisterActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view = finder.findRequiredView(source, R.id.et_register_name, "field 'nameET'");
        target.nameET = finder.castView(view, R.id.et_register_name, "field 'nameET'");

        view = finder.findRequiredView(source, R.id.et_register_email, "field 'emailET'");
        target.emailET = finder.castView(view, R.id.et_register_email, "field 'emailET'");

        view = finder.findRequiredView(source, R.id.et_register_password, "field 'passwordET'");
        target.passwordET = finder.castView(view, R.id.et_register_password, "field 'passwordET'");

        // The same view serves as both the field and the click source, so the lookup message names
        // the field and the method.
        view = finder.findRequiredView(source, R.id.btn_user_register, "field 'registerBTN' and method 'onRegisterClick'");
        target.registerBTN = finder.castView(view, R.id.btn_user_register, "field 'registerBTN'");
        // ButterKnife's debouncing listener forwards a click to onRegisterClick and drops an
        // immediate repeat click.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRegisterClick();
            }
        });

        view = finder.findRequiredView(source, R.id.tv_register_intro, "field 'registerIntroTV'");
        target.registerIntroTV = finder.castView(view, R.id.tv_register_intro, "field 'registerIntroTV'");

        view = finder.findRequiredView(source, R.id.tv_login, "field 'loginTV' and method 'onClickLogin'");
        target.loginTV = finder.castView(view, R.id.tv_login, "field 'loginTV'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLogin();
            }
        });

        view = finder.findRequiredView(source, R.id.cb_register_privacy, "field 'registerPrivacyCB' and method 'checkBox'");
        target.registerPrivacyCB = finder.castView(view, R.id.cb_register_privacy, "field 'registerPrivacyCB'");
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean checked) {
                target.checkBox(finder.<CheckBox>castParam(view, "onCheckedChanged", 0, "checkBox", 0));
            }
        });

        // This checkbox shares the checkBox handler with the privacy box.
        view = finder.findRequiredView(source, R.id.cb_register_comm, "field 'registerCommCB' and method 'checkBox'");
        target.registerCommCB = finder.castView(view, R.id.cb_register_comm, "field 'registerCommCB'");
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean checked) {
                target.checkBox(finder.<CheckBox>castParam(view, "onCheckedChanged", 0, "checkBox", 0));
            }
        });

        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    }

    @Override
    public void reset(T target) {
        target.nameET = null;
        target.emailET = null;
        target.passwordET = null;
        target.registerBTN = null;
        target.registerIntroTV = null;
        target.loginTV = null;
        target.registerPrivacyCB = null;
        target.registerCommCB = null;
        target.toolbar = null;
    }
}

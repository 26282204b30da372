package com.jalleno.promoincloud.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalleno.R;

public class RegisterActivity$$ViewInjector<T extends RegisterActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View localView = (View)finder.findRequiredView(source, R.id.et_register_name, "field 'nameET'");
        target.nameET = ((EditText)finder.castView(localView, R.id.et_register_name, "field 'nameET'"));

        localView = (View)finder.findRequiredView(source, R.id.et_register_email, "field 'emailET'");
        target.emailET = ((EditText)finder.castView(localView, R.id.et_register_email, "field 'emailET'"));

        localView = (View)finder.findRequiredView(source, R.id.et_register_password, "field 'passwordET'");
        target.passwordET = ((EditText)finder.castView(localView, R.id.et_register_password, "field 'passwordET'"));

        localView = (View)finder.findRequiredView(source, R.id.btn_user_register, "field 'registerBTN' and method 'onRegisterClick'");
        target.registerBTN = ((Button)finder.castView(localView, R.id.btn_user_register, "field 'registerBTN'"));
        localView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRegisterClick();
            }
        });

        localView = (View)finder.findRequiredView(source, R.id.tv_register_intro, "field 'registerIntroTV'");
        target.registerIntroTV = ((TextView)finder.castView(localView, R.id.tv_register_intro, "field 'registerIntroTV'"));

        localView = (View)finder.findRequiredView(source, R.id.tv_login, "field 'loginTV' and method 'onClickLogin'");
        target.loginTV = ((TextView)finder.castView(localView, R.id.tv_login, "field 'loginTV'"));
        localView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLogin();
            }
        });

        localView = (View)finder.findRequiredView(source, R.id.cb_register_privacy, "field 'registerPrivacyCB' and method 'checkBox'");
        target.registerPrivacyCB = ((CheckBox)finder.castView(localView, R.id.cb_register_privacy, "field 'registerPrivacyCB'"));
        ((CompoundButton) localView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean checked) {
                target.checkBox((CheckBox)(finder.<CheckBox>castParam(view, "onCheckedChanged", 0, "checkBox", 0)));
            }
        });

        localView = (View)finder.findRequiredView(source, R.id.cb_register_comm, "field 'registerCommCB' and method 'checkBox'");
        target.registerCommCB = ((CheckBox)finder.castView(localView, R.id.cb_register_comm, "field 'registerCommCB'"));
        ((CompoundButton) localView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean checked) {
                target.checkBox((CheckBox)(finder.<CheckBox>castParam(view, "onCheckedChanged", 0, "checkBox", 0)));
            }
        });

        localView = (View)finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = ((Toolbar)finder.castView(localView, R.id.toolbar, "field 'toolbar'"));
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

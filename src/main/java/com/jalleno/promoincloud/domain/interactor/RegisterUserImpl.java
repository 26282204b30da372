/*
 * Asks the repository to register the user and reports the outcome through a
 * RegisterUser.Callback. registerUser saves the callback and hands this interactor to the
 * interactor executor; run calls repository.registerUser() and passes onSuccess or onError to the
 * main-thread executor inside a Runnable. The request carries no arguments from this class.
 */
package com.jalleno.promoincloud.domain.interactor;

import android.util.Log;

import com.jalleno.promoincloud.domain.LogUtils;
import com.jalleno.promoincloud.domain.repository.Repository;
import com.jalleno.promoincloud.domain.repository.exception.RegisterUserException;
import com.jalleno.promoincloud.executor.InteractorExecutor;
import com.jalleno.promoincloud.executor.MainThreadExecutor;

public class RegisterUserImpl extends AbstractInteractor implements RegisterUser {

    Repository repository;
    Callback callback;

    public RegisterUserImpl(InteractorExecutor interactorExecutor, MainThreadExecutor mainThreadExecutor, Repository repository) {
        super(interactorExecutor, mainThreadExecutor);
        this.repository = repository;
    }

    @Override
    public void registerUser(RegisterUser.Callback callback) {
        this.callback = callback;
        getInteractorExecutor().run(this);
    }

    @Override
    public void run() {
        try {
            // Reaching the next line means registerUser returned without RegisterUserException,
            // which is the only case reported as success.
            repository.registerUser();
            getMainThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        } catch (RegisterUserException e) {
            Log.e(LogUtils.generateTag(this), "Error on RegeisterUser interactor");
            getMainThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    callback.onError();
                }
            });
        }
    }

}

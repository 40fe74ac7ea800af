/*
 * Common ViewModel parent holding the Application, so subclasses reach app context without an
 * activity.
 */
package com.zenvafen.common;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;

/**
 * ViewModel基类
 */
public class BaseViewModel extends AndroidViewModel {

    public BaseViewModel(Application application) {
        super(application);
    }
}

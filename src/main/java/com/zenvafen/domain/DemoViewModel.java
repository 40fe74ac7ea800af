/*
 * Adds nothing to BaseViewModel; the constructor only passes the Application up.
 */
package com.zenvafen.domain;

import android.app.Application;

import com.zenvafen.common.BaseViewModel;

public class DemoViewModel extends BaseViewModel {
    public DemoViewModel(Application application) {
        super(application);
    }
}

package com.zenvafen.domain.select;

import android.app.Application;

import com.zenvafen.common.BaseViewModel;

/**
 * View model of the station filter page. The filter choices live in the page itself and are
 * handed back as a SelectItemBean, so this adds nothing to BaseViewModel.
 */
public class StationSelectViewModel extends BaseViewModel {
    public StationSelectViewModel(Application application) {
        super(application);
    }
}

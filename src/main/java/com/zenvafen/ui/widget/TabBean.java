/*
 * Holds a tab title together with its fragment, both fixed at construction. T limits the fragment
 * to BaseFragment subclasses.
 */
package com.zenvafen.ui.widget;

import com.zenvafen.BaseFragment;

public class TabBean<T extends BaseFragment>{
    private String title;
    private T fragment;

    public TabBean(String title, T fragment){
        this.title = title;
        this.fragment = fragment;
    }

    public T getFragment(){
        return fragment;
    }

    public String getTitle(){
        return title;
    }
}

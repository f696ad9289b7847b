/*
 * Carries what is needed to show a page: a target Fragment with its tag, an argument Bundle and a
 * login-intercept flag, filled through setters and read back through getters.
 */
package com.example.wsq.library.bean;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class PageParamBean {
    private Fragment fragment;
    private String fragmentTag;
    private Bundle bundle;
    private boolean loginIntercept;

    /**
     * The fragment and its tag are set in one call, so they always change together.
     */
    public void setFragmentTarget(Fragment fragment, String tag) {
        this.fragment = fragment;
        this.fragmentTag = tag;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public void setLoginIntercept(boolean loginIntercept) {
        this.loginIntercept = loginIntercept;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public boolean isLoginIntercept() {
        return loginIntercept;
    }
}

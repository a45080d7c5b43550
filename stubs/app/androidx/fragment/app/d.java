/*
 * Routes platform Fragment callbacks for view creation, resume, activity results and visibility
 * hints to short-named methods subclasses override, and wraps the activity, resources,
 * added-state, string and activity-start calls.
 */
package androidx.fragment.app;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the shrunk AndroidX Fragment base, which no registry serves under this name. It
 * hands on to the platform's Fragment, whose callbacks reach the screen's shrunk overrides.
 */
public class d extends Fragment {

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void G() {
        super.onResume();
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }

    public void e(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        G();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        a(requestCode, resultCode, data);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        e(isVisibleToUser);
    }

    public final android.app.Activity r() {
        return getActivity();
    }

    public final android.content.res.Resources u() {
        return getResources();
    }

    public final boolean z() {
        return isAdded();
    }

    public final String a(int resId) {
        return getString(resId);
    }

    public void a(Intent intent) {
        startActivity(intent);
    }
}

// Replaces shizhefei LazyFragment (com.shizhefei.fragment): a support Fragment whose view is a holder that
// onCreateViewLazy fills through setContentView; findViewById searches what it holds.
package com.shizhefei.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LazyFragment extends Fragment {
    private LayoutInflater inflater;
    private FrameLayout holder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        holder = new FrameLayout(getActivity());
        // Fills the holder at once, whether or not it is shown; shizhefei's LazyFragment waits
        // until the page is shown.
        onCreateViewLazy(savedInstanceState);
        return holder;
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    public void setContentView(int layoutResID) {
        holder.removeAllViews();
        inflater.inflate(layoutResID, holder, true);
    }

    public View findViewById(int id) {
        return holder == null ? null : holder.findViewById(id);
    }

    public Context getApplicationContext() {
        return getActivity().getApplicationContext();
    }
}

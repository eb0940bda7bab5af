/*
 * Builds a placeholder card page: a full-size FrameLayout holding a centered, card-backed TextView
 * labelled with its one-based position. newInstance stores the zero-based position in the
 * arguments Bundle, and onCreate reads it back. A fragment created without newInstance has no
 * arguments, and the getInt call would then throw.
 */
package com.telradex.cuotiben.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telradex.cuotiben.R;

public class SuperAwesomeCardFragment extends Fragment {
    private static final String POSITION_KEY = "position";
    private int position;

    /**
     * Passing the position through arguments lets it survive the framework re-creating the
     * fragment, where a constructor field would be lost.
     */
    public static SuperAwesomeCardFragment newInstance(int position) {
        SuperAwesomeCardFragment pageFragment = new SuperAwesomeCardFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(POSITION_KEY, position);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(POSITION_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        FrameLayout fl = new FrameLayout(getActivity());
        fl.setLayoutParams(params);

        // Converts 8 dp to pixels for the current screen density; for example, at density 2.0 this
        // gives 16 px.
        final int margin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

        TextView v = new TextView(getActivity());
        // The same params instance was already given to fl, so these margins are set on the object
        // both views hold.
        params.setMargins(margin, margin, margin, margin);
        v.setLayoutParams(params);
        v.setLayoutParams(params);
        v.setGravity(Gravity.CENTER);
        v.setBackgroundResource(R.drawable.background_card);
        // Position 0 is labelled "CARD 1".
        v.setText("CARD " + (position + 1));

        fl.addView(v);
        return fl;
    }
}

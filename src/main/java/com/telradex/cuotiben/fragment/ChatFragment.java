/*
 * Fragment created with an empty argument bundle that inflates the chat layout and does nothing
 * else.
 */
package com.telradex.cuotiben.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telradex.cuotiben.R;

public class ChatFragment extends BaseNewFragment {
    public static ChatFragment newInstance() {

        Bundle args = new Bundle();

        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root does not get layout parameters from a
        // container.
        final View view = inflater.inflate(R.layout.fragment_chat, null,false);
        return view;
    }
}

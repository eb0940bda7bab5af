package com.galmenia.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.TextureView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.telradex.cuotiben.R;

import butterknife.ButterKnife;

/** Plays the replay of a live lesson, with its document, chat and questions under the player. */
public class ReplayActivity extends AppCompatActivity {
    RelativeLayout rlLiveTopLayout;
    TextureView mPlayerContainer;
    RelativeLayout playerControlLayout;
    RelativeLayout rlLiveInfosLayout;
    ProgressBar pcPortraitProgressBar;
    RadioGroup tagRadioGroup;
    RadioButton docTag;
    RadioButton chatTag;
    RadioButton qaTag;
    ViewPager infoLayoutContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_replay);
        ButterKnife.bind(this);
        docTag.setChecked(true);
    }

    /** A tap on the player shows or hides its controls. */
    void onPlayOnClick(View view) {
        playerControlLayout.setVisibility(
                playerControlLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}

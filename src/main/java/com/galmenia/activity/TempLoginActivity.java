/*
 * Shows a login button; each click registers replay login parameters and a result listener with
 * the DWLiveReplay singleton and then starts the login. Only a successful login changes the
 * screen, by opening ReplayActivity.
 */
package com.galmenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener;
import com.telradex.cuotiben.R;

public class TempLoginActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_login);
        findViewById(R.id.login).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A click sets a new listener and parameters and starts another login, and setLoginParams
        // always runs before startLogin; errors passed to onException are ignored.
        DWLiveReplay.getInstance().setLoginParams(new DWLiveReplayLoginListener() {
            @Override
            public void onException(DWLiveException e) {

            }
            @Override
            public void onLogin(TemplateInfo templateInfo) {
                // ReplayActivity is started without any extras in the intent.
                Intent intent = new Intent(TempLoginActivity.this, ReplayActivity.class);
                startActivity(intent);
            }
        }, false, "YOUR_USER_ID", "YOUR_ROOM_ID", "YOUR_LIVE_ID", "QQ", "YOUR_PASSWORD");

        DWLiveReplay.getInstance().startLogin();
    }
}

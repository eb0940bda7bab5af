/*
 * Shows a law-event registration page whose layout id comes from getLayoutId, sets its title text,
 * and closes when the toolbar's navigation icon is tapped. The static start helper launches it
 * from any Context with no extras.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.telradex.cuotiben.R;

public class RegisterLawEventActivity extends BaseNewActivity {

    @BindView(R.id.title)
    TextView title;

    public static void start(Context context) {
        Intent intent = new Intent(context, RegisterLawEventActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.register_law_event_activity;
    }

    @Override
    public void initView() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // A navigation tap just finishes, returning to whichever screen started this one.
               finish();
            }
        });
    }

    @Override
    public void initData() {
        title.setText(R.string.law_event_title);
    }
}

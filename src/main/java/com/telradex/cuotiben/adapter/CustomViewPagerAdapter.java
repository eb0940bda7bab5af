/*
 * Pages a fixed list of pre-built views in a ViewPager. Each view is added to the pager when its
 * page is created and removed when the page is destroyed. The page view itself serves as the page
 * key, so isViewFromObject is an identity check. On the last page, a login button clears the
 * first-login preference and replaces the current activity with the login screen.
 */
package com.telradex.cuotiben.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.LoginActivity;
import com.telradex.cuotiben.common.BasePreference;

import java.util.List;

public class CustomViewPagerAdapter extends PagerAdapter {
    private List<View> pageViews;
    private Activity activity;

    public CustomViewPagerAdapter(List<View> pageViews, Activity mActivity) {
        this.pageViews = pageViews;
        activity = mActivity;
    }

    @Override
    public int getCount() {
        // A null list gives a pager with no pages.
        return pageViews != null ? pageViews.size() : 0;
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pageViews.get(position));
    }

    @Override
    public void finishUpdate(View container) {
        super.finishUpdate(container);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pageViews.get(position), 0);
        // 最后一页的登录按钮
        if (position == pageViews.size() - 1) {
            // findViewById searches the whole pager, which already holds the just-added last page,
            // so the button is found there; each re-creation of that page sets a fresh listener.
            container.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The preference is written before the activity switch starts.
                    BasePreference.getInstance().setIsFirstLogin(false);
                    startLoginActivity();
                }
            });
        }
        return pageViews.get(position);
    }

    private void startLoginActivity() {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        // Finishing removes this activity from the back stack, so Back from login does not return
        // to the pager.
        activity.finish();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
    }

    @Override
    public Parcelable saveState() {
        return super.saveState();
    }

    @Override
    public void startUpdate(View container) {
        super.startUpdate(container);
    }
}

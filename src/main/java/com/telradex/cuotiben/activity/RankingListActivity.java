/*
 * Shows a ranking screen with two tabs, a whole-country list and a class list, each a
 * RankingDataFragment placed in ll_ranking and chosen through a radio group. showFragment runs on
 * creation with the initially checked button and again on each check change. It hides every known
 * fragment, then adds the chosen one the first time or shows it afterwards. The back button and
 * the back key share one rule: while the class tab is visible, the fragment first gets a chance to
 * step back out of its own view, and the activity finishes only when it declines.
 */
package com.telradex.cuotiben.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.fragment.RankingDataFragment;
import com.telradex.cuotiben.request.Request;

public class RankingListActivity extends BaseActivity implements
RadioGroup.OnCheckedChangeListener {
	
	private TextView btnBack;
	private TextView txtTitle;
	private RadioGroup rgRanking;
	
	private Fragment wholeCountryFragment;
	private Fragment classFragment;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_ranking_list);
		 initView();
	}
	
	@Override
	public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_back:
                // If restoreClassAdapter returns true, the class fragment has handled the back
                // step, so item clicks are re-enabled and the break keeps the activity open;
                // otherwise control drops to finish().
                if(classFragment!=null && classFragment.isVisible()){
                	if(((RankingDataFragment)classFragment).restoreClassAdapter()) {
                		((RankingDataFragment)classFragment).enableItemClick();
                		break;
                	}
                }
                finish();
                break;
            default:
                break;
        }
    }
	
	@Override
	public void onUpdate(int what, Request request)
	{}
	

	@Override
	public void initView() {
		btnBack = (TextView) findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText("排行榜");
        
        rgRanking = (RadioGroup) findViewById(R.id.rg_ranking);
        rgRanking.setOnCheckedChangeListener(this);
        
        // getCheckedRadioButtonId returns -1 when no button is checked, which lands in the default
        // branch of showFragment and shows nothing until the user picks a tab.
        showFragment(rgRanking.getCheckedRadioButtonId());
        
	}

	@Override
	public void initData() {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		showFragment(checkedId);
	}
	
	private void showFragment(int checkedId) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Fragments restored by the FragmentManager after recreation are found again by tag, so a
		// second copy is not added on top of an existing one.
		if (null == wholeCountryFragment)
			wholeCountryFragment = fragmentManager.findFragmentByTag("whole_country_ranking");
		if (null == classFragment)
			classFragment = fragmentManager.findFragmentByTag("class_ranking");
		
		// Hiding both before showing one leaves only the chosen tab visible; hide is skipped for a
		// fragment not yet created.
		hideFragments(transaction);
		
		// decide which fragment to show
		switch (checkedId) {
		case R.id.rb_whole_country_ranking:
		{
			if (null == wholeCountryFragment) {
				wholeCountryFragment = new RankingDataFragment();
				Bundle args = new Bundle();
				// ranking_type 1 asks the fragment for the whole-country list, and 2 below asks
				// for the class list.
				args.putInt("ranking_type", 1);
				wholeCountryFragment.setArguments(args);
				transaction.add(R.id.ll_ranking, wholeCountryFragment, "whole_country_ranking");
			}
			else 
				transaction.show(wholeCountryFragment);
			
			transaction.commit();
			break;
		}
		case R.id.rb_class_ranking:
		{
			if (null == classFragment) {
				classFragment = new RankingDataFragment();
				Bundle args = new Bundle();
				args.putInt("ranking_type", 2);
				classFragment.setArguments(args);
				transaction.add(R.id.ll_ranking, classFragment, "class_ranking");
			}
			else
				transaction.show(classFragment);
			
			transaction.commit();
			break;
		}
		// An unknown id ends here without commit, so the hide steps queued above are dropped and
		// the current view stays as it was.
		default:
			break;
		}
		
	}

	private void hideFragments(FragmentTransaction ft) {
		if (wholeCountryFragment != null) {
			ft.hide(wholeCountryFragment);
		}
		
		if (classFragment != null) {
			ft.hide(classFragment);
		}
		
	}
	
	/**
	 * Capture Back key event
	 * */
	@Override
	public void onBackPressed(){
		// Same rule as the back button in onClick: the key is consumed when the visible class
		// fragment restores its adapter, and finishes the activity in every other case.
		if (classFragment != null && classFragment.isVisible()) {
			if (((RankingDataFragment) classFragment).restoreClassAdapter()) {
				((RankingDataFragment) classFragment).enableItemClick();
			}
			else 
				finish();
		}
		else finish();
	}
}

/*
 * Shows the currently selected pictures full-screen in a swipeable pager and lets the user remove
 * some of them before confirming. On start it copies the shared selection held in Bimp (bitmaps,
 * paths, count) into local lists and builds one ImageView page per bitmap. Delete edits only these
 * local copies and records each removed file's base name, except that removing the last remaining
 * page clears the shared selection at once and closes. Confirm writes the local lists back to Bimp
 * and deletes the recorded files, while exit closes and drops the edits. The page-change listener
 * keeps currentPosition current because delete acts on that index.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.picture.selector.Bimp;
import com.telradex.cuotiben.picture.selector.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends Activity {
	private ViewPager viewPager;
	
	private MyPageAdapter pageAdapter;
	//定义存放页面视图的数组
	private ArrayList<View> pageViews = null;
	
	//定义存放当前图片的位置
	private int currentPosition;
	//定义照片总数
	public int imageCount;
	/**
	 * Working copies of the shared selection. Index i in bitmaps, imagePaths and pageViews refers
	 * to the same picture, because delete removes the same index from all three.
	 */
	public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	public List<String> imagePaths = new ArrayList<String>();
	/**
	 * Base names (no folder, no extension) of removed pictures; their files are deleted from disk
	 * only when confirm is pressed.
	 */
	public List<String> deletedNames = new ArrayList<String>();
	//定义布局
	RelativeLayout rootLayout;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_photo);
	
		//布局加载
		rootLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
		//实现透明效果
		rootLayout.setBackgroundColor(0x70000000);
	
		// Copied element by element, so later removals from the local lists leave Bimp's lists
		// unchanged until confirm.
		for(int i = 0; i < Bimp.bitmapList.size(); i++) {
			bitmaps.add(Bimp.bitmapList.get(i));
		}
		
		for(int i = 0; i < Bimp.pathList.size(); i++) {
			imagePaths.add(Bimp.pathList.get(i));
		}
		
		//赋值
		imageCount = Bimp.selectedCount;
		
		//退出按钮的点击操作
		Button exitButton = (Button)findViewById(R.id.photo_bt_exit);
		// Closes without writing anything back, so pages removed here stay in the shared selection
		// and no files are deleted.
		exitButton.setOnClickListener(new View.OnClickListener(){
			public void onClick (View v)
			{
				finish();
			}
			
		});
		
		//删除按钮的点击操作
		Button deleteButton = (Button)findViewById(R.id.photo_bt_del);
		
		deleteButton.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// Removing the only remaining page empties the whole selection: shared lists,
				// count and FileUtils storage are cleared and the screen closes right away, with
				// no confirm step.
				if (pageViews.size() == 1)
				{
					Bimp.bitmapList.clear();
					Bimp.pathList.clear();
					Bimp.selectedCount=0;
					FileUtils.clearAll();
					finish();
				}
				else
				{
					// Takes the text between the last "/" and the last ".", so "a/b/123.jpg"
					// becomes "123"; the path must contain both characters in that order.
					String string = imagePaths.get(currentPosition).substring(imagePaths.get(currentPosition).lastIndexOf("/")+1, imagePaths.get(currentPosition).lastIndexOf("."));
					
					bitmaps.remove(currentPosition);
					imagePaths.remove(currentPosition);
					deletedNames.add(string);
					imageCount--;
					
					// After the view list shrinks, setViews recomputes the adapter's count, and
					// notifyDataSetChanged rebuilds every page because getItemPosition reports
					// POSITION_NONE.
					viewPager.removeAllViews();
					//删除当前的视图
					pageViews.remove(currentPosition);
					pageAdapter.setViews(pageViews);
					pageAdapter.notifyDataSetChanged();
				}
			}			
		});
		
		//确定按钮的点击操作
		Button enterButton = (Button)findViewById(R.id.photo_bt_enter);
		enterButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Hands the local list objects themselves to Bimp, so from here on both names
				// refer to the same lists.
				Bimp.bitmapList = bitmaps;
				Bimp.pathList = imagePaths;
				Bimp.selectedCount = imageCount;
				
				for(int i = 0; i < deletedNames.size(); i++) {
					// Each recorded base name gets ".JPEG" added back before FileUtils deletes it;
					// e.g. "123" becomes "123.JPEG".
					FileUtils.deleteFile(deletedNames.get(i)+".JPEG");
				}
				
				finish();
			}
			
		});
		
		//实例化主容器
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		//设置页面切换监听器
		
		viewPager.setOnPageChangeListener(pageChangeListener);
		
		// Pages are added in list order so that page index and list index stay equal.
		for(int i = 0; i < bitmaps.size(); i++) {
			addPage(bitmaps.get(i));
		}
		
		// pageViews is still null when there are no bitmaps; the adapter then reports a count of
		// 0.
		pageAdapter = new MyPageAdapter(pageViews);
		
		viewPager.setAdapter(pageAdapter);
		
		// The "ID" extra picks the page shown first, defaulting to 0.
		int comeId = getIntent().getIntExtra("ID", 0);
		//设置主容器对准当前编号
		
		viewPager.setCurrentItem(comeId);
	}
	
	/**
	 * Wraps one bitmap in a black-backed ImageView that fills the pager and appends it as the next
	 * page, creating the list on first use.
	 */
	private void addPage(Bitmap bitmap) {
		if(pageViews == null) {
			pageViews = new ArrayList<View>();
		}
		
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(0xff000000);
		imageView.setImageBitmap(bitmap);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		pageViews.add(imageView);
	}
/**
 * Only onPageSelected does anything: it records which page the delete button should act on.
 */
private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {}
	};
	
	/**
	 * Serves the pages straight from the view list; each page's key object is the view itself.
	 */
	class MyPageAdapter extends PagerAdapter {
		//view集合
		private ArrayList<View> views;
		
		private int count;
		
		public MyPageAdapter(ArrayList<View> views) {
			this.views = views;
			//跟view集合大小一致
			count = views == null ? 0 : views.size();
		}
		
		//重新设置容器中的控件
		public void setViews (ArrayList<View> views) {
			this.views = views;
			count = views == null ? 0 : views.size();
		}
		
		//取得容器的大小
		@Override
		public int getCount() {
			return count;
		}
		
		//初始化条目，条目相当于列表框的Item，该方法返回一个条目相关联的对象
		@Override
		public Object instantiateItem(View view, int position) {
			// position % count maps any position into the list; with 3 pages, position 4 gives
			// view 1. Any exception from addView is swallowed, and the view is returned either
			// way.
			try {
				((ViewPager)view).addView(views.get(position % count), 0);
			} catch (Exception e) {
			
			}
			
			return views.get(position % count);
		}
		
		//销毁条目
		@Override
		public void destroyItem(View view, int position, Object arg2) {
			((ViewPager) view).removeView(views.get(position % count));
		}
		
		@Override
		//判断某个条目和某个对象是否有关联
		public boolean isViewFromObject(View view, Object object) {
			// This works because instantiateItem returns the page view itself as its key.
			return view == object;
		}
		
		//当数据发生变化时，调用该方法更新容器中的控件
		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone makes the pager discard and re-create all pages from
			// the current list after a delete.
			return POSITION_NONE;
		}
		
		@Override
		public void finishUpdate(View view) {}
	}
	
}

/*
 * Lists the phone's picture folders so the user can pick one. A background thread queries
 * MediaStore for JPEG and PNG images, oldest modified first, and takes each image's parent folder
 * the first time it appears. For each folder it records that image as the cover and counts the
 * folder's .jpg/.png/.jpeg files on disk, and it tracks the folder with the most files. When the
 * thread finishes it posts to a main-thread Handler, which dismisses the progress dialog and binds
 * the folder list. Tapping a folder opens ImageGridActivity with that ImageFloder and closes this
 * screen.
 */
package com.telradex.cuotiben.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.picture.selector.AlbumHelper;
import com.telradex.cuotiben.picture.selector.CommonAdapter;
import com.telradex.cuotiben.picture.selector.ImageBucket;
import com.telradex.cuotiben.picture.selector.ImageFloder;
import com.telradex.cuotiben.picture.selector.ViewHolder;
import com.telradex.cuotiben.request.Request;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PictureListActivity extends BaseActivity {
	private TextView titleView;
	// 返回按钮
	private TextView backButton;
	private TextView rightButton;
	/**
	 * 图片最多的文件夹中的图片数量
	 */
	private int maxImageCount;
	private CommonAdapter dirAdapter;
	/**
	 * 所有的图片文件夹
	 */
	protected List<ImageFloder> folders = new ArrayList<ImageFloder>();
	/**
	 * Folder paths already turned into entries, so each folder is added once; set to null once the
	 * scan ends.
	 */
	private HashSet<String> seenDirs = new HashSet<String>();
	/**
	 * 存放的图片路径
	 */
	private List<String> pathList;
	/**
	 * Sum of the per-folder file counts from the disk listing, not the number of MediaStore rows.
	 */
	int totalImageCount = 0;
	private ListView dirListView;
	/**
	 * 图片数量最多的文件夹
	 */
	private File maxImageDir;
	/**
	 * Intent extra key under which the tapped ImageFloder is passed to ImageGridActivity.
	 */
	public static final String IMAGE_LIST_EXTRA = "imagelist";
	public static Bitmap placeholderBitmap;
	List<ImageBucket> buckets;
	private ProgressDialog progressDialog;
	AlbumHelper albumHelper;
	
	/**
	 * Built on the main thread while the activity is constructed, so handleMessage runs there.
	 * This matters because the dialog and the ListView may only be touched from that thread.
	 */
	private Handler handler=new Handler() {
		
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			showFolders();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_list_activity);
		albumHelper = AlbumHelper.getHelper();
		albumHelper.init(getApplicationContext());

		// initData starts the scan before initView assigns dirListView. This is fine because the
		// handler's message is only handled after onCreate has returned on the main thread.
		initData();
		initView();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onUpdate(int type, Request request) {

	}

	@Override
	public void initView() {
		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setText(R.string.select_from_gallery);
		titleView.setVisibility(View.VISIBLE);
		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		rightButton = (TextView) findViewById(R.id.btn_common);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		dirListView = (ListView) findViewById(R.id.id_list_dir);
		dirListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PictureListActivity.this, ImageGridActivity.class);
				intent.putExtra(PictureListActivity.IMAGE_LIST_EXTRA,	folders.get(position));
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void initData() {
		loadImageFolders();
	}

	/**
	 * 利用ContentProvider扫描手机中的图片，此方法在运行在子线程中 完成图片的扫描，最终获得jpg最多的那个文件夹
	 * 
	 */
	private void loadImageFolders() {
		// Without mounted external storage, no dialog is shown and no scan starts, so the list
		// stays empty.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		progressDialog = ProgressDialog.show(this, null, "正在加载...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = PictureListActivity.this
						.getContentResolver();
				// 只查询jpeg和png的图片
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED);
				Log.e("TAG", mCursor.getCount() + "");
				String firstImage = null;

				while (mCursor.moveToNext()) {
					// 获取图片的路径
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));

					Log.e("TAG", path);
					// 拿到第一张图片的路径
					if (firstImage == null)
						firstImage = path;
					// 获取该图片的父路径名
					File parentFile = new File(path).getParentFile();
					// A path with no parent folder is skipped.
					if (parentFile == null)
						continue;
					String dirPath = parentFile.getAbsolutePath();
					ImageFloder imageFloder = null;
					// 利用一个HashSet防止多次扫描同一个文件夹
					if (seenDirs.contains(dirPath)) {
						continue;
					} else {
						seenDirs.add(dirPath);
						// 初始化imageFloder
						imageFloder = new ImageFloder();
						imageFloder.setDir(dirPath);
						imageFloder.setFirstImagePath(path);
					}
					String[] imageNames = parentFile.list(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							// The suffix check is case-sensitive, so "A.JPG" is not counted even
							// though MediaStore returned the folder.
							if (filename.endsWith(".jpg")
									|| filename.endsWith(".png")
									|| filename.endsWith(".jpeg"))
								return true;
							return false;
						}
					});
					int picSize;
					// 无法列出文件夹内容时按0张计
					if (imageNames != null) {
						picSize = imageNames.length;
						totalImageCount += picSize;
					} else {
						picSize = 0;
					}
					imageFloder.setCount(picSize);
					folders.add(imageFloder);
					// A strict greater-than keeps the earliest folder on ties. A folder with 0
					// listed files never becomes the largest, so maxImageDir stays null unless
					// some folder counted at least one file.
					if (picSize > maxImageCount) {
						maxImageCount = picSize;
						maxImageDir = parentFile;
					}
				}
				mCursor.close();
				// 扫描完成，辅助的HashSet也就可以释放内存了
				seenDirs = null;
				// The message is sent only after every write to folders and the counters, and the
				// handler reads them only after receiving it.
				handler.sendEmptyMessage(0x110);
			}
		}).start();
	}

	/**
	 * 展示文件夹
	 */
	private void showFolders() {
		// maxImageDir is null when the query returned no rows or every folder counted zero files;
		// then only a toast is shown.
		if (maxImageDir == null) {
			Toast.makeText(getApplicationContext(), "未扫描到图片",Toast.LENGTH_SHORT).show();
			return;
		}
		dirAdapter = new CommonAdapter<ImageFloder>(this, folders,R.layout.list_dir_item) {
			@Override
			public void convert(ViewHolder helper, ImageFloder item) {
				// Each row shows the folder name, its cover image and its file count followed by
				// "张".
				helper.setText(R.id.id_dir_item_name, item.getName());
				helper.setImagePath(R.id.id_dir_item_image,item.getFirstImagePath());
				helper.setText(R.id.id_dir_item_count, item.getCount()+ "张");
			}
		};

		dirListView.setAdapter(dirAdapter);
	}

}

/*
 * Lists images from device storage in a grid so the user can pick some. loadImages queries
 * MediaStore on a worker thread for JPEG and PNG rows, groups them by parent directory into
 * folders, and records the directory with the most images. It then posts message 272 to the
 * Handler, which was created on the main thread with the activity and runs initView there to
 * dismiss the progress dialog and build the MyAdapter. Pressing bt copies the adapter's selection
 * into the shared Bimp.selectedImages list, capped at nine entries, and finishes with RESULT_OK.
 */
package com.telradex.cuotiben.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.picture.selector.AlbumHelper;
import com.telradex.cuotiben.picture.selector.Bimp;
import com.telradex.cuotiben.picture.selector.ImageFloder;
import com.telradex.cuotiben.picture.selector.ImageItem;
import com.telradex.cuotiben.picture.selector.MyAdapter;
import com.telradex.cuotiben.request.Request;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class ImageGridActivity extends BaseActivity{

    /**
     * Intent extra key under which a serialized ImageFloder may be passed in.
     */
    public static final String IMAGE_LIST_KEY = "imagelist";
    
    AlbumHelper helper;
	Button bt;
	List<ImageItem> dataList;
	GridView gridView;
	private File currentDir;
	private ProgressDialog progressDialog;
	/**
	 * Directories that already have a folder entry from the scan; set to null once the scan ends.
	 */
	private HashSet<String> seenDirs = new HashSet<String>();
	/**
	 * Largest per-folder file count seen so far; the folder that sets it becomes currentDir, whose
	 * path MyAdapter receives.
	 */
	private int maxCount;
	/**
	 * Sum of matching file counts over all folders; a directory whose listing returns null adds
	 * nothing.
	 */
	int totalCount = 0;
	private MyAdapter gridAdapter;
	
	private TextView titleView;
	private TextView backButton;
	private TextView commonButton;
	private TextView emptyView;
	
	protected List<ImageFloder> folders = new ArrayList<ImageFloder>();
	
	/**
	 * Bare file names from every folder. It is created lazily in initView and stays null when no
	 * folder was found.
	 */
	private List<String> imagePaths;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_image_grid);
		helper = AlbumHelper.getInstance();
		helper.init(getApplicationContext());

		ImageFloder folder=(ImageFloder)getIntent().getSerializableExtra(IMAGE_LIST_KEY);
		// Starts the scan before the views below are bound; the grid itself is built only after
		// the scan posts 272.
		loadImages();
		
		bt = (Button) findViewById(R.id.bt);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (gridAdapter == null) {
					return;
				}
				ArrayList<String> list = new ArrayList<String>();
				Log.d("debuglog","--------------select size:"+gridAdapter.selectedImages.size());
				list.addAll(gridAdapter.selectedImages);
		        boolean isOverStep=Bimp.isOverStep;
		            // you can only choose nine images;
                for (int i = 0; i < list.size(); i++) {
                    // Adds in order until the shared list holds nine. With seven already there and
                    // four picked, only the first two picks are added.
                    if (Bimp.selectedImages.size() < 9) {
                        ((List) Bimp.selectedImages).add(list.get(i));
                    }
                }
                gridAdapter.selectedImages.clear();
                // Nothing is put in a result Intent; the caller reads the picks from
                // Bimp.selectedImages.
                setResult(RESULT_OK);
                finish();
			}
		});
		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setText(R.string.pick_picture);
		titleView.setVisibility(View.VISIBLE);
		
		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		commonButton = (TextView) findViewById(R.id.btn_common);
		commonButton.setVisibility(View.VISIBLE);
		commonButton.setOnClickListener(this);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(ImageGridActivity.this, "最多选择9张图片",Toast.LENGTH_SHORT).show();
				break;
			
			// Posted by the scan thread when it ends, so initView runs on the main thread after
			// folders, currentDir and maxCount are filled.
			case 272:
				
				initView();
				break;

			default:
				break;
			}
		}
	};

	// 加载图片
	private void loadImages() {
		// Without mounted storage the method returns before the dialog and the scan exist, so 272
		// is never posted and initView is not reached.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		// 显示进度条
		progressDialog = ProgressDialog.show(this, null, "正在加载...");

		new Thread(new Runnable() {
			@Override
			public void run() {
				// 查询图片
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = ImageGridActivity.this
						.getContentResolver();
				// Matches either MIME type. With no DESC, rows come in ascending DATE_MODIFIED
				// order, which decides which path becomes each folder's first image.
				Cursor cursor = mContentResolver
						.query(mImageUri, null,
								MediaStore.Images.Media.MIME_TYPE + "=? or "
										+ MediaStore.Images.Media.MIME_TYPE + "=?",
								new String[] { "image/jpeg", "image/png" },
								MediaStore.Images.Media.DATE_MODIFIED);
				Log.e("TAG", cursor.getCount() + "");
				String firstImage = null;
				while (cursor.moveToNext()) {
					// 获取图片路径
					String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

					if (firstImage == null)
						firstImage = path;
					// The first row seen from a directory creates its folder; later rows from the
					// same directory are skipped through seenDirs.
					File parentFile = new File(path).getParentFile();
					if (parentFile == null)
						continue;
					String dirPath = parentFile.getAbsolutePath();
					if (seenDirs.contains(dirPath)) {
						continue;
					}
					seenDirs.add(dirPath);

					ImageFloder imageFloder = new ImageFloder();
					imageFloder.setDir(dirPath);
					imageFloder.setFirstImagePath(path);
					int picSize;
					
					// Counts the directory's files by extension rather than by MediaStore rows.
					// The match is case-sensitive, so a .JPG file is not counted.
					String[] lists = parentFile.list(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							if (filename.endsWith(".jpg")
									|| filename.endsWith(".png")
									|| filename.endsWith(".jpeg"))
								return true;
							return false;
						}
					});
					if (lists != null) {
						picSize = lists.length;
						totalCount += lists.length;
					}else{
						picSize = 0;
					}
					imageFloder.setCount(picSize);
					folders.add(imageFloder);
					// Uses a strict greater-than, so on a tie the earlier folder stays currentDir.
					if (picSize > maxCount) {
						maxCount = picSize;
						currentDir = parentFile;
					}

				}
				cursor.close();
				seenDirs = null;
				// 通知Handler扫描图片完成
				handler.sendEmptyMessage(272);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onUpdate(int what, Request request) {
		
	}

	@Override
	public void initView() {
		
		// Dismisses the dialog created in loadImages; this is reached only through message 272.
		progressDialog.dismiss();
		
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(0));
		//扫描所有文件
		if(folders!=null){
			for(int i=0;i<folders.size();i++){
				if(imagePaths==null){
					imagePaths=new ArrayList<String>();
				}
				File file=new File(folders.get(i).getDir());
				
				// Only file names are collected, so entries from different folders carry no
				// directory; MyAdapter gets currentDir's path separately.
				if(file.list()!=null){
					imagePaths.addAll(Arrays.asList(file.list(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							if (filename.endsWith(".jpg")
									|| filename.endsWith(".png")
									|| filename.endsWith(".jpeg"))
								return true;
							return false;
						}
					})));
				}
			}
		}
		emptyView = (TextView) findViewById(R.id.no_data);
		gridAdapter = new MyAdapter(getApplicationContext(), imagePaths, R.layout.item_image_grid,
				currentDir == null ? null : currentDir.getAbsolutePath());
		
		// 是否支持多选
		Intent intent = getIntent();
		if (intent != null) {
			// Multi-select defaults to true when the extra is absent.
			boolean isSelect = intent.getBooleanExtra("multiple_choice", true);
			gridAdapter.setMultipleChoice(isSelect);
		}

		// The empty view is shown only when the scan found no folder at all.
		if (folders == null || folders.size() <= 0) {
			emptyView.setVisibility(View.VISIBLE);
		}
		gridAdapter.setFolders(folders);

		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
	}

	@Override
	public void initData() {
		
	}

}

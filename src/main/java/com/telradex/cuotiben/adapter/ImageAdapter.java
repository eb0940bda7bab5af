/*
 * Supplies a `BaseAdapter` list with one image per entry of a string list. Each entry is either a
 * numeric server file id or a full image address. `getView` reuses row views and stores the holder
 * and the raw entry as view tags. It hands loading to Universal Image Loader with shared options
 * that cache in memory and on disk and show placeholder drawables while loading and on failure.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.ScaleImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ImageAdapter extends BaseAdapter {

	private Context context;
	private List<String> imageUrls;

	private LayoutInflater inflater;
	private DisplayImageOptions displayOptions;

	public ImageAdapter(Context context, List<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
		inflater = LayoutInflater.from(context);
		// Built once and shared by every row.
		this.displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.topic_loading).showImageOnFail(R.drawable.topic_load_fail).build();
	}

	@Override
	public int getCount() {
		return imageUrls == null ? 0 : imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		String imageUrl = imageUrls.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_image_adapter, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
		} else {
			// The holder comes from `tag_second`, which each earlier `getView` call set on this
			// row before returning it.
			holder = (ViewHolder) convertView.getTag(R.id.tag_second);
		}

		// a purely numeric value is a file id on the server
		if (!TextUtils.isEmpty(imageUrl) && imageUrl.matches("[0-9]*")) {
			// An entry such as 12345 becomes the `FILE_DOWNLOAD` address followed by
			// `?file_id=12345`.
			String url = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + imageUrl;
			ImageLoader.getInstance().displayImage(url, holder.image, displayOptions, new ScaleImageLoadingListener());
		} else {
			ImageLoader.getInstance().displayImage(imageUrl, holder.image, displayOptions, new ScaleImageLoadingListener());
		}

		// Keeps the raw entry, either the file id or the address, on the row alongside its holder.
		convertView.setTag(R.id.tag_first, imageUrl);
		convertView.setTag(R.id.tag_second, holder);
		return convertView;
	}

	/**
	 * Resizes the loaded image view to the screen width minus 30 dp, with a height that keeps the
	 * bitmap's aspect ratio. For example, a 1080 px screen where 30 dp is 90 px gives a width of
	 * 990. A 500×250 bitmap then gets a height of 990 / 500 × 250 = 495.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed load yields no bitmap, and the layout is left unchanged.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				if (imageView != null) {
					ViewGroup.LayoutParams params = imageView.getLayoutParams();
					params.width = ClientApplication.getScreenWidth() - Utility.dpToPx(30);
					params.height = (int) ((float) params.width / (float) loadedImage.getWidth() * (float) loadedImage.getHeight());
					imageView.setLayoutParams(params);
				}
			}
		}
	}

	static class ViewHolder {
		ImageView image;
	}

}

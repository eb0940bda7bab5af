/*
 * Shows a list of images in a RecyclerView, each named by a numeric file id that is turned into a
 * download URL. Once a bitmap arrives, a shared listener widens the image view to the screen width
 * less 30dp and sets its height to keep the bitmap's aspect ratio. Loaded images are cached in
 * memory and on disk, and topic_load_fail is shown when a load fails.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.utils.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class RecyclerImageAdapter extends RecyclerView.Adapter {

	private List<String> imageIds;
	private LayoutInflater inflater;

	private DisplayImageOptions displayOptions;

	public RecyclerImageAdapter(Context context, List<String> imageIds) {
		this.imageIds = imageIds;
		this .inflater = LayoutInflater.from(context);

        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
				.showImageOnFail(R.drawable.topic_load_fail)
                .build();
	}

	public ImageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_charge_class_image_list,
				parent, false);
		return new ImageViewHolder(view);
	}

	/**
	 * One listener instance serves every row; it keeps no state and sizes each view from the
	 * bitmap it is handed.
	 */
	private ImageLoadingListener displayListener = new AnimateFirstDisplayListener();

	/**
	 * Resizes the image view to the screen width and keeps the bitmap's aspect ratio.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				if (imageView != null) {
					ViewGroup.LayoutParams params = imageView.getLayoutParams();
					params.width = ClientApplication.getScreenWidth() - Utility.dpToPx(30);
                    // Example: if the width comes to 990 pixels and the bitmap is 600 by 400, the
                    // height is 990 / 600 * 400 = 660; the float division keeps the ratio from
                    // being cut to a whole number first.
                    params.height = (int) ((float)params.width / loadedImage.getWidth() * loadedImage.getHeight());
					imageView.setLayoutParams(params);
				}
			}
		}
	}

	public void bindViewHolder(ImageViewHolder holder, int position) {
		String imageId = imageIds.get(position);
		// Only non-empty ids made solely of digits are loaded; any other id binds no image.
		if (!TextUtils.isEmpty(imageId) && imageId.matches("[0-9]*")) {
            String imageUrl = ProtocolAddressManager.FILE_DOWNLOAD
                    + "?file_id=" + imageId;
			// Passing the listener makes each loaded row resize to the bitmap's shape.
			ImageLoader.getInstance().displayImage(imageUrl, holder.image, displayOptions, displayListener);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((ImageViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	@Override
	public int getItemCount() {
		return imageIds == null ? 0 : imageIds.size();
	}

	class ImageViewHolder extends RecyclerView.ViewHolder {

		private ImageView image;

		public ImageViewHolder(View itemView) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.item_image);
		}
	}
}

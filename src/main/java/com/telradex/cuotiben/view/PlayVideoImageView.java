/*
 * An ImageView whose constructor fetches a drawable resource and creates a Matrix; onDraw simply
 * keeps the default ImageView drawing.
 */
package com.telradex.cuotiben.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telradex.cuotiben.R;

public class PlayVideoImageView extends ImageView {

	private Context context;
	private Paint paint;
	private Matrix matrix;

	public PlayVideoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.context.getResources().getDrawable(R.drawable.ic_video_play_cuotibao);
		matrix = new Matrix();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}

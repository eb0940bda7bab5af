/*
 * Shows a deprecated micro-course message screen as a vertical RecyclerView whose adapter binds
 * one header row: a student-count line and a strip of round student icons fitted to the screen
 * width. Lifecycle order matters here: onCreate captures the activity, onCreateView inflates the
 * root layout, and onActivityCreated looks up the list views in that root and attaches the
 * adapter. A ListView-style adapter over the messages list sits beside it and uses the same two
 * row layouts. Both adapters are inner classes that read the fragment's fields directly.
 */
package com.telradex.cuotiben.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.common.MessageInfo;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Deprecated class
 */
@Deprecated
public class MicroCourseMessageFragment extends BaseFragment {
	
	/**
	 * Captured in onCreate and later used as the Context for the layout manager and the adapter,
	 * so it must be set before onActivityCreated runs.
	 */
	private Activity activity;
	
    // 和微课相关的消息
	private List<MessageInfo> messages = new ArrayList<MessageInfo>();
	
	/**
	 * Set in onCreateView; onActivityCreated searches it for the list views, so it relies on that
	 * lifecycle order.
	 */
	private View rootView;
	private ListView messageListView;
	private RecyclerView recyclerView;
	private MicMessageAdapter adapter;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_microcourse_message, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Init Layout
		messageListView = (ListView) rootView.findViewById(R.id.lsv_mic_message);
		
		recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_mic_message);
		// Vertical and not reversed, so rows run top to bottom; the default animator animates item
		// inserts and removals.
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		
		setupAdapter();
		
	}
	
	
	/**
	 * Creates the RecyclerView adapter with the captured activity as its context and attaches it;
	 * runs once for each onActivityCreated.
	 */
	private void setupAdapter() {
		adapter = new MicMessageAdapter(activity);
		recyclerView.setAdapter(adapter);
	}
	

	/**
	 * ListView adapter over the fragment's messages list, using two view types that share the
	 * header and message-board layouts with the RecyclerView adapter below.
	 */
	private class MicrocourseMessageAdapter extends BaseAdapter {

		private static final int VIEW_TYPE_HEADER  = 0;
		private static final int VIEW_TYPE_ITEM   = 1;
		
		private Context context;
		private LayoutInflater inflater;
		
		public MicrocourseMessageAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// Returns zero for a null or empty list, otherwise one row per message; no extra
			// header row is counted.
			return messages != null && messages.size() > 0 ? (messages.size()) : 0;
		}

		@Override
		public int getItemViewType(int position) {
			return position > 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
		}

		@Override
		public int getViewTypeCount() {
			// Must equal the number of distinct values getItemViewType returns, because ListView
			// sizes its recycling pools from it.
			return 2;
		}

		@Override
		public Object getItem(int i) {
			return messages.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			// A recycled convertView already has the layout of its type, so inflation happens only
			// when none is passed in; the holder is rebuilt by view lookups on every call either
			// way.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				switch (getItemViewType(position)) {
					case VIEW_TYPE_HEADER:
						convertView = inflater.inflate(R.layout.item_mic_message_header_container, viewGroup, false);
						break;
						
					case VIEW_TYPE_ITEM:
						convertView = inflater.inflate(R.layout.item_message_board, viewGroup, false);
						break;
				}
			}
			
			holder = new ViewHolder();
			switch (getItemViewType(position)) {
				case VIEW_TYPE_HEADER:
					holder.stuNumberText = (TextView) convertView.findViewById(R.id.tv_stu_number);
					holder.iconContainer = (LinearLayout) convertView.findViewById(R.id.ll_header_icon_container);
					break;
					
				case VIEW_TYPE_ITEM:
					holder.senderIcon = (ImageView) convertView.findViewById(R.id.message_sender_icon);
					holder.senderName = (TextView) convertView.findViewById(R.id.message_sender);
					holder.content = (TextView) convertView.findViewById(R.id.message_content);
					holder.sendTime = (TextView) convertView.findViewById(R.id.send_time);
					break;
			}
			
			// Update data
			holder.stuNumberText.setText(String.format(getResources().getString(R.string.text_count_lecture_stu_number), 60));
			setHeaderIcons(holder.iconContainer);
			
			return convertView;
		}
		
		
		private void setHeaderIcons(LinearLayout iconContainer) {
			
			CircleImageView circleImageView = createIconView(null);
		}
		
		/**
		 * Builds a circle image view with 40 by 40 layout params and a right margin of 10;
		 * LayoutParams values are raw pixels, not dp.
		 */
		private CircleImageView createIconView(String url) {
			CircleImageView circleImageView = new CircleImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(40, 40);
			params.rightMargin = 10;
			circleImageView.setLayoutParams(params);
			
			return null;
		}
		
		
		class ViewHolder {
			TextView stuNumberText;
			LinearLayout iconContainer;
			ImageView senderIcon;
			TextView senderName;
			TextView content;
			TextView sendTime;
		}
	}
	
	
	/**
	 * RecyclerView adapter that binds a single header row; creating holders by view type keeps
	 * header and message rows in separate recycle pools.
	 */
	private class MicMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		
		private static final int VIEW_TYPE_HEADER = 0;
		private static final int VIEW_TYPE_ITEM = 1;

		private Context context;
		private LayoutInflater inflater;
		private DisplayImageOptions imageOptions;
		private SimpleDateFormat dateFormat;

		public MicMessageAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			// Images that fail to load fall back to the studentself drawable and are cached in
			// memory; the date pattern renders the seventh of March at 9:05 as 03.07 09:05.
			imageOptions = new DisplayImageOptions.Builder()
					.showImageOnFail(R.drawable.studentself)
					.cacheInMemory(true).build();
			dateFormat = new SimpleDateFormat("MM.dd HH:mm");
		}

		@Override
		public int getItemCount() {
			// header only
			return 1;
		}
		
		@Override
		public int getItemViewType(int position) {
			// Position 0 is the header; with an item count of 1, no item row is ever requested.
			return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// An unknown viewType leaves the holder null.
			RecyclerView.ViewHolder holder = null;
			
			switch (viewType) {
				case VIEW_TYPE_HEADER:
					View headerView = inflater.inflate(R.layout.item_mic_message_header_container, parent, false);
					holder = new HeaderViewHolder(headerView);
					break;
					
				case VIEW_TYPE_ITEM:
					View itemView = inflater.inflate(R.layout.item_message_board, parent, false);
					holder = new MicViewHolder(itemView);
					break;
			}
			
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			
			switch (getItemViewType(position)) {
				case VIEW_TYPE_HEADER:
					HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
					// The count text gets a random whole number from 0 to 99 on every bind.
					headerViewHolder.stuNumberText.setText(String.format(getString(R.string.text_count_lecture_stu_number), (int) (Math.random() * 100)));
					fillIconContainer(headerViewHolder.iconContainer);
					break;
					
				case VIEW_TYPE_ITEM:
					MicViewHolder viewHolder = (MicViewHolder) holder;
					
					break;
				
			}
		}

		private void fillIconContainer(LinearLayout iconContainer) {
			// The header holder can be bound again, so old children are removed first; otherwise
			// each bind would append another full strip.
			if (iconContainer.getChildCount() > 0) {
				iconContainer.removeAllViews();
			}
			
			int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, getResources().getDisplayMetrics());
			// Margins are raw pixels: 10 on each side of the container and 10 after each icon.
			// Example at density 2 on a 1080-pixel-wide screen: iconSize is 80, availableWidth is
			// 1060, and availableItemCount is 1060 / (80 + 10) = 11.
			int availableWidth = ClientApplication.getScreenWidth() - 10 * 2;
			int availableItemCount = availableWidth / (iconSize + 10);
			int displayCount = 0;
			// Below 30 fitting slots, one is held back for the count tile, so 11 slots give 10
			// icons and one tile. At 30 or more, every slot gets an icon and no tile is added. If
			// nothing fits, displayCount is -1, the loop adds no icon and the tile is still added.
			if (30 <= availableItemCount) {
				displayCount = availableItemCount;
			} else {
				displayCount = availableItemCount - 1;
			}
			
			// Add student icons
			for (int i = 0; i < displayCount; i++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utility.dip2px(40), Utility.dip2px(40));
				params.rightMargin = 10;
				CircleImageView circleImageView = new CircleImageView(context);
				circleImageView.setLayoutParams(params);
				circleImageView.setBorderOverlay(true);
				circleImageView.setImageResource(R.drawable.studentself);
				iconContainer.addView(circleImageView);
			}
			
			// Add textView to show student count
			if (displayCount != availableItemCount) {
				TextView textView = new TextView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utility.dip2px(40), Utility.dip2px(40));
				params.setMargins(0, 0, 10, 0);
				textView.setLayoutParams(params);
				textView.setText(String.valueOf(30));
				textView.setTextColor(0xFFFFFFFF);
				textView.setTextSize(12);
				textView.setGravity(Gravity.CENTER);
				textView.setBackgroundResource(R.drawable.tv_stu_number_shape);
				iconContainer.addView(textView);
			}
			
		}

		/**
		 * Holds the header's count text and icon container, looked up once when the holder is
		 * created.
		 */
		class HeaderViewHolder extends RecyclerView.ViewHolder {
			TextView stuNumberText;
			LinearLayout iconContainer;
			
			public HeaderViewHolder(View itemView) {
				super(itemView);
				stuNumberText = (TextView) itemView.findViewById(R.id.tv_stu_number);
				iconContainer = (LinearLayout) itemView.findViewById(R.id.ll_header_icon_container);
			}
		}
		
		/**
		 * Holds the four views of a message-board row, looked up once for each created holder.
		 */
		class MicViewHolder extends RecyclerView.ViewHolder {
			ImageView senderIcon;
			TextView senderName;
			TextView content;
			TextView sendTime;
			
			public MicViewHolder(View itemView) {
				super(itemView);
				senderIcon = (ImageView) itemView.findViewById(R.id.message_sender_icon);
				senderName = (TextView) itemView.findViewById(R.id.message_sender);
				content = (TextView) itemView.findViewById(R.id.message_content);
				sendTime = (TextView) itemView.findViewById(R.id.send_time);
			}
		}
	}
	
}

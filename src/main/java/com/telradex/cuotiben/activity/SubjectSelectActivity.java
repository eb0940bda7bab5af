/*
 * Shows a list of strings passed in the launching intent, lets the user pick one or, in
 * multiple-choice mode, several, and returns the picks with RESULT_OK. initViews reads the intent
 * and fills ItemSelectAdapter, which keeps one ViewHolder per position and tags each row view with
 * that holder and its string. The click listener, selectAll, deselectAll, isAllSelected and
 * getSelectedItems all reach rows through getItemView, read or flip the holders' selected flags,
 * and ask the adapter to redraw. In multiple-choice mode position 0 is a select-all row whose
 * string tag is null, and the code tells it apart by that null tag.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks one or more strings passed in the intent and returns the picks with RESULT_OK. The
 * selection state lives in per-position ViewHolders kept by the adapter and tagged on the row views.
 */
public class SubjectSelectActivity extends Activity implements View.OnClickListener {
	private ListView listView;
	/**
	 * Flipped by taps on the select-all row and cleared when an item is deselected while all were
	 * selected; returned to the caller as the isAllSelect extra.
	 */
	private boolean isAllSelectFlag = false;
	private boolean multipleChoice = true;
	private List<String> selectItems;
	private String[] selectArray;
	private ItemSelectAdapter adapter;
	private TextView confirmButton;
	private TextView backButton;
	private TextView titleView;
	/**
	 * First string from the intent, read before the adapter inserts the select-all placeholder, so
	 * it is a real item rather than null.
	 */
	private String firstItem;
	/**
	 * Adapter position of the last selected row found by getSelectedItems; in multiple-choice mode
	 * it counts the select-all row, so the first real item is position 1.
	 */
	private int saveCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_select_layout);
		initViews();
	}

	private void initViews() {
		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		confirmButton = (TextView) findViewById(R.id.btn_common);
		confirmButton.setText(R.string.buttonOK);
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview_items);
		adapter = new ItemSelectAdapter(this);
		Intent intent = getIntent();
		if (intent != null) {
			// A string list extra wins; the string array is copied into a new list only when no
			// list was sent. If neither is present selectItems stays null and the list shows
			// nothing.
			selectItems = intent.getStringArrayListExtra("select_items");
			if (selectItems == null) {
				selectArray = intent.getStringArrayExtra("select_array");
				if (selectArray != null) {
					selectItems = new ArrayList<String>();
					for (int i = 0; i < selectArray.length; i++) {
						selectItems.add(selectArray[i]);
					}
				}
			}
			// Must be read before setItems below, which uses it to decide whether to insert the
			// select-all row.
			multipleChoice = intent.getBooleanExtra("multiple_choice", true);

			String backTitle = intent.getStringExtra("back_title");
			if (!TextUtils.isEmpty(backTitle)) {
				backButton.setText(backTitle);
			}
		}
		titleView = (TextView) findViewById(R.id.txt_title);
		if (intent != null) {
			// The extra holds a string resource id, not text; without it the default title
			// resource is used.
			int titleId = intent.getIntExtra("title",
					R.string.select_topic_type_title);
			titleView.setText(getString(titleId));
		}
		titleView.setVisibility(View.VISIBLE);

		if (selectItems != null) {
			// The adapter keeps this same list object, so in multiple-choice mode selectItems also
			// gains the null placeholder at index 0 once setItems runs.
			firstItem = selectItems.get(0);
			adapter.setItems(selectItems);
		}

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Serves the item strings to the ListView and draws a null entry as the select-all label.
	 * Selection flags live in holders keyed by position, which outlive recycled row views.
	 */
	private class ItemSelectAdapter extends BaseAdapter {
		private final LayoutInflater inflater;
		private List<String> items = new ArrayList<String>();
		private Context context;
		/**
		 * One holder per adapter position, created on the first getView for that position and
		 * never removed, so a row's selected flag survives scrolling and view recycling.
		 */
		private SparseArray<ViewHolder> holders = new SparseArray<ViewHolder>();

		public ItemSelectAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Adopts the given list itself rather than a copy, so the insertion below also changes the
		 * caller's list. Example: [A, B] in multiple-choice mode becomes [null, A, B] and getCount
		 * returns 3.
		 */
		public void setItems(List<String> list) {
			if (list != null) {
				items = list;
				if (multipleChoice) {
					items.add(0, null);
				}
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			String item = items.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_select, parent,
						false);
			}
			ViewHolder holder;
			// Each position keeps its own holder, so its selected flag follows the item, and the
			// icon below mirrors that flag.
			holder = holders.get(position);
			if (holder == null) {
				holder = new ViewHolder();
				holders.put(position, holder);
			}
			// The holder's view fields are rebound on every call because the recycled convertView
			// may differ from the view last bound for this position.
			holder.nameView = (TextView) convertView
					.findViewById(R.id.item_name);
			if (item != null) {
				holder.nameView.setText(item);
			} else {
				holder.nameView.setText(R.string.item_select_all);
			}
			holder.selectedIcon = (ImageView) convertView
					.findViewById(R.id.item_selected);

			holder.selectedIcon.setVisibility(holder.selected ? View.VISIBLE
					: View.GONE);
			// Click handling reads these tags back: tag_first gives the position's holder and
			// tag_second the string, which is null only for the select-all row.
			convertView.setTag(R.id.tag_first, holder);
			convertView.setTag(R.id.tag_second, item);
			return convertView;
		}
	}

	/**
	 * Multiple-choice taps on the select-all row toggle every row; taps on an item toggle it and
	 * keep position 0's flag in step with whether all items are selected. Single-choice taps
	 * toggle the row and clear every other row when the tapped one becomes selected.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (multipleChoice) {
				if (view.getTag(R.id.tag_second) == null) {
					isAllSelectFlag = !isAllSelectFlag;
					if (isAllSelectFlag) {
						selectAll();
					} else {
						deselectAll();
					}
				} else {
					ViewHolder holder = (ViewHolder) view
							.getTag(R.id.tag_first);
					if (holder != null) {
						// Deselecting while all items were selected first clears the select-all
						// row at position 0 and the flag, so its icon goes away.
						if (holder.selected) {
							if (isAllSelected()) {
								View otherView = getItemView(0);
								ViewHolder otherHolder = (ViewHolder) otherView
										.getTag(R.id.tag_first);
								otherHolder.selected = false;
								otherView.setTag(R.id.tag_first);
								isAllSelectFlag = false;
							}
							// holder.selected is true in this branch, so this clears it.
							holder.selected = !holder.selected ? true : false;
							view.setTag(R.id.tag_first, holder);
							adapter.notifyDataSetChanged();
						} else {
							holder.selected = !holder.selected;
							view.setTag(R.id.tag_first, holder);
							// If this pick completed the set, position 0's holder is marked
							// selected so the select-all icon appears; isAllSelectFlag is left as
							// it was.
							if (isAllSelected()) {
								View otherView = getItemView(0);
								ViewHolder otherHolder = (ViewHolder) otherView
										.getTag(R.id.tag_first);
								otherHolder.selected = true;
								otherView.setTag(R.id.tag_first);
							}
							adapter.notifyDataSetChanged();
						}

					}
				}
			} else {
				ViewHolder holder = (ViewHolder) view.getTag(R.id.tag_first);
				holder.selected = !holder.selected ? true : false;
				view.setTag(R.id.tag_first, holder);
				// Walks every position, off-screen ones included via getItemView, so an earlier
				// pick that has scrolled away is cleared too. Tapping the selected row again only
				// deselects it.
				int count = adapter.getCount();
				for (int i = 0; i < count; i++) {
					View otherView = getItemView(i);
					if (!view.equals(otherView)) {
						ViewHolder otherHolder = (ViewHolder) otherView
								.getTag(R.id.tag_first);
						if (holder.selected) {
							if (otherHolder.selected) {
								otherHolder.selected = false;
								otherView.setTag(R.id.tag_first, otherHolder);
							}
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Returns true when every row with a string tag is selected, skipping the select-all row. With
	 * only the placeholder row, or no rows at all, nothing unselected is found and it returns
	 * true.
	 */
	private boolean isAllSelected() {
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View itemView = getItemView(i);
			ViewHolder holder = (ViewHolder) itemView.getTag(R.id.tag_first);
			if (itemView.getTag(R.id.tag_second) == null) {
				continue;
			} else {
				if (holder.selected == false) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Rows on screen are returned as they are. Any other position is built through the adapter
	 * with no recycled view, carrying that position's stored holder.
	 */
	private View getItemView(int position) {
		// Example: first visible position 3 with 5 children gives last 7; position 5 maps to child
		// 2, while position 9 is built fresh.
		int first = listView.getFirstVisiblePosition();
		int last = first + listView.getChildCount() - 1;
		if (position < first || position > last) {
			return listView.getAdapter().getView(position, null, listView);
		}
		return listView.getChildAt(position - first);

	}

	/**
	 * Sets the flag on every position's holder, the select-all row included so its icon shows; a
	 * redraw is requested on each pass.
	 */
	private void selectAll() {

		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View itemView = getItemView(i);
			ViewHolder holder = (ViewHolder) itemView.getTag(R.id.tag_first);
			if (holder != null) {
				holder.selected = true;
			}
			itemView.setTag(R.id.tag_first, holder);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Mirror of selectAll, clearing every holder's flag.
	 */
	private void deselectAll() {
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View itemView = getItemView(i);
			ViewHolder holder = (ViewHolder) itemView.getTag(R.id.tag_first);
			if (holder != null) {
				holder.selected = false;
			}
			itemView.setTag(R.id.tag_first, holder);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Collects selected strings in position order, skipping the select-all row, and records the
	 * last selected position in saveCount. Example: rows [null, A, B, C] with A and C selected
	 * give [A, C] and saveCount 3.
	 */
	private List<String> getSelectedItems() {
		List<String> selectedItems = new ArrayList<String>();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View itemView = getItemView(i);
			ViewHolder holder = (ViewHolder) itemView.getTag(R.id.tag_first);
			if (itemView.getTag(R.id.tag_second) == null) {
				continue;
			} else {
				if (holder.selected) {
					selectedItems.add((String) itemView
							.getTag(R.id.tag_second));
					saveCount = i;
				}

			}
		}
		return selectedItems;
	}

	class ViewHolder {
		ImageView selectedIcon;
		TextView nameView;
		boolean selected = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(0, R.anim.anim_activity_finish_translate_to_right);
			break;
		case R.id.btn_common:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			List<String> results = getSelectedItems();
			if (results.size() > 0) {
				// The list is an ArrayList built by getSelectedItems, so the cast to Serializable
				// holds; it travels under the key result next to the other extras.
				bundle.putSerializable("result", (Serializable) results);
				intent.putExtra("firstItem", firstItem);
				intent.putExtra("isAllSelect", isAllSelectFlag);
				intent.putExtra("SaveCount", saveCount);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(0, R.anim.anim_activity_finish_translate_to_right);
			} else {
				Toast.makeText(this, "请至少选择一项!", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Applies the same slide-out animation as the back button.
		super.onBackPressed();
		finish();
		overridePendingTransition(0, R.anim.anim_activity_finish_translate_to_right);
	}

}

/*
 * Pairs an editable text field with a drop button that opens a popup list of string items. Picking
 * an item writes it into the field, closes the popup and passes its index to the listener. The
 * popup is created lazily on first open, at the combo box's width at that moment. The shouldShow
 * flag links selection with toggleDropDown: after a selection, the next toggleDropDown call only
 * re-arms instead of opening.
 */
package com.telradex.cuotiben.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telradex.cuotiben.R;

public class ComboBox extends LinearLayout {
    /**
     * Read by the adapter and the item listener, both indexing it by list position.
     */
    private String[] items;
    private String hint;
    /**
     * Sentinels: 0 keeps the layout's text size and -1 keeps the layout's button background.
     */
    private int textSize = 0;
    private int buttonBackgroundRes = -1;
    private boolean enabled = true;
    private EditText editText;
    private ImageView dropButton;
    private ListView listView;
    private ListViewAdapter adapter;
    private PopupWindow popupWindow;
    private View popupContent;
	private boolean shouldShow = true;
	private Context context;
	private static final String TAG="ComboBox";
   
    public interface ListViewItemClickListener{
    	public void onItemClick2(int position);
    }
    private ListViewItemClickListener itemClickListener;

    public ComboBox(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ComboBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.ComboBox);
        hint = tArray.getString(0);
        buttonBackgroundRes = tArray.getResourceId(2, -1);
        textSize = tArray.getDimensionPixelSize(3, 0);
        enabled = tArray.getBoolean(1, true);
        tArray.recycle();

        // init must follow the attribute reads, as it applies hint, background, enabled state and
        // text size to the inflated views.
        init();
    }
    private void init() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.custom_combo_box, this, true);
        dropButton = (ImageView) rootView.findViewById(R.id.comboButton);
        editText = (EditText) rootView.findViewById(R.id.comboEditText);
        editText.setHint(hint);

        if (buttonBackgroundRes != -1) {
            dropButton.setBackgroundResource(buttonBackgroundRes);
        }

        editText.setEnabled(enabled);
        if (textSize != 0) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        
        adapter = new ListViewAdapter(context);
        // Inflated without a parent because the PopupWindow hosts it.
        popupContent = LayoutInflater.from(context).inflate(R.layout.combobox_listview, null);
        listView = (ListView) popupContent.findViewById(R.id.id_listview);
        listView.setAdapter(adapter);
        listView.setClickable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long position_lg) {
				popupWindow.dismiss(); // 隐藏内容
				editText.setText(items[position]); // 设置item传递的值到编辑文本框
				// Makes the next toggleDropDown call consume the flag instead of reopening the
				// popup.
				shouldShow=false;
				 if(itemClickListener != null){
		    		 itemClickListener.onItemClick2(position);
		    	 }
			}
        });

        initListeners();
    }

    /**
     * Null or empty arrays are ignored and the previous items kept.
     */
    public void setItems(String[] items) {
        if (items != null && items.length > 0) {
            this.items = items;
        }
    }

    /**
     * The drop button's click listener opens and closes the popup without looking at shouldShow;
     * only this path honours it.
     */
    public void toggleDropDown() {
    	
		if (shouldShow) {
			if (popupWindow == null) {
				// 第一次弹出窗体的初始化
				popupWindow = new PopupWindow(popupContent,
						getWidth(), LayoutParams.WRAP_CONTENT);
				// The background, focusable and outside-touchable together let a touch outside the
				// popup dismiss it.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setFocusable(true);

				popupWindow.setOutsideTouchable(true);
				popupWindow.showAsDropDown(this, 0, 0);
			} else {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					popupWindow.showAsDropDown(this);
				}
			}
		} else {
			shouldShow = true;
		}
    }
    
    public void setItemClickListener(ListViewItemClickListener listener){
    	this.itemClickListener = listener;
    }
    
    private void initListeners() {
        dropButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the click listener below still
                // gets the click.
                return false;
            }
        });

        dropButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	Log.d(TAG, "Click......");
            	if (popupWindow == null) {
	                // 第一次弹出窗体的初始化
                	popupWindow = new PopupWindow(popupContent, getWidth(), LayoutParams.WRAP_CONTENT);
	                popupWindow.setBackgroundDrawable(new BitmapDrawable());
	                popupWindow.setFocusable(true);
	                popupWindow.setOutsideTouchable(true);
	                popupWindow.showAsDropDown(ComboBox.this, 0, 0);
            	}
            	else {
            		if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					} else {
						popupWindow.showAsDropDown(ComboBox.this);
					}
            	}
            }
        });
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public EditText getEditText() {
        return editText;
    }
    class ListViewAdapter extends BaseAdapter{
    	private LayoutInflater inflater;

		public ListViewAdapter(Context context) {
			super();
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Until setItems accepts an array the list shows nothing.
			if (items == null) {
				return 0;
			}
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 复用 convertView，文本控件存放在 tag 中
			TextView txtName;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.combobox_item, null);
				txtName = (TextView) convertView.findViewById(R.id.id_txt);
				convertView.setTag(txtName);
			} else {
				txtName = (TextView) convertView.getTag();
			}
			txtName.setText(items[position]);

			return convertView;
		}
    }
}

/*
 * Shows a list of text items in a 160dp-wide dropdown popup anchored to a view. Clicking an item
 * dismisses the popup and passes the clicked position to the registered listener. The adapter
 * field's initializer runs before the constructor body, so initListView can attach it. The popup
 * is built on the first showAsDropDown and reused afterwards.
 */
package com.telradex.cuotiben.promosaic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telradex.cuotiben.R;

import java.util.List;

public class PopMenuList implements AdapterView.OnItemClickListener {
    
    public interface ListMenuListener {
        void onMenuItemClick(int id);
    }
    
    private ListMenuListener menuListener;
    private ListView listView;

    private PopupWindow popupWindow;
    
    public PopMenuList(Context context) {

        this.listView = new ListView(context);
        this.listView.setOnItemClickListener(this);
        initListView();
    }
    
    public void setMenuListener(ListMenuListener listener) {
        this.menuListener = listener;
    }

    public static class MenuItem {
        private final String text;
        private final Bitmap icon;
        /**
         * Set only by the int constructor. Items made from an icon get id 0.
         */
        private final int id;
        public MenuItem(int id, String text) {
            this.id = id;
            this.text = text;
            this.icon = null;
        }

        public MenuItem(Bitmap icon, String text) {
        	this.id = 0;
            this.icon = icon;
            this.text = text;
        }
        
        public int getId() {
        	return this.id;
        }
        
        public Bitmap getIcon() {
            return this.icon;
        }
        
        public String getText() {
            return this.text;
        }
    }
    
    private List<MenuItem> menuItems;
    
    /**
     * Replaces the list and refreshes the adapter. A null list shows as empty because getCount
     * returns 0.
     */
    public void setMenuItems(List<MenuItem> items) {
        menuItems = items;
        adapter.notifyDataSetChanged();
    }
    
    /**
     * 初始化listview
     */
    protected void initListView() {
        listView.setBackgroundResource(R.drawable.menu_normal);
        listView.setSelector(R.drawable.menu_selector);
        
        Resources resources = listView.getResources();
        // Divider drawable and 1px height give a thin line between rows.
        listView.setDivider(resources.getDrawable(R.drawable.menu_divider));
        listView.setDividerHeight(1);
        listView.setAdapter(adapter);
    }
    
    /**
     * Does nothing if the popup is already showing. Setting a background drawable lets outside
     * touches dismiss the focusable popup.
     */
    public void showAsDropDown(View anchor) {
        if (popupWindow != null && popupWindow.isShowing()) return;
        if (popupWindow == null) {
            Resources resources = anchor.getResources();
          
            DisplayMetrics metrics = resources.getDisplayMetrics();
            int width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, metrics));
            
            popupWindow = new PopupWindow(listView, width, 
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
            
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            
            Drawable drawable = anchor.getResources().getDrawable(R.drawable.transparent);
            popupWindow.setBackgroundDrawable(drawable);
        }
        popupWindow.showAsDropDown(anchor);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The popup always exists here, since the list is only visible once showAsDropDown has
        // created it.
        this.popupWindow.dismiss();
        if (menuListener != null) {
            // The list position is reported, not the MenuItem id.
            menuListener.onMenuItemClick(position);
        }
    }
    
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return menuItems != null ? menuItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(
                        parent.getContext()).inflate(
                        R.layout.menu_item, parent, false);
            }
            
            MenuItem menuItem = menuItems.get(position);
            String mText = menuItem.getText();
         
            TextView nameView = (TextView) convertView.findViewById(R.id.tv_name);
            nameView.setText(mText);
            return convertView;
        }
    };
}

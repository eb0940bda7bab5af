/*
 * Builds and wires the content of a custom alert dialog inside a given Window. Callers set state
 * first, usually through DialogParams.apply, which copies the title, message, icon, buttons,
 * custom view and an optional list into the controller. show then inflates the custom layout, and
 * setupPanels reads that state once to fill or hide the content, button, title and custom panels
 * before attaching the list adapter. Clicks on any of the three buttons go through one shared
 * listener, which sends the stored per-button Message and, in most cases, a dismiss request
 * through ButtonHandler. Setters called after show update only the title, message and icon views
 * in place.
 */
package com.telradex.cuotiben.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ClientApplication;

import java.lang.ref.WeakReference;

public class DialogController {

    private final Context context;
    private final DialogInterface dialog;
    private final Window window;

    private CharSequence title;
    private CharSequence message;
    private ListView listView;
    private ListAdapter listAdapter;
    /**
     * Index of the list row to check and scroll to in setupList; the default -1 leaves every row
     * unchecked. createListView fills it from DialogParams.checkedItem.
     */
    private int checkedItem = -1;
    private View customView;
    /**
     * Read by the button click listener: when false, the positive button no longer dismisses the
     * dialog, while the negative and neutral buttons still do.
     */
    public boolean cancelable;
    /**
     * setupContent applies both gravity flags with setGravity, which replaces rather than
     * combines, so when both are true the message ends up with CENTER_VERTICAL only.
     */
    public boolean messageCentered;
    public boolean centerVertically;
    public boolean titleHighlighted;

    /**
     * Layout ids fixed in the constructor; createListView and ImageTextAdapter in DialogParams
     * read them directly to inflate the list and its rows.
     */
    private int singleChoiceLayoutId;
    private int multiChoiceLayoutId;
    private int listItemLayoutId;
    private int imageItemLayoutId;
    private int customLayoutId;
    private int listLayoutId;

    private WeightedLinearLayout parentPanel;
    private TextView messageView;
    private ScrollView scrollView;

    private TextView titleView;
    /**
     * Stays -1 until setIconResource runs: a positive value is an image resource, 0 hides the
     * icon, and negative values leave the layout's icon untouched in setupTitle.
     */
    private int iconResource = -1;
    private ImageView iconView;
    private Drawable icon;
    
    private Button positiveButton;
    private CharSequence positiveButtonText;
    /**
     * Each button's Message is a template that is copied on every click, so one stored message
     * serves repeated clicks.
     */
    private Message positiveButtonMessage;
    private Button negativeButton;
    private CharSequence negativeButtonText;
    private Message negativeButtonMessage;
    private Button neutralButton;
    private CharSequence neutralButtonText;
    private Message neutralButtonMessage;

    /**
     * Delivers both button callbacks and dismiss requests; a Handler built with no looper argument
     * uses the constructing thread's looper.
     */
    private Handler handler;

    public DialogController(Context context, DialogInterface dialog, Window window) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        this.handler = new ButtonHandler(dialog);

        customLayoutId = R.layout.custom_alert_dialog;
        listLayoutId = R.layout.select_dialog;
        multiChoiceLayoutId = R.layout.select_dialog_multichoice;
        singleChoiceLayoutId = R.layout.select_dialog_singlechoice;
        listItemLayoutId = R.layout.select_dialog_item;
        imageItemLayoutId = R.layout.select_dialog_img_item;
    }

    public void show() {
        // requestFeature has to run before setContentView, which Android enforces by throwing once
        // content is set. Everything the dialog shows must be set before this call, since
        // setupPanels reads the fields only here.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        
    	ClientApplication.enableScaleUi();
        
        window.setContentView(customLayoutId);
        setupPanels();
    }
    
    /**
     * Null until show has run, because the panel is looked up only in setupPanels.
     */
    public WeightedLinearLayout getParentPanel(){
		return parentPanel;
	}

    private void setupPanels() {
        LinearLayout contentPanel = (LinearLayout) window.findViewById(R.id.contentPanel);
        setupContent(contentPanel);
        // Content and buttons are filled first; the button panel is hidden when setupButtons
        // reports no visible button, and the custom panel is hidden when no custom view was given.
        boolean hasButtons = setupButtons();

        LinearLayout topPanel = (LinearLayout) window.findViewById(R.id.topPanel);
        View buttonPanel = window.findViewById(R.id.buttonPanel);
        if (!hasButtons) {
            buttonPanel.setVisibility(View.GONE);
        }
        
        parentPanel =(WeightedLinearLayout)window.findViewById(R.id.parentPanel);

        setupTitle(topPanel);

        if ( customView != null) {
            FrameLayout customPanel = (FrameLayout) window.findViewById(R.id.customPanel);
            FrameLayout custom = (FrameLayout) window.findViewById(R.id.custom);
            // The custom view fills the custom frame in both directions.
            custom.addView(customView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (listView != null) {
                // With both a custom view and a list, the custom panel's weight drops to 0, so it
                // is sized by its content instead of sharing leftover height by weight.
                LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) customPanel.getLayoutParams();
                lllp.weight = 0;
            }
        } else {
            window.findViewById(R.id.customPanel).setVisibility(View.GONE);
        }

        // Runs last so the adapter and checked row are applied to the list createListView built,
        // after setupContent has placed it.
        setupList();
    }
    
    private void setupList() {
        if (listView != null) {
            if (listAdapter != null) {
                listView.setAdapter(listAdapter);
                // A checkedItem above -1 marks that row checked and scrolls it into view; for
                // example, 3 checks the fourth row.
                if (checkedItem > -1) {
                    listView.setItemChecked(checkedItem, true);
                    listView.setSelection(checkedItem);
                }
            }
        }
    }

    /**
     * Returns false and hides the title template, icon, top panel and title container when the
     * title is null or empty.
     */
    private boolean setupTitle(LinearLayout topPanel) {
        boolean hasTitle = true;

        boolean hasTextTitle = !TextUtils.isEmpty(title);
        iconView = (ImageView) window.findViewById(R.id.icon);

        if (hasTextTitle) {
            // Display the title if a title is supplied, else hide it
            titleView = (TextView) window.findViewById(R.id.alertTitle);
            titleView.setText(title);
            // Do this last so that if the user has supplied any icons we
            // use them instead of the default ones. If the user has
            // specified 0 then make it disappear.
            if (titleHighlighted) {
                // A highlighted title gets a fixed text color parsed from a hex string.
                titleView.setTextColor(Color.parseColor("#fe4242"));
            }
            // Icon choice in priority order: a positive resource id, then a drawable, then
            // iconResource 0, which hides the icon and gives its padding to the title. With
            // DialogParams defaults (iconId 0, no drawable) the third branch runs; with
            // iconResource still -1 and no drawable, the icon stays as inflated.
            if (iconResource > 0) {
                iconView.setImageResource(iconResource);
            } else if (icon != null) {
                iconView.setImageDrawable(icon);
            } else if (iconResource == 0) {
                // Apply the padding from the icon to ensure the title is
                // aligned correctly.
                titleView.setPadding(iconView.getPaddingLeft(),
                        iconView.getPaddingTop(),
                        iconView.getPaddingRight(),
                        iconView.getPaddingBottom());
                iconView.setVisibility(View.GONE);
            }
        } else {
            // Hide the title template
            final View titleTemplate = window.findViewById(R.id.title_template);
            titleTemplate.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            topPanel.setVisibility(View.GONE);
            final LinearLayout ll = (LinearLayout) window.findViewById(R.id.title_container);
            ll.setVisibility(View.GONE);

            hasTitle = false;
        }
        return hasTitle;
    }

    private void setupContent(LinearLayout contentPanel) {
        scrollView = (ScrollView) window.findViewById(R.id.scrollView);
        scrollView.setFocusable(false);

        // Special case for users that only want to display a String
        messageView = (TextView) window.findViewById(R.id.message);
        if (message != null) {
            if (messageCentered) {
                messageView.setGravity(Gravity.CENTER);
            }
            if (centerVertically) {
                messageView.setGravity(Gravity.CENTER_VERTICAL);
            }
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
            // Without a message, the scroll view is taken out of the content panel altogether, and
            // the content panel holds only a list if createListView built one; otherwise the panel
            // is hidden.
            contentPanel.removeView(window.findViewById(R.id.scrollView));

            if (listView != null) {
                // A null adapter counts as zero items, so the list keeps MATCH_PARENT height.
                int itemCount = (listAdapter == null) ? 0 : listAdapter.getCount();
                int maxItems = getMaxListItems();
                int height = ViewGroup.LayoutParams.MATCH_PARENT;
                // Lists longer than getMaxListItems get a capped height. With 10 items, a cap of 6
                // and an item height dimension of 48 px, the list gets 6 × 48 = 288 px and scrolls
                // for the rest; 6 or fewer items keep MATCH_PARENT.
                if (itemCount > maxItems) {
                    height = maxItems * context.getResources().getDimensionPixelSize(R.dimen.dialog_list_item_height_spcial);
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, height);
                // The list's parent is the LinearLayout inflated in createListView, so the whole
                // inflated container is added, not the bare ListView.
                contentPanel.addView((View)listView.getParent(), lp);
            } else {
                contentPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns 6 in every case; setupContent uses it as the row cap before the list height is
     * limited.
     */
    public int getMaxListItems() {
        float density = context.getResources().getDisplayMetrics().density;
        int maxItems = 6;
        return maxItems;
    }

    /**
     * Resolve the correct panel to show that contains the 3 buttons
     *
     * @return true if any button exists
     */
    private boolean setupButtons() {
        boolean hasButtons = false;
        // Bit flags of the visible buttons: 1 positive, 2 negative, 4 neutral
        int whichButtons = 0;

        // Every button gets the shared click listener even when hidden; an empty or null text
        // hides the button and leaves its flag bit clear.
        positiveButton = (Button) window.findViewById(R.id.button1);
        positiveButton.setOnClickListener(buttonClickListener);

        if (TextUtils.isEmpty(positiveButtonText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText(positiveButtonText);
            positiveButton.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | 1;
        }

        negativeButton = (Button) window.findViewById(R.id.button2);
        negativeButton.setOnClickListener(buttonClickListener);

        if (TextUtils.isEmpty(negativeButtonText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(negativeButtonText);
            negativeButton.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | 2;
        }

        neutralButton = (Button) window.findViewById(R.id.button3);
        neutralButton.setOnClickListener(buttonClickListener);

        if (TextUtils.isEmpty(neutralButtonText)) {
            neutralButton.setVisibility(View.GONE);
        } else {
            neutralButton.setText(neutralButtonText);
            neutralButton.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | 4;
        }
        
        // When shown, the negative button always takes the left selector; failing that the neutral
        // one does, and a lone positive button takes it too. The positive button takes the right
        // selector whenever another button is shown, as does the neutral one when the negative is
        // also shown. E.g. positive and neutral only: positive right, neutral left.
        if (whichButtons != 0) {
        	if(negativeButton.getVisibility() == View.VISIBLE){
        		if(neutralButton.getVisibility() == View.VISIBLE){
        			if(positiveButton.getVisibility() == View.VISIBLE){
        				positiveButton.setBackgroundResource(R.drawable.custom_dialog_btn_right_selector);
        				negativeButton.setBackgroundResource(R.drawable.custom_dialog_btn_left_selector);
        				neutralButton.setBackgroundResource(R.drawable.custom_dialog_btn_right_selector);
        			} else {
        				negativeButton.setBackgroundResource(R.drawable.custom_dialog_btn_left_selector);
        				neutralButton.setBackgroundResource(R.drawable.custom_dialog_btn_right_selector);
        			}
        		} else if(positiveButton.getVisibility() == View.VISIBLE){
        			positiveButton.setBackgroundResource(R.drawable.custom_dialog_btn_right_selector);
        			negativeButton.setBackgroundResource(R.drawable.custom_dialog_btn_left_selector);
        		} else {
        			negativeButton.setBackgroundResource(R.drawable.custom_dialog_btn_left_selector);
        		}
        	} else if(neutralButton.getVisibility() == View.VISIBLE){
        		if(positiveButton.getVisibility() == View.VISIBLE){
        			positiveButton.setBackgroundResource(R.drawable.custom_dialog_btn_right_selector);
        			neutralButton.setBackgroundResource(R.drawable.custom_dialog_btn_left_selector);
        		} else {
        			neutralButton.setBackgroundResource(R.drawable.custom_dialog_btn_left_selector);
        		}
        	} else if(positiveButton.getVisibility() == View.VISIBLE){
    			positiveButton.setBackgroundResource(R.drawable.custom_dialog_btn_left_selector);
    		}
        	
            hasButtons = true;
        }
        
        return hasButtons;
    }

    /**
     * Before show this only stores the title; after show it also updates the title view, which
     * exists only if the title was non-empty at show time.
     */
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setMessageCentered(boolean messageCentered) {
        this.messageCentered = messageCentered;
    }

    public void setCenterVertically(boolean centerVertically) {
        this.centerVertically = centerVertically;
    }

    public void setTitleHighlighted(boolean titleHighlighted) {
        this.titleHighlighted = titleHighlighted;
    }

    /**
     * Same store-then-update pattern as setTitle. The message view is found during show even when
     * the message was null, and this call sets its text without changing its visibility.
     */
    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    /**
     * Set a listener to be invoked when a button of the dialog is pressed.
     *
     * @param whichButton Which button to set the listener on, can be one of
     * {@link DialogInterface#BUTTON_POSITIVE}, {@link DialogInterface#BUTTON_NEGATIVE}, or
     * {@link DialogInterface#BUTTON_NEUTRAL}
     * @param text The text to display in the button.
     * @param listener The {@link DialogInterface.OnClickListener} to use.
     * @param msg The {@link Message} to be sent when clicked.
     */
    public void setButton(int whichButton, CharSequence text,
            DialogInterface.OnClickListener listener, Message msg) {

        // Without an explicit Message, the listener is wrapped in a handler message whose what is
        // the button constant and obj the listener; ButtonHandler unpacks it on click. With
        // neither a message nor a listener, the stored message is null and a click runs only the
        // dismiss logic.
        if (msg == null && listener != null) {
            msg = handler.obtainMessage(whichButton, listener);
        }

        switch (whichButton) {

            case DialogInterface.BUTTON_POSITIVE:
                positiveButtonText = text;
                positiveButtonMessage = msg;
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                negativeButtonText = text;
                negativeButtonMessage = msg;
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                neutralButtonText = text;
                neutralButtonMessage = msg;
                break;

            // Any value other than the three DialogInterface button constants is rejected.
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    public void setIconResource(int resourceId) {
        iconResource = resourceId;

        // After show, 0 hides the icon view at once and a positive id replaces its image; negative
        // ids only update the stored field.
        if (iconView != null) {
            if (resourceId > 0) {
                iconView.setImageResource(iconResource);
            } else if (resourceId == 0) {
                iconView.setVisibility(View.GONE);
            }
        }
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;

        // A null drawable is stored but leaves the displayed icon unchanged.
        if (iconView != null) {
            if (icon != null) {
                iconView.setImageDrawable(icon);
            }
        }
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    /**
     * Interface definition for a callback to be invoked when a button is pressed.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Message.obtain copies the stored template, since a Message can be sent only once and
            // the template must survive for later clicks.
            Message m = null;
            if (v == positiveButton && positiveButtonMessage != null) {
                m = Message.obtain(positiveButtonMessage);
            } else if (v == negativeButton && negativeButtonMessage != null) {
                m = Message.obtain(negativeButtonMessage);
            } else if (v == neutralButton && neutralButtonMessage != null) {
                m = Message.obtain(neutralButtonMessage);
            }
            if (m != null) {
                m.sendToTarget();
            }

            // Post a message so we dismiss after the above handlers are
            // executed
            if (cancelable  ||
					v != positiveButton) {
            	// The dismiss request is queued on the same handler after the button message. When
            	// that message also targets this handler, the listener therefore runs before
            	// dismiss. Dismissal is skipped only for the positive button while cancelable is
            	// false.
            	handler.obtainMessage(ButtonHandler.DISMISS_MESSAGE, dialog).sendToTarget();   
			}
        }
    };

    /**
     * Handler to process DialogInterface button clicks
     */
    private static final class ButtonHandler extends Handler {

        // Button clicks have Message.what as the BUTTON{1,2,3} constant
        private static final int DISMISS_MESSAGE = 1;

        /**
         * Held weakly, so the handler alone does not keep the dialog reachable; a listener can
         * receive null if the dialog has already been collected.
         */
        private WeakReference<DialogInterface> dialogRef;

        public ButtonHandler(DialogInterface dialog) {
            dialogRef = new WeakReference<DialogInterface>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            // DialogInterface button constants are negative (-1, -2, -3), so DISMISS_MESSAGE (1)
            // cannot collide with them. Button messages carry the listener in obj, while the
            // dismiss message carries the dialog itself; any other what value is ignored.
            switch (msg.what) {

                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(dialogRef.get(), msg.what);
                    break;

                case DISMISS_MESSAGE:
                    ((DialogInterface) msg.obj).dismiss();
                    break;
            }
        }
    }

    /**
     * Contains information about all the dialog fields.
     */
    public static class DialogParams {
        public final Context context;
        public final LayoutInflater inflater;

        public Drawable icon;
        /**
         * Defaults to 0, and apply passes any value of 0 or more to setIconResource. By default,
         * then, the icon is hidden when a title is shown and no drawable is given.
         */
        public int iconId = 0;
        public CharSequence title;
        public CharSequence message;

        public CharSequence[] items;
        public Drawable[] itemIcons;
        public int[] itemTextIds;
        public int[] itemIconIds;
        public boolean[] checkedItems;
        public boolean multiChoice;
        public boolean singleChoice;
        /**
         * -1 means no preselected row; createListView copies it into the controller.
         */
        public int checkedItem = -1;

        public ListAdapter adapter;
        public boolean cancelable;
        public boolean dismissible;
        public boolean centerMessage;
        public boolean centerVertically;
        public boolean titleHighlighted;
        public View view;

        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnClickListener itemClickListener;
        public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
        public AdapterView.OnItemSelectedListener itemSelectedListener;

        public CharSequence positiveButtonText;
        public DialogInterface.OnClickListener positiveButtonListener;
        public CharSequence negativeButtonText;
        public DialogInterface.OnClickListener negativeButtonListener;
        public CharSequence neutralButtonText;
        public DialogInterface.OnClickListener neutralButtonListener;

        public DialogParams(Context context) {
            this.context = context;
            // Both flags start true; apply copies cancelable into the controller.
            this.dismissible = true;
            this.cancelable = true;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Must run before the controller's show, since the layout is built from this state then.
         * Null title, message, icon, button texts and view are skipped, which keeps the
         * controller's own values. Buttons go through setButton with a null Message, so the
         * controller's handler wraps their listeners.
         */
        public void apply(DialogController setter) {
            setter.setCancelable(cancelable);
            setter.setMessageCentered(centerMessage);
            setter.setTitleHighlighted(titleHighlighted);
            setter.setCenterVertically(centerVertically);

            if (title != null) {
                setter.setTitle(title);
            }

            if (icon != null) {
                setter.setIcon(icon);
            }

            if (iconId >= 0) {
                setter.setIconResource(iconId);
            }

            if (message != null) {
                setter.setMessage(message);
            }

            if (positiveButtonText != null) {
                setter.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText,
                        positiveButtonListener, null);
            }

            if (negativeButtonText != null) {
                setter.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText,
                        negativeButtonListener, null);
            }

            if (neutralButtonText != null) {
                setter.setButton(DialogInterface.BUTTON_NEUTRAL, neutralButtonText,
                        neutralButtonListener, null);
            }

            if (view != null) {
                setter.setCustomView(view);
            }

            // A list is built when item text ids, items or an adapter is given.
            if (itemTextIds != null || items != null || adapter != null) {
                createListView(setter);
            }
        }

        private void createListView(final DialogController dialog) {
            // The list layout is inflated without a parent; its root LinearLayout later becomes
            // the list's container in setupContent.
            final ListView listView = (ListView) ((LinearLayout)inflater.inflate(dialog.listLayoutId,null))
                    .findViewById(R.id.select_dialog_listview);

            ListAdapter adapter;
            // Multi-choice uses items with the multi-choice row layout and ignores any caller
            // adapter and item icons. Each time a row is bound, a true entry in checkedItems marks
            // it checked again in the ListView.
            if (multiChoice) {
                adapter = new ArrayAdapter<CharSequence>(context, dialog.multiChoiceLayoutId,
                        R.id.text1, items) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        if (checkedItems != null) {
                            boolean isItemChecked = checkedItems[position];
                            if (isItemChecked) {
                            	listView.setItemChecked(position, true);
                            }
                        }
                        return view;
                    }
                };
            } else {
                // Otherwise the row layout depends on singleChoice, and the adapter is chosen in
                // this order: the icon adapter when any item icons are given, then the caller's
                // adapter, then a plain array adapter over items.
                int layoutId = (singleChoice) ? dialog.singleChoiceLayoutId : dialog.listItemLayoutId;

                if (itemIcons != null || itemIconIds != null) {
                    adapter = new ImageTextAdapter(dialog);
                } else {
                    adapter = (this.adapter != null) ? this.adapter
                            : new ArrayAdapter<CharSequence>(context,
                            layoutId, R.id.text1, items);
                }
            }

            dialog.listAdapter = adapter;
            dialog.checkedItem = checkedItem;

            // itemClickListener takes precedence, so multiChoiceListener is used only when no item
            // click listener is set. A plain item click dismisses the dialog right after the
            // callback, while single-choice clicks leave it open.
            if (itemClickListener != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        itemClickListener.onClick(dialog.dialog, position);
                        if (!singleChoice) {
                            dialog.dialog.dismiss();
                        }
                    }
                });
            } else if (multiChoiceListener != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        if (checkedItems != null) {
                            // By the time onItemClick runs, ListView has already toggled the row.
                            // Copying its state keeps the caller's checkedItems array in step with
                            // the UI before the listener is told.
                            checkedItems[position] = listView.isItemChecked(position);
                        }
                        multiChoiceListener.onClick(dialog.dialog, position, listView
                                .isItemChecked(position));
                    }
                });
            }
            if (itemSelectedListener != null) {
                listView.setOnItemSelectedListener(itemSelectedListener);
            }
            // Choice mode must be set for setItemChecked to take effect; without either flag the
            // list keeps its default no-choice mode.
            if (singleChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
            else if (multiChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            }

            // Handing the list to the controller is the last step; setupContent and setupList use
            // it during show.
            dialog.listView = listView;
        }

        /**
         * Rows pair an icon with text: drawable icons go with items as text, and resource icon ids
         * go with itemTextIds. The count follows the icon array, so the matching text array must
         * be at least as long.
         */
        private class ImageTextAdapter extends BaseAdapter {

            DialogController dialog;

            public ImageTextAdapter(DialogController dialog) {
                this.dialog = dialog;
            }

            @Override
            public int getCount() {
                return itemIcons != null ? itemIcons.length : itemIconIds.length;
            }

            @Override
            public Object getItem(int position) {
                // Both the item and its id are simply the row position.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled convertView is reused as is; only its image and text are rewritten.
                View view = convertView != null ? convertView : inflater
                        .inflate(dialog.imageItemLayoutId, null);

                ImageView icon = (ImageView) view.findViewById(R.id.image1);
                TextView text1 = (TextView) view.findViewById(R.id.text1);
                if (itemIcons != null) {
                    text1.setText(items[position]);
                    if (position < itemIcons.length) {
                        icon.setImageDrawable(itemIcons[position]);
                    }
                } else if (itemIconIds != null) {
                    text1.setText(itemTextIds[position]);
                    if (position < itemIconIds.length) {
                        icon.setImageResource(itemIconIds[position]);
                    }
                }

                return view;
            }

        }

    }
}

/*
 * Runs one chat session. It reads the session id, type and optional customization from its
 * arguments, loads a page of stored messages, and keeps a list that the adapter renders through a
 * view holder chosen per message. Outgoing messages, from the text box or from actions via
 * Container, are appended before sending, and the list refreshes again when the send callback
 * arrives. Incoming messages come through an observer that is registered in onCreateView, removed
 * in onDestroyView and filtered to this session. Each action gets its index at setup, and that
 * index lets activity and permission results find their action again.
 */
package com.vallavo.session.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.vallavo.common.adapter.TAdapterDelegate;
import com.vallavo.common.adapter.TViewHolder;
import com.vallavo.module.list.MsgAdapter;
import com.vallavo.session.Container;
import com.vallavo.session.SessionCustomization;
import com.vallavo.session.SessionHelper;
import com.vallavo.session.actions.BaseAction;
import com.vallavo.session.viewholder.MsgViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat: its messages, the text input and the actions under "+". Messages are sent through the
 * IM message service; those that arrive for this chat are added to the list.
 */
public class MessageFragment extends Fragment implements Container.MessageSender, TAdapterDelegate {

    /**
     * The current session. reload replaces it, and the observer filter and the unread clearing
     * both read it.
     */
    private String sessionId;
    private SessionTypeEnum sessionType;
    private List<BaseAction> actions;

    /**
     * Shared with MsgAdapter, which is built on this same list; each change is followed by
     * notifyDataSetChanged, here through refresh or loadMessages.
     */
    private final List<IMMessage> items = new ArrayList<>();
    private MsgAdapter adapter;
    private ListView messageListView;
    private EditText messageEditText;
    private GridView actionsGrid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nim_message_fragment, container, false);
        messageListView = (ListView) view.findViewById(R.id.messageListView);
        messageEditText = (EditText) view.findViewById(R.id.editTextMessage);
        actionsGrid = (GridView) view.findViewById(R.id.actionsGrid);
        // The adapter must exist before parseArguments runs, because loadMessages notifies it.
        adapter = new MsgAdapter(getActivity(), items, this);
        messageListView.setAdapter(adapter);
        view.findViewById(R.id.buttonSendMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTextSend();
            }
        });
        view.findViewById(R.id.buttonMoreFunction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionsGrid.setVisibility(actionsGrid.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        actionsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Grid positions match action indexes, because ActionsAdapter lists the actions in
                // order.
                actions.get(position).onClick();
            }
        });
        // Runs after the views are found, because it sets the grid adapter and clears the message
        // list.
        parseArguments();
        // true registers the observer; onDestroyView passes false with the same observer object to
        // remove it.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the session's unread count each time the chat comes back to the foreground.
        NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, sessionType);
    }

    /** Shows another chat in this fragment. */
    public void reload(String sessionId, SessionTypeEnum sessionType) {
        // Written back into the arguments so that parseArguments, and a fragment recreated from
        // these arguments, see the new session.
        getArguments().putString("account", sessionId);
        getArguments().putSerializable("type", sessionType);
        parseArguments();
        NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, sessionType);
    }

    private void parseArguments() {
        sessionId = getArguments().getString("account");
        sessionType = (SessionTypeEnum) getArguments().getSerializable("type");
        SessionCustomization customization = (SessionCustomization) getArguments().getSerializable("customization");
        if (customization == null) {
            customization = SessionHelper.getCustomization();
        }
        // Falls back to an empty list when neither the arguments nor SessionHelper supply actions,
        // so the grid shows nothing instead of failing on null.
        actions = customization != null && customization.actions != null ? customization.actions : new ArrayList<BaseAction>();
        Container container = new Container(getActivity(), sessionId, sessionType, this);
        // The index is set from the position so that results for this action's request codes can
        // be routed back to it in onActivityResult.
        for (int i = 0; i < actions.size(); i++) {
            actions.get(i).setIndex(i);
            actions.get(i).setContainer(container);
        }
        actionsGrid.setAdapter(new ActionsAdapter());
        loadMessages();
    }

    private void loadMessages() {
        // Cleared and redrawn first, so the old chat disappears while the query runs.
        items.clear();
        adapter.notifyDataSetChanged();
        // Asks the service for a page of up to 100 messages starting at offset 0.
        NIMClient.getService(MsgService.class).queryMessageList(sessionId, sessionType, 0, 100)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                        // On failure, messages is null and the list stays empty.
                        if (messages != null) {
                            items.clear();
                            items.addAll(messages);
                            refresh();
                        }
                    }
                });
    }

    private void onTextSend() {
        String text = messageEditText.getText().toString();
        // Only blank text is rejected; the untrimmed text is what gets sent.
        if (TextUtils.isEmpty(text.trim())) {
            Toast.makeText(getActivity(), "不能发送空白消息", Toast.LENGTH_SHORT).show();
            return;
        }
        sendMessage(MessageBuilder.createTextMessage(sessionId, sessionType, text));
        messageEditText.setText("");
    }

    @Override
    public void sendMessage(final IMMessage message) {
        // Public for Container, whose actions may pass null, which is ignored here.
        if (message == null) {
            return;
        }
        // Shown at once. refresh runs again in the callback whatever the code, so the row is
        // redrawn once the send finishes.
        items.add(message);
        refresh();
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                // getActivity is null if the fragment was detached before the callback arrived, so
                // no toast is shown then.
                if (code != 200 && getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.text_im_msg_failed, Toast.LENGTH_SHORT).show();
                }
                refresh();
            }
        });
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        // Keeps the newest, last row in view after each change.
        messageListView.setSelection(items.size() - 1);
    }

    private final Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage m : messages) {
                // The observer receives messages from every session, so a message is added only
                // when both its id and its type match this chat.
                if (TextUtils.equals(m.getSessionId(), sessionId) && m.getSessionType() == sessionType) {
                    items.add(m);
                }
            }
            refresh();
        }
    };

    /** Hands a result to the action whose index its request code carries. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Decodes the code as ((index + 1) << 8) | code. Example: 0x20B gives index 1 and code
        // 0x0B, which is 11, PickImageAction's camera code.
        int index = (requestCode >> 8) - 1;
        // A code with nothing above the low byte decodes to -1 and is dropped, as is an index past
        // the end of the list.
        if (index >= 0 && index < actions.size()) {
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Uses the same encoding as activity results, so each permission answer reaches the action
        // that asked for it.
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < actions.size()) {
            actions.get(index).onRequestPermissionResult(requestCode & 0xff, permissions, grantResults);
        }
    }

    @Override
    public int getViewTypeCount() {
        // the registered holders and the one for unknown messages
        return MsgViewHolderFactory.getCount() + 1;
    }

    @Override
    public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
        return MsgViewHolderFactory.getViewHolder(items.get(position));
    }

    @Override
    public boolean enabled(int position) {
        // No row of the message list is clickable as a list item.
        return false;
    }

    /**
     * Reads the actions field on each call, and parseArguments sets a new instance after every
     * reload.
     */
    private class ActionsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return actions.size();
        }

        @Override
        public Object getItem(int position) {
            return actions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.nim_actions_item, parent, false);
            }
            ((ImageView) convertView.findViewById(R.id.imageView)).setImageResource(actions.get(position).getIconResId());
            ((TextView) convertView.findViewById(R.id.textView)).setText(actions.get(position).getTitleId());
            return convertView;
        }
    }
}

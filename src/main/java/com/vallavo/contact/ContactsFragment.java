package com.vallavo.contact;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telradex.cuotiben.R;
import com.vallavo.contact.core.item.AbsContactItem;
import com.vallavo.contact.core.item.ContactItem;
import com.vallavo.contact.core.item.ContactItemFilter;
import com.vallavo.contact.core.item.ItemTypes;
import com.vallavo.contact.core.item.SearchItem;
import com.vallavo.contact.core.item.QRItem;
import com.vallavo.contact.core.model.ContactDataAdapter;
import com.vallavo.contact.core.model.ContactGroupStrategy;
import com.vallavo.contact.core.provider.ContactDataProvider;
import com.vallavo.contact.core.viewholder.ContactHolder;
import com.vallavo.contact.core.viewholder.ContactSearchHolder;
import com.vallavo.contact.core.viewholder.LabelHolder;
import com.vallavo.contact.core.viewholder.QRHolder;
import com.vallavo.contact.core.viewholder.TextHolder;
import com.vallavo.datacache.FriendDataCache;
import com.vallavo.datacache.NimUIKit;
import com.vallavo.uinfo.UserInfoHelper;
import com.vallavo.uinfo.UserInfoObservable;

import java.util.List;

/**
 * The user's friends A-Z, under the function rows of the customization. The friends are fetched
 * again when it opens, and the list reloads when they or their profiles change.
 */
public class ContactsFragment extends Fragment {

    private static final class ContactsGroupStrategy extends ContactGroupStrategy {
        ContactsGroupStrategy() {
            add(GROUP_NULL, -1, "");
            addABC(0);
            add("#", 1, "#");
        }
    }

    protected ContactDataAdapter adapter;
    protected ContactsCustomization customization;
    private ContactEventListener contactEventListener;

    public void setContactsCustomization(ContactsCustomization customization) {
        this.customization = customization;
        if (customization != null && adapter != null) {
            adapter.addViewHolder(0, customization.getFuncViewHolderClass());
            load();
        }
    }

    public void setContactEventListener(ContactEventListener contactEventListener) {
        this.contactEventListener = contactEventListener;
    }

    public void setContactItemFilter(ContactItemFilter filter) {
        adapter.setFilter(filter);
    }

    public void reload(boolean reload) {
        adapter.load(reload);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nim_contacts, container, false);
        ListView listView = (ListView) view.findViewById(R.id.contact_list_view);
        listView.setEmptyView(view.findViewById(R.id.contact_empty));
        adapter = new ContactDataAdapter(getActivity(), new ContactsGroupStrategy(), new ContactDataProvider(ItemTypes.FRIEND)) {
            @Override
            protected List<AbsContactItem> createExtraItems() {
                return customization == null ? null : customization.getFuncItems();
            }
        };
        adapter.addViewHolder(ItemTypes.LABEL, LabelHolder.class);
        adapter.addViewHolder(ItemTypes.FRIEND, ContactHolder.class);
        adapter.addViewHolder(ItemTypes.TEAM, ContactHolder.class);
        adapter.addViewHolder(ItemTypes.TEXT, TextHolder.class);
        adapter.addViewHolder(ItemTypes.SEARCH, ContactSearchHolder.class);
        adapter.addViewHolder(ItemTypes.QR, QRHolder.class);
        if (customization != null) {
            adapter.addViewHolder(0, customization.getFuncViewHolderClass());
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                AbsContactItem item = (AbsContactItem) adapter.getItem(position);
                if (item instanceof ContactItem) {
                    ContactItem contactItem = (ContactItem) item;
                    String contactId = contactItem.getContact().getContactId();
                    if (item.getItemType() == ItemTypes.TEAM) {
                        getListener().onTeamClick(getActivity(), contactId);
                    } else {
                        getListener().onItemClick(getActivity(), contactId);
                    }
                } else if (customization != null && (item.getItemType() == 0 || item instanceof SearchItem || item instanceof QRItem)) {
                    customization.onFuncItemClick(item);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                AbsContactItem item = (AbsContactItem) adapter.getItem(position);
                if (item instanceof ContactItem && item.getItemType() == ItemTypes.FRIEND) {
                    getListener().onItemLongClick(getActivity(), ((ContactItem) item).getContact().getContactId());
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        load();
        FriendDataCache.getInstance().registerFriendDataChangedObserver(friendDataChangedObserver, true);
        FriendDataCache.getInstance().buildCache();
        UserInfoHelper.registerObserver(userInfoObserver);
    }

    protected void load() {
        reload(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FriendDataCache.getInstance().registerFriendDataChangedObserver(friendDataChangedObserver, false);
        UserInfoHelper.unregisterObserver(userInfoObserver);
    }

    private ContactEventListener getListener() {
        return contactEventListener != null ? contactEventListener : NimUIKit.getContactEventListener();
    }

    private final FriendDataCache.FriendDataChangedObserver friendDataChangedObserver = new FriendDataCache.FriendDataChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            load();
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            load();
        }

        @Override
        public void onAddUserToBlackList(List<String> accounts) {
            load();
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> accounts) {
            load();
        }
    };

    private final UserInfoObservable.UserInfoObserver userInfoObserver = new UserInfoObservable.UserInfoObserver() {
        @Override
        public void onUserInfoChanged(List<String> accounts) {
            adapter.notifyDataSetChanged();
        }
    };
}

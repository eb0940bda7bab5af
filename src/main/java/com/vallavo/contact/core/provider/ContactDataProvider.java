package com.vallavo.contact.core.provider;

import android.text.TextUtils;

import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.vallavo.contact.core.item.AbsContactItem;
import com.vallavo.contact.core.item.ContactItem;
import com.vallavo.contact.core.item.ItemTypes;
import com.vallavo.contact.core.model.IContact;
import com.vallavo.contact.core.query.IContactDataProvider;
import com.vallavo.contact.core.query.TextQuery;
import com.vallavo.contact.core.util.ContactHelper;
import com.vallavo.datacache.NimUserInfoCache;
import com.vallavo.datacache.TeamDataCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Friends (ItemTypes.FRIEND) and teams (TEAM: all, NORMAL_TEAM, ADVANCED_TEAM) from the caches,
 * as contact rows whose name contains the query text.
 */
public class ContactDataProvider implements IContactDataProvider {

    private final int[] itemTypes;

    public ContactDataProvider(int... itemTypes) {
        this.itemTypes = itemTypes;
    }

    @Override
    public List<AbsContactItem> provide(TextQuery query) {
        List<AbsContactItem> items = new ArrayList<>();
        for (int itemType : itemTypes) {
            if (itemType == ItemTypes.FRIEND) {
                for (NimUserInfo user : NimUserInfoCache.getInstance().getFriendUserInfos()) {
                    addIfMatch(items, new ContactItem(ContactHelper.createContact(user), ItemTypes.FRIEND), query);
                }
            } else {
                for (Team team : TeamDataCache.getInstance().getAllTeams()) {
                    if (itemType == ItemTypes.TEAM
                            || (itemType == ItemTypes.NORMAL_TEAM) == (team.getType() == TeamTypeEnum.Normal)) {
                        addIfMatch(items, new ContactItem(createTeamContact(team), ItemTypes.TEAM), query);
                    }
                }
            }
        }
        return items;
    }

    private static void addIfMatch(List<AbsContactItem> items, ContactItem item, TextQuery query) {
        String name = item.getContact().getDisplayName();
        if (query == null || TextUtils.isEmpty(query.text) || (name != null && name.contains(query.text))) {
            items.add(item);
        }
    }

    private static IContact createTeamContact(final Team team) {
        return new IContact() {
            @Override
            public String getContactId() {
                return team.getId();
            }

            @Override
            public int getContactType() {
                return ItemTypes.TEAM;
            }

            @Override
            public String getDisplayName() {
                return TeamDataCache.getInstance().getTeamName(team.getId());
            }
        };
    }
}

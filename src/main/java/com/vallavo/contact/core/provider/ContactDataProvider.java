/*
 * Gathers contact rows for each item type given, in that order, from the friend and team caches,
 * keeping rows whose name contains the query text. A type listed twice yields its rows twice.
 * Friend rows carry their UserInfo in studentInfo; team rows are always typed ItemTypes.TEAM,
 * whichever team type selected them.
 */
package com.vallavo.contact.core.provider;

import android.text.TextUtils;

import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.common.UserInfo2ImInfo;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.vallavo.contact.core.item.AbsContactItem;
import com.vallavo.contact.core.item.ContactItem;
import com.vallavo.contact.core.item.ItemTypes;
import com.vallavo.contact.core.model.IContact;
import com.vallavo.contact.core.query.IContactDataProvider;
import com.vallavo.contact.core.query.TextQuery;
import com.vallavo.contact.core.util.ContactHelper;
import com.vallavo.datacache.FriendDataCache;
import com.vallavo.datacache.TeamDataCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Friends (ItemTypes.FRIEND, as the app's server lists them) and teams (TEAM: all, NORMAL_TEAM, ADVANCED_TEAM) from the caches,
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
                for (UserInfo user : FriendDataCache.getInstance().getFriends()) {
                    ContactItem item = new ContactItem(ContactHelper.createContact(new UserInfo2ImInfo(user)), ItemTypes.FRIEND);
                    item.studentInfo = user;
                    addIfMatch(items, item, query);
                }
            } else {
                for (Team team : TeamDataCache.getInstance().getAllTeams()) {
                    // TEAM keeps every team. Otherwise the two booleans must agree: for
                    // NORMAL_TEAM only Normal teams pass, and for any other non-FRIEND type, such
                    // as ADVANCED_TEAM, only teams whose type isn't Normal.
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
        // A null query or empty text matches every row; otherwise the match is a case-sensitive
        // substring test, and a row with a null name is dropped.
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
                // Looked up in the team cache on each call rather than captured, so a renamed team
                // shows its new name.
                return TeamDataCache.getInstance().getTeamName(team.getId());
            }
        };
    }
}

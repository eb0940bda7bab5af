/*
 * Collects contact rows and, on build, puts them in display order with a label row before each
 * titled group. add appends each row both to added, the full history, and to items, the display
 * list. build regroups all of added through the group strategy and rewrites items, so rows added
 * after a build sit unsorted at the end of items until the next build. getCount and getItem read
 * only items.
 */
package com.vallavo.contact.core.model;

import com.vallavo.contact.core.item.AbsContactItem;
import com.vallavo.contact.core.item.ContactItem;
import com.vallavo.contact.core.item.LabelItem;
import com.vallavo.contact.core.query.PinYin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Contact rows kept in a list. Within a group, persons and teams are sorted by name; other rows
 * keep the order they were added in.
 */
public class ContactDataList extends AbsContactDataList {

    /**
     * Every row ever added, in arrival order; never cleared, so each build regroups all rows from
     * scratch.
     */
    private final List<AbsContactItem> added = new ArrayList<>();
    private final List<AbsContactItem> items = new ArrayList<>();

    public ContactDataList(ContactGroupStrategy groupStrategy) {
        super(groupStrategy);
    }

    @Override
    public void add(AbsContactItem item) {
        added.add(item);
        items.add(item);
    }

    @Override
    public void build() {
        Map<String, List<AbsContactItem>> groups = new LinkedHashMap<>();
        for (AbsContactItem item : added) {
            String group = groupStrategy.belongs(item);
            if (!groups.containsKey(group)) {
                groups.put(group, new ArrayList<AbsContactItem>());
            }
            groups.get(group).add(item);
        }
        List<String> names = new ArrayList<>(groups.keySet());
        // Groups sort by the strategy's order, then by name: with "?" at -1 and A to Z at 0, "?"
        // comes first, then A, B and so on, and groups the strategy doesn't know
        // (Integer.MAX_VALUE) come last.
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int d = Integer.compare(groupStrategy.getOrder(a), groupStrategy.getOrder(b));
                return d != 0 ? d : a.compareTo(b);
            }
        });
        items.clear();
        for (String name : names) {
            List<AbsContactItem> rows = groups.get(name);
            Collections.sort(rows, new Comparator<AbsContactItem>() {
                @Override
                public int compare(AbsContactItem a, AbsContactItem b) {
                    // Any pair that isn't two ContactItems counts as equal, and Collections.sort
                    // is stable, so such rows keep their added order.
                    if (a instanceof ContactItem && b instanceof ContactItem) {
                        return sortKey((ContactItem) a).compareTo(sortKey((ContactItem) b));
                    }
                    return 0;
                }
            });
            String title = groupStrategy.getTitle(name);
            // A null or empty title adds no label row.
            if (title != null && !title.isEmpty()) {
                items.add(new LabelItem(title));
            }
            items.addAll(rows);
        }
    }

    /**
     * "Bob" gives "BBob"; a null name is keyed as the text "null" through String.valueOf.
     */
    private static String sortKey(ContactItem item) {
        String name = String.valueOf(item.getContact().getDisplayName());
        return PinYin.getLeadingLo(name) + name;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AbsContactItem getItem(int position) {
        return items.get(position);
    }
}

/*
 * Runs one load: pulls the provider's rows for the query, drops those the filter rejects, adds the
 * rest to the given list, builds it and hands it to the host. setHost must come before run, since
 * run asks the host about cancelling for each row and then delivers the result.
 */
package com.vallavo.contact.core.model;

import com.vallavo.contact.core.item.AbsContactItem;
import com.vallavo.contact.core.item.ContactItemFilter;
import com.vallavo.contact.core.query.IContactDataProvider;
import com.vallavo.contact.core.query.TextQuery;

/**
 * Fills a contact list from a provider for a query, off the UI thread; its host receives the list
 * and can cancel it.
 */
public class ContactDataTask {

    public interface Host {
        void onData(ContactDataTask task, AbsContactDataList datas, boolean more, int errorPosition);

        boolean isCancelled(ContactDataTask task);
    }

    private final TextQuery query;
    private final IContactDataProvider dataProvider;
    private final ContactItemFilter filter;
    private Host host;

    public ContactDataTask(TextQuery query, IContactDataProvider dataProvider, ContactItemFilter filter) {
        this.query = query;
        this.dataProvider = dataProvider;
        this.filter = filter;
    }

    public void setHost(Host host) {
        this.host = host;
    }

    public void run(AbsContactDataList datas) {
        for (AbsContactItem item : dataProvider.provide(query)) {
            // On cancel the list is left unbuilt and onData is never called; an empty result never
            // checks.
            if (host.isCancelled(this)) {
                return;
            }
            // A filter returning true excludes the row.
            if (filter == null || !filter.filter(item)) {
                datas.add(item);
            }
        }
        datas.build();
        host.onData(this, datas, false, -1);
    }
}

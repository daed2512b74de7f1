/*
 * Persists a group of ThirdPartyAccount items with a name and a title as a Realm object. Every
 * public getter, and setName, goes through the interface methods a to f, so a subclass that
 * overrides them can intercept those reads and writes.
 */
package com.alletra.kiinii.account.data.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.AccountGroupRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * 三方账号列表
 */

public class AccountGroup extends RealmObject implements AccountGroupRealmProxyInterface {

    private RealmList<ThirdPartyAccount> items;

    private String name;
    private String title;

    public AccountGroup() {
        // Only proxy instances get the Realm object context injected, so a plain new AccountGroup
        // stays unmanaged.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getTitle() {
        return f();
    }

    public RealmList<ThirdPartyAccount> getItems() {
        return d();
    }

    public String getName() {
        return e();
    }

    public void setName(String str) {
        b(str);
    }

    /**
     * Items and title have no public setter here; only a and c write them.
     */
    @Override
    public void a(RealmList list) {
        items = list;
    }

    @Override
    public void b(String str) {
        name = str;
    }

    @Override
    public void c(String str) {
        title = str;
    }

    @Override
    public RealmList d() {
        return this.items;
    }

    @Override
    public String e() {
        return this.name;
    }

    @Override
    public String f() {
        return this.title;
    }
}

/*
 * Realm-persisted record holding an id, a name and a list of ThirdPartyAccount entries. The public
 * getters and setName delegate to the short-named overrides, which read or write the fields
 * directly. There is no public setId, so id is written through o.
 */
package com.alletra.kiinii.account.data.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.g;
import io.realm.internal.RealmObjectProxy;

/**
 * 第三方账号列表
 */

public class AccountList extends RealmObject implements g {

    private String id;
    private String name;
    private RealmList<ThirdPartyAccount> accounts;

    /**
     * Runs only when this object is a RealmObjectProxy subclass, so the proxy gets its object
     * context injected while it is being constructed.
     */
    public AccountList() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public RealmList<ThirdPartyAccount> getAccounts() {
        return g();
    }

    public String getId() {
        return n();
    }

    public String getName() {
        return l();
    }

    public void setName(String name) {
        f(name);
    }

    @Override
    public void b(RealmList<ThirdPartyAccount> accounts) {
        this.accounts = accounts;
    }

    @Override
    public void f(String name) {
        this.name = name;
    }

    @Override
    public RealmList<ThirdPartyAccount> g() {
        return accounts;
    }

    @Override
    public String l() {
        return name;
    }

    @Override
    public String n() {
        return id;
    }

    @Override
    public void o(String id) {
        this.id = id;
    }
}

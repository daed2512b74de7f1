// Stand-in for Realm's generated accessor interface of AccountList (annotation-processor output).
package io.realm;

import com.alletra.kiinii.account.data.model.ThirdPartyAccount;

public interface g {
    void b(RealmList<ThirdPartyAccount> accounts);

    void f(String name);

    RealmList<ThirdPartyAccount> g();

    String l();

    String n();

    void o(String id);
}

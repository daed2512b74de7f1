// Stand-in for Realm's generated accessor interface of AccountGroup (annotation-processor output).
package io.realm;

public interface AccountGroupRealmProxyInterface {
    void a(RealmList list);

    void b(String name);

    void c(String title);

    RealmList d();

    String e();

    String f();
}

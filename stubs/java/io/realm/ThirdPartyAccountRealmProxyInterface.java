// Stand-in for Realm's generated accessor interface of ThirdPartyAccount (annotation-processor
// output; the io/realm/e_2.java in the tree belongs to another model and stays out of the build).
package io.realm;

public interface ThirdPartyAccountRealmProxyInterface {
    String a();

    String c();

    void d(String accessToken);

    void e(String uid);

    String h();

    void j(String expiresIn);

    void k(String loginType);

    String p();
}

/*
 * Realm-persisted credentials of one third-party login: login type, uid, access token, expiry and
 * a selection flag. Each of the four string values has a public getter and setter that call a
 * short-named override, and that override reads or writes the backing field. Either constructor
 * injects the Realm object context first when the instance is a RealmObjectProxy.
 */
package com.alletra.kiinii.account.data.model;

import io.realm.RealmObject;
import io.realm.ThirdPartyAccountRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Public getters and setters go through the interface accessors, except valid, which isSelected and
 * setSelected read and write directly.
 */
public class ThirdPartyAccount extends RealmObject implements ThirdPartyAccountRealmProxyInterface {
    private String loginType;
    private String uid;
    private String accessToken;
    /**
     * Kept as an unparsed string, exactly as it was passed in.
     */
    private String expiresIn;// 过期时间
    private boolean valid;

    public ThirdPartyAccount() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Sets the four fields through the accessors; valid stays false until setSelected is called.
     */
    public ThirdPartyAccount(String loginType, String uid, String accessToken, String expiresIn) {
        // The context is injected before the four setters run, so the accessors below already work
        // with it in place.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Values go through the overridable accessors rather than straight into the fields, so a
        // proxy subclass that overrides k, e, d and j receives them.
        k(loginType);
        e(uid);
        d(accessToken);
        j(expiresIn);
    }

    @Override
    public String a() {
        return loginType;
    }

    @Override
    public String c() {
        return expiresIn;
    }

    @Override
    public void d(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public void e(String uid) {
        this.uid = uid;
    }

    @Override
    public String h() {
        return accessToken;
    }

    @Override
    public void j(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    @Override
    public void k(String loginType) {
        this.loginType = loginType;
    }

    @Override
    public String p() {
        return uid;
    }

    public String getUid() {
        return p();
    }

    public String getAccessToken() {
        return h();
    }

    public String getExpiresIn() {
        return c();
    }

    public String getLoginType() {
        return a();
    }

    public boolean isSelected() {
        return valid;
    }

    public void setUid(String uid) {
        e(uid);
    }

    public void setAccessToken(String accessToken) {
        d(accessToken);
    }

    public void setSelected(boolean valid) {
        this.valid = valid;
    }

    public void setExpiresIn(String expiresIn) {
        j(expiresIn);
    }

    public void setLoginType(String loginType) {
        k(loginType);
    }
}

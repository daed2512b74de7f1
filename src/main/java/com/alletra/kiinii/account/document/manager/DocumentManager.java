package com.alletra.kiinii.account.document.manager;

import com.alletra.kiinii.account.data.model.AccountList;
import com.alletra.kiinii.account.data.model.ThirdPartyAccount;
import com.alletra.kiinii.common.app.SogokeApp;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.HttpUtils;
import com.alletra.kiinii.common.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmList;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Downloads the attachments of a post and keeps a record of them in Realm. An AccountList is the
 * post (id, title) and each ThirdPartyAccount in it is one file: uid is the file name, loginType
 * the download url, expiresIn the size and accessToken the local path. Each finished download is
 * posted on the main thread as an UploadResult; an empty filePath means it failed.
 */
public class DocumentManager {
    private static final String TAG = "DocumentManager";
    private static DocumentManager instance;

    /**
     * id is the post id, name the download url and filePath the local file ("" on failure).
     */
    public static class UploadResult {
        public String id;
        public String name;
        public String filePath;

        public UploadResult(String id, String name, String filePath) {
            this.id = id;
            this.name = name;
            this.filePath = filePath;
        }
    }

    public static synchronized DocumentManager getInstance() {
        if (instance == null) {
            instance = new DocumentManager();
        }
        return instance;
    }

    /**
     * Downloads url into the post's folder, records the file under the post and posts the result.
     */
    public void save(final String title, final String id, final String name, final String url, final String size) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(download(id, name, url));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String filePath) {
                if (filePath.length() > 0) {
                    addFile(title, id, new ThirdPartyAccount(url, name, filePath, size));
                }
                EventBusUtils.post(new UploadResult(id, url, filePath));
            }
        });
    }

    /**
     * The local path of the file recorded under this name, or "" when there is none.
     */
    public String getFilePath(String name) {
        for (AccountList document : getAllDocuments()) {
            for (ThirdPartyAccount file : document.getAccounts()) {
                if (file.getUid() != null && file.getUid().equals(name)) {
                    return file.getAccessToken();
                }
            }
        }
        return "";
    }

    /**
     * Drops the record of the file with this name; the file on disk is left to the caller. The
     * post gets a new list, so a caller still iterating the old one is not disturbed.
     */
    public synchronized void removeFile(String name) {
        for (AccountList document : getAllDocuments()) {
            RealmList<ThirdPartyAccount> remaining = new RealmList<>();
            for (ThirdPartyAccount file : document.getAccounts()) {
                if (name == null || !name.equals(file.getUid())) {
                    remaining.add(file);
                }
            }
            if (remaining.size() != document.getAccounts().size()) {
                document.b(remaining);
            }
        }
    }

    /**
     * Deletes the post's record together with its downloaded files.
     */
    public synchronized void deleteDocument(String id) {
        Realm realm = Realm.getDefaultInstance();
        for (AccountList document : realm.findAll(AccountList.class)) {
            if (document.getId() != null && document.getId().equals(id)) {
                for (ThirdPartyAccount file : document.getAccounts()) {
                    new File(file.getAccessToken()).delete();
                }
                realm.delete(document);
            }
        }
    }

    /**
     * A new list of the recorded posts, so callers may drop entries from it.
     */
    public List<AccountList> getAllDocuments() {
        return new ArrayList<>(Realm.getDefaultInstance().findAll(AccountList.class));
    }

    private synchronized void addFile(String title, String id, ThirdPartyAccount file) {
        Realm realm = Realm.getDefaultInstance();
        AccountList document = null;
        for (AccountList item : realm.findAll(AccountList.class)) {
            if (item.getId() != null && item.getId().equals(id)) {
                document = item;
            }
        }
        if (document == null) {
            document = new AccountList();
            document.o(id);
            document.b(new RealmList<ThirdPartyAccount>());
        }
        document.setName(title);
        removeFile(file.getUid());
        document.getAccounts().add(file);
        realm.insertOrUpdate(document);
    }

    /**
     * Returns the local path, or "" when the download failed.
     */
    private String download(String id, String name, String url) {
        File dir = new File(new File(SogokeApp.getInstance().getFilesDir(), "documents"), String.valueOf(id));
        File target = new File(dir, new File(String.valueOf(name)).getName());
        try {
            dir.mkdirs();
            Response response = HttpUtils.createHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            try {
                if (!response.isSuccessful()) {
                    return "";
                }
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
            } finally {
                response.close();
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.error(TAG, "download failed: " + e.getMessage());
            target.delete();
            return "";
        }
    }
}

// Stand-in for com.pinterest.android.pdk.PDKClient (Pinterest PDK, not served by a registry). A
// plain stand-in that talks to no server: configureInstance keeps the app id, login completes for
// the local user, and boards are kept on this device (in memory), so getMyBoards returns the
// boards created here. Callbacks run on the main thread.
package com.pinterest.android.pdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PDKClient {

    private static PDKClient instance;

    private final String appId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<PDKBoard> boards = new ArrayList<>();
    private int nextId = 1;

    private PDKClient(String appId) {
        this.appId = appId;
    }

    public static synchronized PDKClient configureInstance(Context context, String appId) {
        if (instance == null || !instance.appId.equals(appId)) {
            instance = new PDKClient(appId);
        }
        return instance;
    }

    public static synchronized PDKClient getInstance() {
        if (instance == null) {
            throw new IllegalStateException("PDKClient.configureInstance was not called");
        }
        return instance;
    }

    /** There is no server to connect to. */
    public void onConnect(Context context) {
    }

    public void login(Context context, List<String> permissions, final PDKCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new PDKResponse(null, null));
            }
        });
    }

    /** The sign-in completes in login(); there is no result from another app to read. */
    public void onOauthResponse(int requestCode, int resultCode, Intent data) {
    }

    public void getMyBoards(String fields, final PDKCallback callback) {
        final List<PDKBoard> list;
        synchronized (this) {
            list = new ArrayList<>(boards);
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new PDKResponse(null, list));
            }
        });
    }

    public void createBoard(String name, String description, final PDKCallback callback) {
        final PDKBoard board;
        synchronized (this) {
            board = new PDKBoard(String.valueOf(nextId++), name);
            boards.add(board);
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new PDKResponse(board, null));
            }
        });
    }

    public void createPin(String note, String boardId, String imageUrl, String link, final PDKCallback callback) {
        JSONObject pin = null;
        synchronized (this) {
            for (PDKBoard board : boards) {
                if (board.getUid().equals(boardId)) {
                    try {
                        pin = new JSONObject().put("id", String.valueOf(nextId++)).put("board", boardId)
                                .put("note", note).put("image_url", imageUrl).put("link", link);
                    } catch (JSONException ignored) {
                        // put() with a String key does not throw
                    }
                }
            }
        }
        final JSONObject result = pin;
        post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(new PDKException("board not found: " + boardId));
                }
            }
        });
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}

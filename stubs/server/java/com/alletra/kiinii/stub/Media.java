/*
 * Stand-in backend (see BackendServer): uploads and files. Stands in for the photo and avatar
 * storage (form upload to /<bucket>/ with a save-key, served back under /media/...; a "!..." size
 * suffix is ignored), the avatar upload of the app, and the video service (upload token, upload to
 * /api/staticfile/video/upload/, video addresses and snapshots).
 */
package com.alletra.kiinii.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import static com.alletra.kiinii.stub.BackendServer.Bytes;
import static com.alletra.kiinii.stub.BackendServer.Fail;
import static com.alletra.kiinii.stub.BackendServer.Raw;
import static com.alletra.kiinii.stub.BackendServer.Req;
import static com.alletra.kiinii.stub.BackendServer.num;
import static com.alletra.kiinii.stub.BackendServer.obj;
import static com.alletra.kiinii.stub.BackendServer.str;

final class Media {
    private Media() {
    }

    static void routes(BackendServer s) {
        s.on("POST", "/api/staticfile/photos/-/settings/", r -> {
            JsonObject me = r.me();
            byte[] file = r.files.isEmpty() ? null : r.files.values().iterator().next();
            if (file == null || file.length == 0) throw new Fail(400, "no file");
            int v = num(me, "avatar") + 1;
            r.db.files.put("/media/user/" + num(me, "id") + "/" + v + "/avatar", file);
            // The app then posts avatar=v to the profile; the version is also kept at once.
            me.addProperty("avatar", v);
            return obj("v", v);
        });
        s.on("POST", "/{bucket}", Media::formUpload);
        s.on("GET", "/media/photos/{suid}", r -> file(r, "/media/photos/" + r.p("suid")));
        s.on("GET", "/media/files/{suid}", r -> file(r, "/media/files/" + r.p("suid")));
        s.on("GET", "/media/videos/{name}", r -> file(r, "/media/videos/" + r.p("name")));
        s.on("GET", "/media/user/{id}/{v}/{name}", r -> file(r, "/media/user/" + r.p("id") + "/" + r.p("v") + "/avatar"));
        // The avatar that the sign-in platforms' stand-in hands out with its one account.
        s.on("GET", "/media/sns/{name}", r -> new Bytes(snapshot(), "image/png"));

        s.on("GET", "/api/staticfile/video/thirdpart_vod_user/", r -> {
            JsonObject me = r.me();
            String token = Store.token();
            me.addProperty("video_token", token);
            return Accounts.whole(obj("appkey", "kiinii-video", "accid", "u" + num(me, "id"), "token", token,
                    "name", str(me, "username"), "props", ""));
        });
        s.on("POST", "/api/staticfile/video/upload/", Media::videoUpload);
        s.on("GET", "/api/staticfile/video/{vid}/snapshot/", r -> {
            JsonObject v = video(r);
            List<String> shots = new ArrayList<>();
            shots.add(str(v, "cover_addr"));
            return shots;
        });
        s.on("GET", "/api/staticfile/video/{vid}/", Media::video);
    }

    /** Seed photos and the avatars of seed users (version 0: no avatar of their own) have no bytes in the data file: a plain image stands for them. */
    private static boolean seededAvatar(Store db, String key) {
        String[] parts = key.split("/");
        if (parts.length != 6 || !"user".equals(parts[2]) || !parts[3].matches("\\d+")) return false;
        JsonObject u = db.userById(Integer.parseInt(parts[3]));
        return u != null && String.valueOf(num(u, "avatar")).equals(parts[4]);
    }

    private static Object file(Req r, String key) throws IOException {
        byte[] data = r.db.files.get(key);
        if (data == null && (key.startsWith("/media/photos/seed-")
                || key.startsWith("/media/videos/") && key.endsWith(".png") || seededAvatar(r.db, key))) {
            data = snapshot();
        }
        if (data == null) throw new Fail(404, "no such file");
        String type = key.endsWith(".mp4") ? "video/mp4" : key.endsWith(".png") || key.endsWith("/avatar") ? "image/png" : "image/jpeg";
        if (!key.startsWith("/media/videos") && !key.startsWith("/media/user") && !key.startsWith("/media/photos")) type = "application/octet-stream";
        return new Bytes(data, type);
    }

    /** The storage's form upload: fields save-key (or a base64 policy holding it) and file. */
    private static Object formUpload(Req r) {
        String key = r.s("save-key");
        if (key.isEmpty() && !r.s("policy").isEmpty()) {
            JsonObject policy = JsonParser.parseString(new String(Base64.getDecoder().decode(r.s("policy")), StandardCharsets.UTF_8)).getAsJsonObject();
            key = str(policy, "save-key");
        }
        byte[] file = r.files.get("file");
        if (key.isEmpty() || file == null) return new Raw(obj("code", 400, "message", "save-key and file required"), 400);
        if (!key.startsWith("/")) key = "/" + key;
        r.db.files.put(key, file);
        BackendServer.log("stored " + key + " (" + file.length + " bytes)");
        return new Raw(obj("code", 200, "message", "ok", "url", key, "time", Store.now()));
    }

    private static Object videoUpload(Req r) throws IOException {
        JsonObject owner = r.user();
        if (owner == null) {
            for (JsonObject u : r.db.users) if (!r.s("token").isEmpty() && r.s("token").equals(str(u, "video_token"))) owner = u;
        }
        if (owner == null) return new Raw(obj("code", 401, "message", "no upload token"), 401);
        byte[] file = r.files.isEmpty() ? null : r.files.values().iterator().next();
        if (file == null || file.length == 0) return new Raw(obj("code", 400, "message", "no file"), 400);
        long vid = r.db.newId();
        String base = "/media/videos/" + vid;
        r.db.files.put(base + ".mp4", file);
        r.db.files.put(base + ".png", snapshot());
        JsonObject v = obj("vid", vid, "title", r.s("name").isEmpty() ? "video " + vid : r.s("name"), "user_id", num(owner, "id"),
                "origin_url", base + ".mp4", "cover_addr", base + ".png");
        for (String k : new String[]{"sdMp4Addr", "hdMp4Addr", "shdMp4Addr", "sdHlsAddr", "hdHlsAddr", "shdHlsAddr"}) v.addProperty(k, base + ".mp4");
        r.db.videos.add(v);
        return new Raw(obj("code", 200, "ret", obj("vid", vid, "object", base + ".mp4")));
    }

    private static JsonObject video(Req r) {
        long vid;
        try {
            vid = Long.parseLong(r.p("vid"));
        } catch (NumberFormatException e) {
            throw new Fail(404, "no such video");
        }
        JsonObject v = r.db.video(vid);
        if (v == null) throw new Fail(404, "no such video");
        JsonObject out = v.deepCopy();
        for (String k : new String[]{"origin_url", "cover_addr", "sdMp4Addr", "hdMp4Addr", "shdMp4Addr", "sdHlsAddr", "hdHlsAddr", "shdHlsAddr"}) {
            if (str(out, k).startsWith("/")) out.addProperty(k, r.base + str(out, k));
        }
        return out;
    }

    private static byte[] snapshot() throws IOException {
        BufferedImage img = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 9; y++) img.setRGB(x, y, 0xB0BEC5); // a light grey picture
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}

package com.alletra.kiinii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.alletra.kiinii.api.InteractionApi;
import com.alletra.kiinii.common.activity.SgkMainActivity;
import com.alletra.kiinii.common.model.ChatMsg;
import com.alletra.kiinii.common.model.NoticeMsg;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.message.activity.ChatMsgActivity;
import com.alletra.kiinii.message.activity.NoticeMsgActivity;
import com.alletra.kiinii.message.view.NoticeMsgFooterView;
import com.alletra.kiinii.personal.activity.LoginActivity;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Notices, the chat list and chatting with a user. */
public class MessageTest extends AppTest {

    static <T extends Activity> T open(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static List<Object> items(Activity activity, int listId) {
        List<Object> out = new ArrayList<>();
        AdapterView<?> list = activity.findViewById(listId);
        Adapter adapter = list == null ? null : list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(adapter.getItem(i));
        }
        return out;
    }

    static String notices(Activity activity) {
        StringBuilder out = new StringBuilder();
        for (Object o : items(activity, R.id.list_message_notice)) {
            NoticeMsg n = (NoticeMsg) o;
            out.append(n.getNotice_type()).append(':').append(n.getComment()).append(':').append(n.is_checked()).append('\n');
        }
        return out.toString();
    }

    @Test
    public void noticesUncheckedThenCheckedAndTheChatList() {
        String text = "Lovely edges " + System.nanoTime();
        // Logged out, the message tab asks for a login first.
        SgkMainActivity out = Robolectric.buildActivity(SgkMainActivity.class).setup().get();
        out.findViewById(R.id.rl_feed_toolbar_message).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        login("carol");
        Bundle sent = new InteractionApi().sendCommentMsg(RuntimeEnvironment.getApplication(),
                SessionManager.getUserToken(), "creation", "101", "", text, null).toBlocking().first();
        assertEquals(1, sent.getInt("status"));

        login("bob");
        SgkMainActivity main = Robolectric.buildActivity(SgkMainActivity.class).setup().get();
        main.findViewById(R.id.rl_feed_toolbar_message).performClick();
        NoticeMsgActivity screen = open(NoticeMsgActivity.class);
        waitFor("the new notice, unchecked", () -> notices(screen).contains(text + ":false"));
        // The footer loads the checked notices below the unchecked ones.
        View footer = screen.findViewById(R.id.tv_message_notice_footer);
        while (!(footer instanceof NoticeMsgFooterView)) {
            footer = (View) footer.getParent();
        }
        footer.performClick();
        waitFor("the checked notices", () -> notices(screen).contains("favoured::true"));

        // The screen marked the notices read: opened again, it shows them among the checked ones.
        main.findViewById(R.id.rl_feed_toolbar_message).performClick();
        NoticeMsgActivity again = open(NoticeMsgActivity.class);
        waitFor("the notice, checked", () -> notices(again).contains(text + ":true"));
        assertTrue(notices(again), !notices(again).contains(":false"));

        // The chat tab lists bob's conversations.
        again.findViewById(R.id.rl_toolbar_chat).performClick();
        waitFor("the chat list", () -> texts(again.findViewById(R.id.recycle_message_chat)).contains("alice"));
        assertTrue(texts(again.findViewById(R.id.recycle_message_chat)).contains("Thanks for the follow! The card holders are back in stock."));
    }

    @Test
    public void chatWithAUserTextEmojiAndPhoto() throws Exception {
        String text = "Hello " + System.nanoTime() + " ";
        login("alice");
        Activity chat = openChatWithBob();
        waitFor("bob's message", () -> chatTexts(chat).contains("Thanks for the follow! The card holders are back in stock."));

        // Text with an emoticon from the emoji panel.
        EditText input = chat.findViewById(R.id.edit_message_chat_with_input);
        input.setText(text);
        input.setSelection(input.length());
        chat.findViewById(R.id.img_message_expression).performClick();
        GridView emojis = chat.findViewById(R.id.Emoji_GridView);
        emojis.performItemClick(null, 0, 0);
        String emoji = ((Emojicon) emojis.getItemAtPosition(0)).getEmoji();
        chat.findViewById(R.id.btn_message_chat_with_send).performClick();
        waitFor("the text sent", () -> sent(chat, text + emoji));

        // A photo through the system picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(chat.getCacheDir(), "stitch.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        chat.findViewById(R.id.img_message_chat_with_photo).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        chat.findViewById(R.id.btn_message_chat_with_send).performClick(); // before the upload ends: no local path goes out
        waitFor("the photo uploaded", () -> chat.findViewById(R.id.img_message_chat_with_photo).isShown());
        chat.findViewById(R.id.btn_message_chat_with_send).performClick();
        waitFor("the photo sent", () -> sent(chat, ""));

        // Bob finds both as new messages, newest last; once read, they are new no more.
        login("bob");
        View row = chatRow("alice");
        TextView count = row.findViewById(R.id.tv_message_chat_count);
        assertTrue(count.isShown() && Integer.parseInt(count.getText().toString()) >= 2);
        row.performClick();
        Activity bobs = open(ChatMsgActivity.class);
        waitFor("alice's messages", () -> chatTexts(bobs).contains(text + emoji));
        List<Object> msgs = items(bobs, R.id.list_message_chat_with);
        assertEquals(1, ((ChatMsg) msgs.get(msgs.size() - 1)).getData().getPhotos().size());
        assertEquals(text + emoji, ((ChatMsg) msgs.get(msgs.size() - 2)).getText());
        assertFalse(chatRow("alice").findViewById(R.id.tv_message_chat_count).isShown());
    }

    private Activity openChatWithBob() {
        chatRow("bob").performClick();
        return open(ChatMsgActivity.class);
    }

    /** The row of the chat list, on the message screen from the feed's toolbar, for a user. */
    private static View chatRow(String user) {
        SgkMainActivity main = Robolectric.buildActivity(SgkMainActivity.class).setup().get();
        main.findViewById(R.id.rl_feed_toolbar_message).performClick();
        NoticeMsgActivity screen = open(NoticeMsgActivity.class);
        screen.findViewById(R.id.rl_toolbar_chat).performClick();
        View list = screen.findViewById(R.id.recycle_message_chat);
        waitFor("the chat list", () -> texts(list).contains(user));
        View row = find(list, user);
        while (row.getId() != R.id.containerLayout) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Whether the newest message is confirmed by the backend with this text. */
    private static boolean sent(Activity chat, String text) {
        List<Object> msgs = items(chat, R.id.list_message_chat_with);
        ChatMsg last = (ChatMsg) msgs.get(msgs.size() - 1);
        return last.getTimestamp() > 0 && text.equals(last.getText());
    }

    private static List<String> chatTexts(Activity chat) {
        List<String> out = new ArrayList<>();
        for (Object o : items(chat, R.id.list_message_chat_with)) {
            out.add(((ChatMsg) o).getText());
        }
        return out;
    }

    /** The texts a view shows, after the frames that lay it out. */
    static List<String> texts(View view) {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return shownTexts(view);
    }

    private static List<String> shownTexts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}

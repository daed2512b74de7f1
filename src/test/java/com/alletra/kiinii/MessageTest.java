package com.alletra.kiinii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.alletra.kiinii.api.InteractionApi;
import com.alletra.kiinii.common.activity.SgkMainActivity;
import com.alletra.kiinii.common.model.NoticeMsg;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.h.commodity.LoginController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.message.activity.NoticeMsgActivity;
import com.alletra.kiinii.message.view.NoticeMsgFooterView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Notices, the chat list and chatting with a user (issue 17). */
public class MessageTest extends AppTest {

    static void login(String name) {
        SessionManager.logout(RuntimeEnvironment.getApplication());
        LoginController login = new LoginController(new PostDisplayContract() {
            public void onHandleData(int type, Object data) {
            }

            public void onShowToast(String content) {
            }

            public void onPrompt(int what) {
            }

            public void onSucceed(Bundle bundle) {
            }
        }, RuntimeEnvironment.getApplication());
        login.resume();
        login.loginByCode(name, name + "123");
        waitFor("login", () -> SessionManager.isLoggedIn() && SessionManager.getVipStatus() != null);
    }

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

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}

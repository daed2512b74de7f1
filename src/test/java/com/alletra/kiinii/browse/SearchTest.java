package com.alletra.kiinii.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.common.activity.PostActivity;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.search.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** Search all kinds and each kind, open a result, follow a user found. */
public class SearchTest extends BrowseTest {

    @Test
    public void searchAllAndEachKindOpenAResultAndFollowAUser() {
        login("alice");
        from(ActivityRouter::openSearchPage);
        SearchActivity search = next(SearchActivity.class);
        EditText input = search.findViewById(R.id.edit_search_input);
        input.setText("leather");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // One page holds every kind found, and each kind's page only its own.
        List<Set<String>> pages = new ArrayList<>();
        waitFor("the result pages", () -> {
            pages.clear();
            pages.addAll(kinds(search));
            return pages.contains(Set.of("user")) && pages.contains(Set.of("creation")) && pages.contains(Set.of("tutorial"))
                    && pages.contains(Set.of("blog")) && pages.stream().anyMatch(k -> k.containsAll(Set.of("creation", "tutorial", "blog")));
        });

        TextView result = null;
        for (String title : new String[]{"Hand-stitched leather wallet", "Caring for leather", "Leather belt", "Leather card holder"}) {
            if (result == null) result = text(search, title);
        }
        result.performClick();
        Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());

        TextView follow = search.findViewById(R.id.tv_follow);
        assertEquals("bob", ((TextView) search.findViewById(R.id.tv_search_user_name)).getText().toString());
        String before = follow.getText().toString();
        search.findViewById(R.id.ll_search_follow).performClick();
        waitFor("the follow to switch", () -> !follow.getText().toString().equals(before));
        // Back as it was: the backend is shared with the other tests.
        search.findViewById(R.id.ll_search_follow).performClick();
        waitFor("the follow back", () -> follow.getText().toString().equals(before));

        // From a tutorial list, the search covers tutorials only.
        from(host -> ActivityRouter.openSearchByType(host, 1));
        SearchActivity tutorials = next(SearchActivity.class);
        EditText word = tutorials.findViewById(R.id.edit_search_input);
        word.setText("knit");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the tutorials found", () -> kinds(tutorials).equals(List.of(Set.of("tutorial"))));
    }

    /** The kinds of the results on each result page. */
    private static List<Set<String>> kinds(SearchActivity search) {
        List<Set<String>> pages = new ArrayList<>();
        for (ListView list : views(search.getWindow().getDecorView(), ListView.class, l -> l.getId() == R.id.list_search_type_result)) {
            Adapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
                    ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
            Set<String> kinds = new TreeSet<>();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) kinds.add(((Publish) adapter.getItem(i)).getType());
            pages.add(kinds);
        }
        return pages;
    }
}

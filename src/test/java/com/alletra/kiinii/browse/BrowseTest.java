package com.alletra.kiinii.browse;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletra.kiinii.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Shared steps of the browsing tests: follow a start. */
public abstract class BrowseTest extends AppTest {

    /** Runs one of ActivityRouter's methods from a plain screen, as a tap on it would. */
    protected static void from(java.util.function.Consumer<Activity> router) {
        router.accept(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** The activity the app started last, built as Android would start it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <V extends View> List<V> views(View root, Class<V> type, Predicate<V> which) {
        List<V> out = new ArrayList<>();
        collect(root, type, which, out);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> void collect(View v, Class<V> type, Predicate<V> which, List<V> out) {
        if (type.isInstance(v) && v.isShown() && which.test((V) v)) out.add((V) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, which, out);
        }
    }

    /** A shown text view whose text contains the given text, or null. */
    protected static TextView text(Activity a, String part) {
        List<TextView> found = views(a.getWindow().getDecorView(), TextView.class, t -> t.getText().toString().contains(part));
        return found.isEmpty() ? null : found.get(0);
    }
}

package com.alletra.kiinii.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletra.base.swip.recyclerview.EMRecyclerView;
import com.alletra.kiinii.AppTest;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.activity.SgkMainActivity;
import com.alletra.kiinii.market.activity.MarketActivity;
import com.alletra.kiinii.market.activity.SubjectDetailActivity;
import com.alletra.kiinii.market.activity.SubjectListActivity;

import org.junit.Test;
import android.support.v4.app.DialogFragment;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.personal.activity.LoginActivity;
import com.alletra.kiinii.shop.ShopTest;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

/** The market tab, its menus and subjects. */
public class MarketTest extends AppTest {

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static int items(Activity a, int id) {
        View v = a.findViewById(id);
        if (v instanceof EMRecyclerView) return ((EMRecyclerView) v).getWrappedAdapter() == null ? 0
                : ((EMRecyclerView) v).getWrappedAdapter().getItemCount();
        RecyclerView list = (RecyclerView) v;
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void marketTabShowsGoodsMenusAndSubjects() {
        SgkMainActivity main = Robolectric.buildActivity(SgkMainActivity.class).setup().get();
        main.switchPage(2, null);
        waitFor("the market's goods", () -> main.findViewById(R.id.recycle_market_head) != null
                && items(main, R.id.recyclerView) > 0);

        // A menu of the head opens the market's page for that kind of goods.
        RecyclerView menu = main.findViewById(R.id.recycle_market_head);
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 1000);
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent byMenu = next();
        assertEquals(19, byMenu.getIntExtra("type", -1));
        MarketActivity market = Robolectric.buildActivity(MarketActivity.class, byMenu).setup().get();
        waitFor("goods of the menu", () -> items(market, R.id.recycle_market_main) > 0);

        // The subject's cover opens the subject, its history link the list of subjects.
        main.findViewById(R.id.img_subject_cover).performClick();
        Intent subject = next();
        assertEquals(SubjectDetailActivity.class.getName(), subject.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(SubjectDetailActivity.class, subject).setup().get();
        waitFor("the subject", () -> ((TextView) detail.findViewById(R.id.author_name)).length() > 0);
        // coll_toolbar draws the subject's title only over a toolbar of its own.
        assertEquals(detail.findViewById(R.id.coll_toolbar), detail.findViewById(R.id.toolbar).getParent());

        assertEquals(View.VISIBLE, main.findViewById(R.id.subject_history).getVisibility());
        main.findViewById(R.id.subject_history).performClick();
        Intent history = next();
        assertEquals(SubjectListActivity.class.getName(), history.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(SubjectListActivity.class, history).setup().get();
        waitFor("the subjects", () -> ((TextView) list.findViewById(R.id.subject_title)).length() > 0);
    }

    public static int badge(Activity a) {
        TextView count = a.findViewById(R.id.tv_market_shopping_cart_count);
        return count.getVisibility() == View.VISIBLE && count.length() > 0 ? Integer.parseInt(count.getText().toString()) : 0;
    }

    @Test
    public void goodsWithASpecificationGoIntoTheCartAfterLoginAndTheCountFollows() {
        ActivityRouter.openMarketWithData(RuntimeEnvironment.getApplication(), "111");
        MarketActivity goods = Robolectric.buildActivity(MarketActivity.class, next()).setup().get();
        waitFor("the goods", () -> ((TextView) goods.findViewById(R.id.tv_commodity_name)).length() > 0);
        goods.findViewById(R.id.tv_market_commodity_add_shopping).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        login("dave");
        goods.findViewById(R.id.tv_market_commodity_add_shopping).performClick();
        int before = badge(goods);
        waitFor("the specifications", () -> goods.getSupportFragmentManager().findFragmentByTag("GoodsPropertyDialog") != null);
        DialogFragment dialog = (DialogFragment) goods.getSupportFragmentManager().findFragmentByTag("GoodsPropertyDialog");
        View sheet = dialog.getDialog().getWindow().getDecorView();
        // Without a specification picked the goods stay out of the cart.
        sheet.findViewById(R.id.tv_confirm).performClick();
        assertTrue(dialog.getDialog().isShowing());

        RecyclerView values = (RecyclerView) ((ViewGroup) ((ViewGroup) sheet.findViewById(R.id.ll_property_list)).getChildAt(0)).getChildAt(1);
        values.measure(0, 0);
        values.layout(0, 0, 1000, 200);
        values.findViewHolderForAdapterPosition(1).itemView.performClick();
        sheet.findViewById(R.id.tv_confirm).performClick();
        waitFor("the cart count", () -> dialog.getDialog() == null && badge(goods) == before + 1);
    }

    @Test
    public void aRowMovedUnderAHeaderIsPassedOnAsAMoveInBothHeaderAdapters() {
        Activity page = Robolectric.setupActivity(Activity.class);
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) { return new RecyclerView.ViewHolder(new View(page)) { }; }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemCount() { return 3; }
        };
        com.alletra.kiinii.base.adapter.HeaderViewRecyclerAdapter goods = new com.alletra.kiinii.base.adapter.HeaderViewRecyclerAdapter(rows);
        goods.addHeaderView(new View(page));
        List<String> heard = new ArrayList<>();
        for (RecyclerView.Adapter<?> wrapper : new RecyclerView.Adapter<?>[]{goods, new com.alletra.base.swip.recyclerview.HeaderViewRecyclerAdapter(
                rows, new ArrayList<>(Collections.singletonList(new View(page))), null)}) {
            wrapper.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override public void onItemRangeMoved(int from, int to, int count) { heard.add("moved " + from + " to " + to + " x" + count); }
                @Override public void onItemRangeChanged(int start, int count) { heard.add("changed " + start + " x" + count); }
            });
        }
        rows.notifyItemMoved(0, 2);
        assertEquals(Arrays.asList("moved 1 to 3 x1", "moved 1 to 3 x1"), heard);
    }

    /** Back from a price sort, the newest tab lists the goods newest first again. */
    @Test
    @SuppressWarnings("unchecked")
    public void theNewestTabUndoesAPriceSort() throws Exception {
        // Bob's newer and dearer goods join the card holder under art.
        String title = "Vase" + System.nanoTime();
        ShopTest.call("POST", "/api/shopping/management/product/", ShopTest.token("bob") + "&title=" + title + "&classification=art&price=300&publish=1");
        SgkMainActivity main = Robolectric.buildActivity(SgkMainActivity.class).setup().get();
        main.switchPage(2, null);
        waitFor("the market's menus", () -> items(main, R.id.recycle_market_head) > 0);
        RecyclerView menu = main.findViewById(R.id.recycle_market_head);
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 1000);
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        MarketActivity market = Robolectric.buildActivity(MarketActivity.class, next()).setup().get();
        SgkRecycleAdapter<Publish> goods = (SgkRecycleAdapter<Publish>) ((RecyclerView) market.findViewById(R.id.recycle_market_main)).getAdapter();
        Supplier<String> first = () -> goods.getDataList() == null || goods.getDataList().size() < 2 ? null : goods.getDataList().get(0).getTitle();
        waitFor("the goods, newest first", () -> title.equals(first.get()));
        market.findViewById(R.id.rl_market_filter_menu_price).performClick();
        assertNotEquals(title, first.get());
        market.findViewById(R.id.rl_market_filter_menu_latest).performClick();
        waitFor("the goods newest first again", () -> title.equals(first.get()));
    }
}

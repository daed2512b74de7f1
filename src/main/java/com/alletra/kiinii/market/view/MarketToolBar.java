/*
 * Runs the market search bar: a text input with a clear button, a shopping-cart button, and
 * slide-in and slide-out animation. initAttrs finds the views first, then wires the listeners and
 * builds the animators, so the views exist before anything uses them. Typing shows or hides the
 * clear button. The keyboard search action reports code 300 and clearing reports 200. The cart
 * button opens the cart, or the login screen when there is no session.
 */
package com.alletra.kiinii.market.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BaseToolBar;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.SessionManager;

public class MarketToolBar extends BaseToolBar implements View.OnClickListener {
    private EditText searchInput;
    private ImageView clearInput;
    private ImageView shoppingButton;

    public MarketToolBar(Context context) {
        super(context);
    }

    private void prepareAnimators() {
        // The distance is the negative toolbar height, so hidden means shifted fully above the
        // bar's own top edge. For example, a 48px height animates translationY between -48 and 0
        // over 200 ms.
        float distance = -getResources().getDimensionPixelSize(R.dimen.common_toolbar_height);
        showAnimator = ObjectAnimator.ofFloat(this, "translationY", distance, 0f);
        showAnimator.setDuration(200);
        hideAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, distance);
        hideAnimator.setDuration(200);
    }

    private void bindListeners() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any non-empty text, including text set through setSearchKeyWord, shows the clear
                // button; empty text hides it.
                if (!StringUtils.isEmpty(charSequence)) {
                    toggleClearButton(true);
                } else {
                    toggleClearButton(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        shoppingButton.setOnClickListener(this);
        clearInput.setOnClickListener(this);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onItemClick(v, 300);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after code 300 is reported.
                return false;
            }
        });
    }

    @Override
    public void showAnimated(boolean show) {
        // An animation starts only when the state changes, so repeated calls with the same value
        // do not restart one mid-run.
        if (show && !visible) {
            visible = true;
            showAnimator.start();
        } else if (!show && visible) {
            visible = false;
            hideAnimator.start();
        }
    }

    public String getSearchInput() {
        // The text is trimmed, so input of only spaces comes back as an empty string.
        return searchInput.getText().toString().trim();
    }

    @Override
    public void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        inflateLayout(R.layout.view_market_topbar);
        searchInput = (EditText) findView(R.id.edit_search_input);
        clearInput = (ImageView) findView(R.id.img_search_clear_input);
        shoppingButton = (ImageView) findView(R.id.img_market_toolbar_shopping);

        bindListeners();
        prepareAnimators();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == shoppingButton.getId()) {
            // Without a session the login screen opens instead, and the cart is not opened.
            if (!SessionManager.isLoggedIn()) {
                ActivityRouter.openLoginByLoginType(getContext(), true);
                return;
            }
            ActivityRouter.openMyShoppingCart(getContext());
        } else if (id == clearInput.getId()) {
            // Clearing the text also fires the watcher, which hides the clear button before code
            // 200 is reported.
            searchInput.setText("");
            onItemClick(v, 200);
        }
    }

    public void toggleClearButton(boolean show) {
        if (show)
            clearInput.setVisibility(VISIBLE);
        else
            clearInput.setVisibility(GONE);
    }

    public void setSearchKeyWord(String keyword) {
        searchInput.setText(keyword);
    }
}

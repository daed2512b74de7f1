/*
 * A bottom bar of five tab buttons that reports taps by index and keeps exactly one tab marked as
 * checked. A tap sends the index 0 to 4 to the radio group listener and then updates the checked
 * state. A tap on the home tab also fires the feed listener. The bar can be hidden or shown in two
 * ways: setVisible switches between GONE and VISIBLE at once, and setVisibleAnimated slides the
 * bar down or up by its own configured height. Both share the visible flag, so a call asking for
 * the current state does nothing.
 */
package com.alletra.kiinii.common.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RadioGroupView extends BLinearLayout implements View.OnClickListener {


    private RadioButtonView homeButton;
    private RadioButtonView discoveryButton;
    private RadioButtonView marketButton;
    private RadioButtonView tutorialButton;
    private RadioButtonView personalButton;

    /**
     * Tab buttons in index order: 0 home, 1 discovery, 2 market, 3 tutorial, 4 personal.
     * updateCheckedState relies on each list position matching the index that onClick reports.
     */
    private List<RadioButtonView> buttons;

    private RadioGroupListener radioGroupListener;
    private FeedClickListener feedClickListener;

    /**
     * The logical shown state, shared by setVisible and setVisibleAnimated. It starts true, and
     * each method acts only when the requested state differs from it.
     */
    private boolean visible = true;

    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    public RadioGroupView(Context context) {
        super(context);
    }

    public RadioGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initAnimators() {
        // Both animators move the bar by its own height over 200 ms. Show goes from height down to
        // 0, back into place, and hide goes from 0 to height. The height is read once here, so a
        // later change to the dimension is not picked up.
        int height = getResources().getDimensionPixelSize(R.dimen.common_radio_group_height);
        showAnimator = ObjectAnimator.ofFloat(this, "translationY", height, 0f);
        showAnimator.setDuration(200);
        hideAnimator = ObjectAnimator.ofFloat(this, "translationY", 0f, height);
        hideAnimator.setDuration(200);
    }

    @Override
    public void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {

        // Fills every field the other methods use. Until this has run, the buttons list and both
        // animators are null.
        inflateLayout(R.layout.view_common_radio_group);
        this.setBackgroundResource(R.color.common_transparent);
        RadioGroup radioGroup = (RadioGroup) findView(R.id.rdg_radio_group);
        buttons = new ArrayList<>();
        homeButton = (RadioButtonView) findView(R.id.rdbtn_home);
        discoveryButton = (RadioButtonView) findView(R.id.rdbtn_discovery);
        marketButton = (RadioButtonView) findView(R.id.rdbtn_market);
        tutorialButton = (RadioButtonView) findView(R.id.rdbtn_tutorial);
        personalButton = (RadioButtonView) findView(R.id.rdbtn_personal);
        homeButton.setOnClickListener(this);
        discoveryButton.setOnClickListener(this);
        marketButton.setOnClickListener(this);
        tutorialButton.setOnClickListener(this);
        personalButton.setOnClickListener(this);
        buttons.add(homeButton);
        buttons.add(discoveryButton);
        buttons.add(marketButton);
        buttons.add(tutorialButton);
        buttons.add(personalButton);
        initAnimators();

    }


    public void setVisible(boolean visible) {
        if (visible && !this.visible) {
            this.visible = true;
            // Resets the translation so that a bar hidden by setVisibleAnimated(false), which only
            // moved it down by its height, reappears in place instead of staying off-screen.
            setTranslationY(0f);
            setVisibility(VISIBLE);
        } else if (!visible && this.visible) {
            this.visible = false;
            // Hides the bar at once without touching translationY. A later
            // setVisibleAnimated(true) still starts its show animation from the full height.
            setVisibility(GONE);
        }
    }

    /**
     * Hiding only changes translationY, never the visibility; showing also makes the bar VISIBLE
     * again after setVisible(false). The flag is set before the animation runs, so a repeat call
     * during the animation is ignored.
     */
    public void setVisibleAnimated(boolean visible) {
        if (visible && !this.visible) {
            this.visible = true;
            setVisibility(VISIBLE);
            showAnimator.start();
        } else if (!visible && this.visible) {
            this.visible = false;
            hideAnimator.start();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.rdbtn_home) {
            if (radioGroupListener != null) {
                // The listener hears the index before the checked state changes. It is called
                // again even if this tab is already selected. Only the home tap also fires the
                // feed listener.
                radioGroupListener.OnClick(0);
            }
            if (feedClickListener != null) {
                feedClickListener.onClick();
            }
            setCurrentPage(0);
        } else if (viewId == R.id.rdbtn_discovery) {
            if (radioGroupListener != null) {
                radioGroupListener.OnClick(1);
            }
            setCurrentPage(1);
        } else if (viewId == R.id.rdbtn_market) {
            if (radioGroupListener != null) {
                radioGroupListener.OnClick(2);
            }
            setCurrentPage(2);
        } else if (viewId == R.id.rdbtn_tutorial) {
            if (radioGroupListener != null) {
                radioGroupListener.OnClick(3);
            }
            setCurrentPage(3);
        } else if (viewId == R.id.rdbtn_personal) {
            if (radioGroupListener != null) {
                radioGroupListener.OnClick(4);
            }
            setCurrentPage(4);
        }

    }

    /**
     * Only indices 0 to 4 change anything; any other value falls through the switch and leaves
     * every button as it was. Example: setCurrentPage(2) checks market and unchecks the other
     * four, and notifies neither listener.
     */
    public void setCurrentPage(int index) {
        switch (index) {
            case 0:
                updateCheckedState(0);
                break;
            case 1:
                updateCheckedState(1);
                break;
            case 2:
                updateCheckedState(2);
                break;
            case 3:
                updateCheckedState(3);
                break;
            case 4:
                updateCheckedState(4);
                break;
        }
    }

    private void updateCheckedState(int checkedIndex) {
        // Walks the whole list so that only the button at checkedIndex is set clicked and every
        // other one is cleared.
        for (int i = 0; i < buttons.size(); i++) {
            RadioButtonView button = buttons.get(i);
            if (i == checkedIndex) {
                button.setClickStatus(true);
            } else {
                button.setClickStatus(false);
            }
        }
    }

    public void setOnFeedClickListener(FeedClickListener feedClickListener) {
        this.feedClickListener = feedClickListener;
    }

    public void setOnRadioGroupListener(RadioGroupListener radioGroupListener) {
        this.radioGroupListener = radioGroupListener;
    }

    public interface RadioGroupListener {
        void OnClick(int index);
    }

    public interface FeedClickListener {
        void onClick();
    }
}

/*
 * Shows one subject. start puts the subject pk into the intent, and onCreate adds a
 * SubjectDetailFragment built from it, unless the fragment manager already holds a fragment under
 * that class's name as tag.
 */
package com.alletra.kiinii.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alletra.kiinii.base.activity.NewBaseActivity;
import com.alletra.kiinii.market.fragment.SubjectDetailFragment;

public class SubjectDetailActivity extends NewBaseActivity {
    private static String subjectPkKey = "SubjectPK";

    private void addDetailFragment() {
        Fragment historyFragment = getSupportFragmentManager().findFragmentByTag(SubjectDetailFragment.class.getName());
        if (null == historyFragment) {
            // A missing pk extra falls back to 0.
            int pk = getIntent().getIntExtra(subjectPkKey, 0);
            historyFragment = SubjectDetailFragment.newInstance(pk);
            addFragment(historyFragment);
        }
    }

    public static void start(Context context, int pk) {
        Intent intent = new Intent(context, SubjectDetailActivity.class);
        intent.putExtra(subjectPkKey, pk);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addDetailFragment();
    }
}

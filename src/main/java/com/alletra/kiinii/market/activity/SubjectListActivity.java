/*
 * Shows a list of subjects that start passes as a parcelable list extra. onCreate inflates the
 * content first, then adds a SubjectHistoryListFragment built from that list into the content
 * container.
 */
package com.alletra.kiinii.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alletra.kiinii.base.activity.SogokeActivity;
import com.alletra.kiinii.market.fragment.SubjectHistoryListFragment;
import com.alletra.kiinii.market.model.Subject;

import java.util.ArrayList;

public class SubjectListActivity extends SogokeActivity {
    private static String subjectListKey = "SubjectList";

    private void addHistoryFragment() {
        Fragment historyFragment = getSupportFragmentManager().findFragmentByTag(SubjectHistoryListFragment.class.getName());
        // The add below uses the same class-name tag as this lookup. When the activity is
        // recreated with the fragment restored, the fragment is found here and is not added twice.
        if (null == historyFragment) {
            ArrayList<Subject> subjects = getIntent().getParcelableArrayListExtra(subjectListKey);
            historyFragment = SubjectHistoryListFragment.newInstance(subjects);
            // commitAllowingStateLoss does not throw if state was already saved, but the
            // transaction can then be lost on restore.
            getSupportFragmentManager().beginTransaction().add(getContainerId(), historyFragment,
                    SubjectHistoryListFragment.class.getName()).commitAllowingStateLoss();
        }
    }

    public static void start(Activity activity, ArrayList<Subject> subjects) {
        Intent intent = new Intent(activity, SubjectListActivity.class);
        intent.putParcelableArrayListExtra(subjectListKey, subjects);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent();
        addHistoryFragment();
    }
}

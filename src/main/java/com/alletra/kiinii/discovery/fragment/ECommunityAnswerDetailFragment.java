package com.alletra.kiinii.discovery.fragment;

/**
 * Answers page of a community detail: the creation page's list, of the community's "topic" posts.
 */
public class ECommunityAnswerDetailFragment extends EComunityCreationDetailFragment {
    @Override
    protected String kind() {
        return "topic";
    }
}

/*
 * Implemented by the store layout's issueViewer view, which NewBaseStoreViewController fills
 * first, then moves.
 */
package com.velsanor;

import com.oppolis.gp.GPEdition;

import java.util.ArrayList;

/**
 * The store's scrubber of issue covers.
 */
public interface IIssueViewer {
    void moveScrubberToIssue(GPEdition issue);

    void initNewContentScrubber(ArrayList<GPEdition> source);
}

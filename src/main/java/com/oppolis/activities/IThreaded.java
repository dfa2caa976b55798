/*
 * Receives download progress; FileToStorage calls it with 100 for each finished file.
 */
package com.oppolis.activities;

/**
 * Receives the progress of a background download, one call per page.
 */
public interface IThreaded {
    void UpdateProgress(String PageNumber, int progress);
}

/*
 * Sorts editions by date with the latest first; an edition with an empty date sorts after every
 * dated one.
 */
package com.oppolis.gp;

import java.util.Comparator;

/**
 * Newest first. Dates are written year first ("2026-03-01"), so their text order is their time
 * order.
 */
public class DateComparator implements Comparator<GPEdition> {
    @Override
    public int compare(GPEdition a, GPEdition b) {
        return b.date.compareTo(a.date);
    }
}

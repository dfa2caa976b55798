/*
 * At width over height, 0.75 is a 3:4 cover and 1.5 a 3:2 one.
 */
package com.velsanor;

/**
 * Cover shapes, as width over height.
 */
public class Build13Constants {
    public static final double PORTRAIT_SCALE_FACTOR = 0.75;
    public static final double LANDSCAPE_SCALE_FACTOR = 1.5;
}

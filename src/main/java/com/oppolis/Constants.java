/*
 * Named boolean values, used as readable yes and no flags.
 */
package com.oppolis;

public class Constants {
    public static final boolean YES = true;
    public static final boolean NO = false;
}

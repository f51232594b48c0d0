package cz.jalsalin.android.rem.free.util;

/**
 * Empty class with no members.
 */
public class Category {
}

/*
 * Names the two chart kinds: pie and bar.
 */
package cz.jalsalin.android.rem.free.charts;

public enum ChartType {
	PIE_CHART, BAR_CHART,
}

/*
 * Replacement for the achartengine chart library (the members this app calls): the mark of a point.
 */
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * The library offers more point styles.
	 */
	CIRCLE, DIAMOND
}

/*
 * Orders Frame objects by ascending time field, casting the raw Comparator's arguments to Frame
 * first.
 */
package com.dorderen.realrally3d;

import java.util.Comparator;

class ByTimeComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		return compareByTime((Frame)o1, (Frame)o2);
	}

	public int compareByTime(Frame a, Frame b)
	{
		return (a.time < b.time) ? -1 : ((a.time == b.time) ? 0 : 1);
	}
}

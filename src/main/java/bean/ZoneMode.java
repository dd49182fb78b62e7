/*
 * Pairs a ZoneType choice, null until set, with a Filter list that starts empty.
 */
package bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZoneMode implements Serializable
{
	public enum ZoneType
	{
		CARTYPE, LENGTHTYPE, VOLUMETYPE, CLEAR, RESET
	}

	public ZoneType zoneType;

	public List<Filter> filterList = new ArrayList<>();
}

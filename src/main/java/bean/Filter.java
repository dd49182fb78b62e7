/*
 * Serializable filter option with id, title and a ZoneMode.ZoneType; it is enabled and unselected
 * by default.
 */
package bean;

import java.io.Serializable;

/**
 * 车辆筛选条件
 */
public class Filter implements Serializable{
    public boolean isEnable = true;
    public boolean isSelect = false;
    public String typeId;
    public String title;
    public ZoneMode.ZoneType zoneType;
}

/*
 * Holds one stop of a waybill as twelve strings: the place, name, number, the state text with its
 * statecode, the coordinates, consignee_id, and the dun, xiang, fang and mark values. Each field
 * has a plain getter and setter with no checks. The object is mutable and unset fields read as
 * null, so code that builds a list of stops must set every field it later reads.
 */
package bean;

/**
 * One stop of a waybill (consignor or a receiver) in the stop list; statecode is its receipt status.
 */
public class StateMode {
    /**
     * The field and its accessors are spelled adddress, so a rename must change getAdddress,
     * setAdddress and every caller.
     */
    private String adddress;
    private String name;
    private String number;
    private String state;
    /**
     * statecode and state are set separately, and nothing here keeps the code and the text in
     * step.
     */
    private String statecode;
    /**
     * lat and longs are text and need parsing before they can build a map position.
     */
    private String lat;
    private String longs;
    private String dun;
    private String xiang;
    private String fang;
    private String mark;
    /**
     * Kept as a string, so it must be compared with equals, not ==.
     */
    private String consignee_id;

    public String getAdddress() {
        return adddress;
    }

    public void setAdddress(String adddress) {
        this.adddress = adddress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStatecode() {
        return statecode;
    }

    public void setStatecode(String statecode) {
        this.statecode = statecode;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLongs() {
        return longs;
    }

    public void setLongs(String longs) {
        this.longs = longs;
    }

    public String getDun() {
        return dun;
    }

    public void setDun(String dun) {
        this.dun = dun;
    }

    public String getXiang() {
        return xiang;
    }

    public void setXiang(String xiang) {
        this.xiang = xiang;
    }

    public String getFang() {
        return fang;
    }

    public void setFang(String fang) {
        this.fang = fang;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getConsignee_id() {
        return consignee_id;
    }

    public void setConsignee_id(String consignee_id) {
        this.consignee_id = consignee_id;
    }
}

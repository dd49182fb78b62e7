/*
 * Holds one address entry: contact name and number, address text, coordinates as strings, three
 * subdivision strings, remarks, attachment ids, a path string and a list of photo items. It also
 * carries flags for the delete, edit and add states. Fields are read either directly or through
 * getters and setters. The class is Serializable, and its custom readObject rebuilds the transient
 * Bitmap list after the other fields are restored.
 */
package bean;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

import photo.photo.Item;

public class AddressMode implements Serializable {
    private String detaild;
    public String name;
    public String number;
    public String addresss;
    private String lat;
    private String longs;
    private String xiangs;
    private String duns;
    private String fangs;
    private String remarks;
    /**
     * Starts as an empty string rather than null, so getAttachment_ids never returns null until a
     * caller sets null explicitly.
     */
    private String attachment_ids = "";
    public boolean delshow = false;
    public boolean isEdit = false;
    public boolean isAdd = false;

    /**
     * Bitmaps are not serializable, so this list is transient and comes back empty after the
     * object is deserialized.
     */
    public transient ArrayList<Bitmap> microBmList = new ArrayList<>();
    /**
     * Not transient, so it is written with the object; Java serialization throws
     * NotSerializableException if any Item in it is not serializable.
     */
    public ArrayList<Item> photoList = new ArrayList<>();
    private String paths;

    public AddressMode() {
    }

    /**
     * Sets only the two flags and the address text; coordinates, name, number and subdivisions
     * stay null.
     */
    public AddressMode(boolean isEdit, boolean isAdd, String addresss) {
        this.isEdit = isEdit;
        this.isAdd = isAdd;
        this.addresss = addresss;
    }
    /**
     * Also fills the three subdivision strings; name, number, coordinates and remarks remain null.
     */
    public AddressMode(String xiangs, String duns, String fangs, String addresss, boolean isEdit, boolean isAdd) {
        this.xiangs = xiangs;
        this.duns = duns;
        this.fangs = fangs;
        this.isEdit = isEdit;
        this.isAdd = isAdd;
        this.addresss = addresss;
    }

    public String getDetaild() {
        return detaild;
    }

    public void setDetaild(String detaild) {
        this.detaild = detaild;
    }

    public String getXiangs() {
        return xiangs;
    }

    public void setXiangs(String xiangs) {
        this.xiangs = xiangs;
    }

    public String getDuns() {
        return duns;
    }

    public void setDuns(String duns) {
        this.duns = duns;
    }

    public String getFangs() {
        return fangs;
    }

    public void setFangs(String fangs) {
        this.fangs = fangs;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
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

    public String getAddresss() {
        return addresss;
    }

    public void setAddresss(String addresss) {
        this.addresss = addresss;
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

    public String getAttachment_ids() {
        return attachment_ids;
    }

    public void setAttachment_ids(String attachment_ids) {
        this.attachment_ids = attachment_ids;
    }

    public String getPaths() {
        return paths;
    }

    public void setPaths(String path) {
        this.paths = path;
    }

    /**
     * Java serialization calls this instead of the default read. Field initializers do not run for
     * a Serializable class during deserialization, so without the reassignment after
     * defaultReadObject the transient microBmList would be null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        microBmList = new ArrayList<>();
    }
}

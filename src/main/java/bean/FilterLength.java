/*
 * Pairs a title with a list of length strings that starts empty.
 */
package bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 车身长度筛选条件
 */
public class FilterLength implements Serializable {
    public String title;
    public List<String> slength = new ArrayList<>();

}

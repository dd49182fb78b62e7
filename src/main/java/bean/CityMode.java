/*
 * Holds a list of City entries, each a name with latitude and longitude strings; the list starts
 * empty.
 */
package bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityMode extends BaseMode {

    public List<City> cities = new ArrayList<>();

    public static class City implements Serializable {

        public String city_name;
        public String latitude;
        public String longitude;
    }
}

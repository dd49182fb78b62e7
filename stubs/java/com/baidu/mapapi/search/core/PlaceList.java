// The place list of the Baidu map server stand-in (not part of any SDK): the few places that the
// location, POI search and geocoder stand-ins know, in Baidu (bd09ll) coordinates. The first place
// of a city is its centre. Searches match a keyword against a place's name and address within a
// city; a position is described by its nearest place.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utils.Constant;

public final class PlaceList {
    public static final class Place {
        public final String name, province, city, district, address;
        public final LatLng location;

        Place(String name, String province, String city, String district, String address,
              double latitude, double longitude) {
            this.name = name;
            this.province = province;
            this.city = city;
            this.district = district;
            this.address = address;
            this.location = new LatLng(latitude, longitude);
        }

        /** The full address, as the location service words it. */
        public String fullAddress() {
            return "中国" + (province.equals(city) ? "" : province) + city + district + address;
        }
    }

    /** A position farther than this from every place has no known address. */
    private static final double KNOWN_RADIUS_M = 50000;

    private static final List<Place> PLACES = Arrays.asList(
            new Place("苏州市人民政府", "江苏省", "苏州市", "姑苏区", "三香路998号", 31.30474, 120.59867),
            new Place("苏州站", "江苏省", "苏州市", "姑苏区", "北环西路", 31.33124, 120.61754),
            new Place("观前街", "江苏省", "苏州市", "姑苏区", "观前街", 31.31554, 120.63562),
            new Place("拙政园", "江苏省", "苏州市", "姑苏区", "东北街178号", 31.33092, 120.63468),
            new Place("人民路", "江苏省", "苏州市", "姑苏区", "人民路", 31.31092, 120.62582),
            new Place("干将路", "江苏省", "苏州市", "姑苏区", "干将路", 31.30866, 120.62391),
            new Place("苏州大学", "江苏省", "苏州市", "姑苏区", "十梓街1号", 31.31005, 120.65129),
            new Place("寒山寺", "江苏省", "苏州市", "姑苏区", "寒山寺弄24号", 31.31654, 120.57267),
            new Place("虎丘", "江苏省", "苏州市", "姑苏区", "虎丘山门内8号", 31.34182, 120.58093),
            new Place("金鸡湖", "江苏省", "苏州市", "苏州工业园区", "星港街", 31.32043, 120.71031),
            new Place("苏州中心", "江苏省", "苏州市", "苏州工业园区", "苏州大道西", 31.32480, 120.71764),
            new Place("苏州工业园区物流园", "江苏省", "苏州市", "苏州工业园区", "港田路", 31.34610, 120.77930),
            new Place("苏州北站", "江苏省", "苏州市", "相城区", "广济北路", 31.42565, 120.64726),
            new Place("吴中万达广场", "江苏省", "苏州市", "吴中区", "宝带西路", 31.27246, 120.63041),
            new Place("苏州新区火车站", "江苏省", "苏州市", "虎丘区", "长江路", 31.30330, 120.54380),
            new Place("上海市人民政府", "上海市", "上海市", "黄浦区", "人民大道200号", 31.23671, 121.48023),
            new Place("上海站", "上海市", "上海市", "静安区", "秣陵路303号", 31.25574, 121.46187),
            new Place("上海虹桥站", "上海市", "上海市", "闵行区", "申贵路1500号", 31.20088, 121.32694),
            new Place("南京市人民政府", "江苏省", "南京市", "玄武区", "北京东路41号", 32.06472, 118.80314),
            new Place("南京站", "江苏省", "南京市", "玄武区", "龙蟠路111号", 32.10250, 118.80406),
            new Place("新街口", "江苏省", "南京市", "秦淮区", "中山南路1号", 32.04748, 118.79052),
            new Place("无锡市人民政府", "江苏省", "无锡市", "滨湖区", "观山路1号", 31.49666, 120.31862),
            new Place("无锡站", "江苏省", "无锡市", "梁溪区", "兴源北路", 31.59245, 120.31138),
            new Place("杭州市人民政府", "浙江省", "杭州市", "上城区", "解放东路18号", 30.25088, 120.21622),
            new Place("杭州东站", "浙江省", "杭州市", "上城区", "天城路1号", 30.29648, 120.21937),
            new Place("西湖", "浙江省", "杭州市", "西湖区", "龙井路1号", 30.24877, 120.15546));

    public static List<Place> all() {
        return PLACES;
    }

    /** The centre of the app's default city. */
    public static Place defaultPlace() {
        for (Place place : PLACES) {
            if (inCity(place, Constant.DEF_CITY)) {
                return place;
            }
        }
        return PLACES.get(0);
    }

    /** The place nearest to a position, or null if no place is near it. */
    public static Place nearest(LatLng position) {
        Place best = null;
        double bestDistance = KNOWN_RADIUS_M;
        for (Place place : PLACES) {
            double d = DistanceUtil.getDistance(place.location, position);
            if (d <= bestDistance) {
                best = place;
                bestDistance = d;
            }
        }
        return best;
    }

    /** True if the city text ("苏州", "苏州市", "江苏省苏州市 姑苏区") names the place's city. */
    public static boolean inCity(Place place, String city) {
        return city != null && city.contains(place.city.replaceAll("市$", ""));
    }

    /** True if the place's name or address holds the keyword, or the text names the place. */
    public static boolean matches(Place place, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return false;
        }
        String k = keyword.trim();
        return place.name.contains(k) || place.address.contains(k) || k.contains(place.name)
                || k.contains(place.address.replaceAll("[0-9]+号$", ""));
    }

    /** The places of a city matching a keyword, in list order. */
    public static List<Place> search(String keyword, String city) {
        List<Place> found = new ArrayList<Place>();
        for (Place place : PLACES) {
            if (inCity(place, city) && matches(place, keyword)) {
                found.add(place);
            }
        }
        return found;
    }
}

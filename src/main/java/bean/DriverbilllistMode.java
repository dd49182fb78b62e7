/*
 * Carries the reply's list of waybills. Each one has its place as text coordinates, freight,
 * times, shipper, goods figures, and the requested vehicle type nested as VehicleType. Every field
 * is public and also has a getter that only returns it, so both ways of reading give the same
 * value. The ids are ints while nearly every other figure is a string, so freight, weight and
 * similar values need parsing before any arithmetic.
 */
package bean;

import java.util.ArrayList;
import java.util.List;

/**
 * driverbilllist reply: the open waybills near a place, for drivers to grab.
 */
public class DriverbilllistMode extends BaseMode {
    /**
     * Empty rather than null until replaced, so a list screen can iterate it straight away.
     */
    public List<DatalistEntity> tran_list = new ArrayList<>();

    public List<DatalistEntity> getTran_list() {
        return tran_list;
    }

    public static class DatalistEntity {
        /**
         * An unset id is 0, the int default, so it cannot be told apart from a real id of 0.
         */
        public int tran_id;
        /**
         * Latitude and longitude arrive as text and need parsing before they can place a map
         * marker.
         */
        public String tran_address_latitude;
        public String tran_address_longitude;
        /**
         * freight stays a string, so it can be shown as is but must be parsed before comparing or
         * summing.
         */
        public String freight;
        public String tran_create_time;
        public String consignor;
        /**
         * Kept as text, unlike VehicleType.attachment_id, which is an int; one must be converted
         * before the two are compared.
         */
        public String consignor_portrail_id;
        public String tran_address;
        public String trip;
        public String tran_time;
        /**
         * The goods figures are strings too and read as null when never set.
         */
        public String goods_weight;
        public String goods_volume;
        public String goods_num;
        public String other_requires;
        /**
         * A nested object that is null until set, so callers should check it before reading its
         * fields.
         */
        public VehicleType vehicle_type;

        public int getTran_id() {
            return tran_id;
        }

        public String getTran_address_latitude() {
            return tran_address_latitude;
        }

        public String getTran_address_longitude() {
            return tran_address_longitude;
        }

        public String getFreight() {
            return freight;
        }

        public String getTran_create_time() {
            return tran_create_time;
        }

        public String getConsignor() {
            return consignor;
        }

        public String getConsignor_portrail_id() {
            return consignor_portrail_id;
        }

        public String getTran_address() {
            return tran_address;
        }

        public String getTrip() {
            return trip;
        }

        public String getTran_time() {
            return tran_time;
        }

        public String getGoods_weight() {
            return goods_weight;
        }

        public String getGoods_volume() {
            return goods_volume;
        }

        public String getGoods_num() {
            return goods_num;
        }

        public String getOther_requires() {
            return other_requires;
        }

        public VehicleType getVehicle_type() {
            return vehicle_type;
        }

        /**
         * The vehicle type the shipper asked for.
         */
        public static class VehicleType {
            /**
             * The size and capacity figures below are strings and need parsing before any numeric
             * use.
             */
            public String type_name;
            public String deadweight;
            public String volume;
            public String seat;
            public String length;
            public String width;
            public String height;
            public String vehicle_length;
            /**
             * An int, so an unset value reads as 0.
             */
            public int attachment_id;

            public String getType_name() {
                return type_name;
            }

            public String getDeadweight() {
                return deadweight;
            }

            public String getVolume() {
                return volume;
            }

            public String getSeat() {
                return seat;
            }

            public String getLength() {
                return length;
            }

            public String getWidth() {
                return width;
            }

            public String getHeight() {
                return height;
            }

            public String getVehicle_length() {
                return vehicle_length;
            }

            public int getAttachment_id() {
                return attachment_id;
            }
        }
    }
}

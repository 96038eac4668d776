package com.commonlibrary.entity;

import java.util.List;

/**
 * A province with its cities and each city's districts, as read by Gson from the asset of
 * {@link com.commonlibrary.utils.LocalJsonResolutionUtils}:
 * <pre>
 * {"provinceid": "110000", "province": "北京市",
 *  "cities": [{"cityid": "110100", "city": "北京市",
 *              "district": [{"areaid": "110101", "area": "东城区"}]}]}
 * </pre>
 * The ids are the administrative division codes sent to the server as province, city and area.
 */
public class ProvinceCityDistEntity {
    private String provinceid;
    private String province;
    private List<CitiesBean> cities;

    public String getProvinceid() {
        return provinceid;
    }

    public List<CitiesBean> getCities() {
        return cities;
    }

    /** The text the province column of the picker shows: the province name. */
    public String getPickerViewText() {
        return province;
    }

    public static class CitiesBean {
        private String cityid;
        private String city;
        private List<DistrictBean> district;

        public String getCityid() {
            return cityid;
        }

        public String getCity() {
            return city;
        }

        public List<DistrictBean> getDistrict() {
            return district;
        }
    }

    public static class DistrictBean {
        private String areaid;
        private String area;

        public String getAreaid() {
            return areaid;
        }

        public String getArea() {
            return area;
        }
    }
}

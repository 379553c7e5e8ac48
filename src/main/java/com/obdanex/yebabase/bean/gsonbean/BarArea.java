/*
 * Holds one area where bars are open, as a province and city id pair plus nested entities that
 * carry only a name. All fields are plain get/set properties filled from JSON.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 开通酒吧的区域(省/市)
 */
public class BarArea {

    private int province_id;
    private int city_id;
    /**
     * Each nested entity holds just a name, so the display text for an id is read from here rather
     * than derived from the number.
     */
    private ProvinceEntity province;
    private CityEntity city;

    public int getProvince_id() {
        return province_id;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public ProvinceEntity getProvince() {
        return province;
    }

    public void setProvince(ProvinceEntity province) {
        this.province = province;
    }

    public CityEntity getCity() {
        return city;
    }

    public void setCity(CityEntity city) {
        this.city = city;
    }

    public static class ProvinceEntity {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class CityEntity {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

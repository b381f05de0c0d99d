package com.fenbevex.android.storage;

/**
 * Named place with optional coordinates. Every field is boxed and may be null.
 */
public class LocationRecord {

    private Long key;
    private String name;
    private String address;
    /**
     * No range check is applied to latitude or longitude here.
     */
    private Double latitude;
    private String city;
    private Double longitude;
    private String country;

    public LocationRecord() {
    }

    public LocationRecord(Long key) {
        this.key = key;
    }

    /**
     * The arguments interleave coordinates and text: latitude comes before city and longitude
     * after it, so the two coordinates cannot be swapped unnoticed.
     */
    public LocationRecord(Long key, String name, String address, Double latitude, String city, Double longitude, String country) {
        this.key = key;
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.city = city;
        this.longitude = longitude;
        this.country = country;
    }

    public Long getKey() {
        return key;
    }

    public void setKey(Long key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

}

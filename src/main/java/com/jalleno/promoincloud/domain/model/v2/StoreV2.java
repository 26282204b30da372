/*
 * Holds a store's identity, address, phone, image, page id, coordinates, two opening-time ranges
 * and category. The constructor sets these fields once and the getters only read them, since no
 * setter exists. subscribe_text1, subscribe_text2 and privacy_file are not constructor parameters
 * and nothing here assigns them, so their getters return null unless the fields are set from
 * outside the class.
 */
package com.jalleno.promoincloud.domain.model.v2;

public class StoreV2 {

    private String id;
    private String name;
    private String description;
    private String address;
    private String city;
    private String postal_code;
    private String province;
    private String phone_number;
    private String image;
    /**
     * The page id is kept as text here. The integer page id in QRCodeStoreResponse is a separate
     * field.
     */
    private String page_id;
    /**
     * lat and lng are boxed Double, so they may be null. Unboxing a null one into a double throws
     * NullPointerException.
     */
    private Double lat;
    private Double lng;
    /**
     * Two from/to pairs of plain strings. Nothing here parses them or checks that "from" comes
     * before "to".
     */
    private String time1from;
    private String time1to;
    private String time2from;
    private String time2to;
    private String category;
    /**
     * The constructor does not set these three fields.
     */
    private String subscribe_text1;
    private String subscribe_text2;
    private String privacy_file;

    /**
     * Arguments are copied into fields by position, and the ID parameter goes into id. Many
     * neighbouring parameters are Strings, so swapping two of them, such as city and province,
     * still compiles and silently stores wrong data.
     */
    public StoreV2(String ID, String name, String description,
                   String address, String city, String postal_code, String province,
                   String phone_number, String image, String page_id, Double lat,
                   Double lng, String time1from, String time1to, String time2from,
                   String time2to, String category) {

        this.id = ID;
        this.name = name;
        this.description = description;
        this.address = address;
        this.city = city;
        this.postal_code = postal_code;
        this.province = province;
        this.phone_number = phone_number;
        this.image = image;
        this.page_id = page_id;
        this.lat = lat;
        this.lng = lng;
        this.time1from = time1from;
        this.time1to = time1to;
        this.time2from = time2from;
        this.time2to = time2to;
        this.category = category;

    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getImage() {
        return image;
    }

    public String getPage_id() {
        return page_id;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public String getTime1from() {
        return time1from;
    }

    public String getTime1to() {
        return time1to;
    }

    public String getTime2from() {
        return time2from;
    }

    public String getTime2to() {
        return time2to;
    }

    public String getCategory() {
        return category;
    }

    public String getPostalCode() {
        return postal_code;
    }

    public String getProvince() {
        return province;
    }

    public String getSubscribePrivacy() {
        return subscribe_text1;
    }

    public String getSubscribeComm() {
        return subscribe_text2;
    }

    public String getPrivacyFile() {
        return privacy_file;
    }

}

/*
 * Holds one incident history record as a plain mutable bean with no validation, parsing or
 * conversion. Every value is a String or a List of image or video models. Each private field has a
 * setter that stores the argument as given and a getter that returns it unchanged, so a record can
 * be filled by setters called in any order and read back through getters. Every field is null
 * until its setter runs. Nothing ties one field to another, such as an is_ flag to its matching
 * value or list.
 */
package com.prirelio.cycleaccident.model;

import java.util.List;

public class HistoryDetailsModel {

    /**
     * Two fields are declared in one statement. isIncidentReported has no accessor named after it:
     * it is read and written only through getIncidentReport and setIncidentReport. Under JavaBeans
     * naming, that makes the property incidentReport.
     */
    private String incidentKey,isIncidentReported;
    public String getIncidentKey() {
        return incidentKey;
    }

    /**
     * incidentKey is stored as given, null included; nothing here derives it from id or checks
     * that the two agree.
     */
    public void setIncidentKey(String incidentKey) {
        this.incidentKey = incidentKey;
    }

    /**
     * Returns isIncidentReported even though the method name drops the field's "is" prefix and
     * "ed" ending. Renaming either the field or the accessor changes which property name
     * bean-style code finds.
     */
    public String getIncidentReport() {
        return isIncidentReported;
    }

    /**
     * Overwrites isIncidentReported with the argument, null included; there is no check on what
     * string marks a reported incident.
     */
    public void setIncidentReport(String incidentReport) {
        isIncidentReported = incidentReport;
    }

    private String id;
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
    /**
     * userName is a separate field from user_name further down, and setting one leaves the other
     * untouched. Callers must read the one that was actually filled.
     */
    private String userName;
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Latitude and longitude are kept as text, not numbers, so any numeric use must parse them and
     * handle null or malformed strings itself.
     */
    private String latitude;
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLatitude() {
        return latitude;
    }
    private String longitude;
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLongitude() {
        return longitude;
    }
    private String address;
    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
    private String location_map;
    public void setLocation_map(String location_map) {
        this.location_map = location_map;
    }

    public String getLocation_map() {
        return location_map;
    }
    /**
     * Date and time stay as separate unparsed strings with no format enforced, so combining them
     * depends entirely on the format the setters received.
     */
    private String accident_date;
    public void setAccident_date(String accident_date) {
        this.accident_date = accident_date;
    }

    public String getAccident_date() {
        return accident_date;
    }
    private String accident_time;
    public void setAccident_time(String accident_time) {
        this.accident_time = accident_time;
    }

    public String getAccident_time() {
        return accident_time;
    }
    private String damage_bike;
    public void setDamage_bike(String damage_bike) {
        this.damage_bike = damage_bike;
    }

    public String getDamage_bike() {
        return damage_bike;
    }
    /**
     * user_injured and is_user_injured are independent fields; setting the is_ value neither
     * clears nor fills user_injured.
     */
    private String user_injured;
    public void setUser_injured(String user_injured) {
        this.user_injured = user_injured;
    }

    public String getUser_injured() {
        return user_injured;
    }
    /**
     * The is_ fields are Strings rather than booleans, so the values that mean yes or no are
     * decided by whichever code sets them, not by this class.
     */
    private String is_user_injured;
    public void setIs_user_injured(String is_user_injured) {
        this.is_user_injured = is_user_injured;
    }

    public String getIs_user_injured() {
        return is_user_injured;
    }
    private String is_damage_bike;
    public void setIs_damage_bike(String is_damage_bike) {
        this.is_damage_bike = is_damage_bike;
    }

    public String getIs_damage_bike() {
        return is_damage_bike;
    }
    /**
     * The list is stored by reference, and getBike_damage_image returns that same list. Changes a
     * caller makes to it after setting or getting are therefore visible through this object, and
     * the same holds for every other List field here.
     */
    private List<BikeDamageImage> bike_damage_image;
    public void setBike_damage_image(List<BikeDamageImage> bike_damage_image) {
        this.bike_damage_image = bike_damage_image;
    }

    public List<BikeDamageImage> getBike_damage_image() {
        return bike_damage_image;
    }
    /**
     * Like every list in this class, this stays null until set, so code that iterates over it
     * needs its own null check.
     */
    private List<UserDamageImage> user_damage_image;
    public void setUser_damage_image(List<UserDamageImage> user_damage_image) {
        this.user_damage_image = user_damage_image;
    }

    public List<UserDamageImage> getUser_damage_image() {
        return user_damage_image;
    }
    /**
     * Distinct from userName above; the two may hold different values, or one may be null while
     * the other is set.
     */
    private String user_name;
    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_name() {
        return user_name;
    }
    private String user_phone;
    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getUser_phone() {
        return user_phone;
    }

    private String user_email;
    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getUser_email() {
        return user_email;
    }
    private String weather;
    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getWeather() {
        return weather;
    }
    private String other_vehicle;
    public void setOther_vehicle(String other_vehicle) {
        this.other_vehicle = other_vehicle;
    }

    public String getOther_vehicle() {
        return other_vehicle;
    }
    private String other_vehicle_name;
    public void setOther_vehicle_name(String other_vehicle_name) {
        this.other_vehicle_name = other_vehicle_name;
    }

    public String getOther_vehicle_name() {
        return other_vehicle_name;
    }
    /**
     * The is_ flag and the other_vech_liscence_img list are not kept in step: the flag can be set
     * while the list is null or empty, and the reverse.
     */
    private String is_other_vech_liscence_img;
    public void setIs_other_vech_liscence_img(String is_other_vech_liscence_img) {
        this.is_other_vech_liscence_img = is_other_vech_liscence_img;
    }

    public String getIs_other_vech_liscence_img() {
        return is_other_vech_liscence_img;
    }
    private List<OtherVechLiscenceImg> other_vech_liscence_img;
    public void setOther_vech_liscence_img(List<OtherVechLiscenceImg> other_vech_liscence_img) {
        this.other_vech_liscence_img = other_vech_liscence_img;
    }

    public List<OtherVechLiscenceImg> getOther_vech_liscence_img() {
        return other_vech_liscence_img;
    }
    private String other_vehicle_registration;
    public void setOther_vehicle_registration(String other_vehicle_registration) {
        this.other_vehicle_registration = other_vehicle_registration;
    }

    public String getOther_vehicle_registration() {
        return other_vehicle_registration;
    }
    private String registration_number;
    public void setRegistration_number(String registration_number) {
        this.registration_number = registration_number;
    }

    public String getRegistration_number() {
        return registration_number;
    }
    /**
     * other_driver_phone and is_other_driver_phone are set separately, so a phone number can be
     * present whatever the flag says.
     */
    private String other_driver_phone;
    public void setOther_driver_phone(String other_driver_phone) {
        this.other_driver_phone = other_driver_phone;
    }

    public String getOther_driver_phone() {
        return other_driver_phone;
    }
    private String is_other_driver_phone;
    public void setIs_other_driver_phone(String is_other_driver_phone) {
        this.is_other_driver_phone = is_other_driver_phone;
    }

    public String getIs_other_driver_phone() {
        return is_other_driver_phone;
    }
    private String is_other_vech_no_plate;
    public void setIs_other_vech_no_plate(String is_other_vech_no_plate) {
        this.is_other_vech_no_plate = is_other_vech_no_plate;
    }

    public String getIs_other_vech_no_plate() {
        return is_other_vech_no_plate;
    }
    /**
     * Pairs with is_other_vech_no_plate in the same loose way as the licence flag and list:
     * neither setter touches the other field.
     */
    private List<OtherVechNoPlateImage> other_vech_no_plate_image;
    public void setOther_vech_no_plate_image(List<OtherVechNoPlateImage> other_vech_no_plate_image) {
        this.other_vech_no_plate_image = other_vech_no_plate_image;
    }

    public List<OtherVechNoPlateImage> getOther_vech_no_plate_image() {
        return other_vech_no_plate_image;
    }
    /**
     * The first witness's name, phone, email and their is_ flags are each set on their own, with
     * no check that a flagged phone or email was supplied.
     */
    private String witness;
    public void setWitness(String witness) {
        this.witness = witness;
    }

    public String getWitness() {
        return witness;
    }
    private String witness_name;
    public void setWitness_name(String witness_name) {
        this.witness_name = witness_name;
    }

    public String getWitness_name() {
        return witness_name;
    }
    private String is_witnesses_phone;
    public void setIs_witnesses_phone(String is_witnesses_phone) {
        this.is_witnesses_phone = is_witnesses_phone;
    }

    public String getIs_witnesses_phone() {
        return is_witnesses_phone;
    }
    private String witness_phone;
    public void setWitness_phone(String witness_phone) {
        this.witness_phone = witness_phone;
    }

    public String getWitness_phone() {
        return witness_phone;
    }
    private String is_witnesses_email;
    public void setIs_witnesses_email(String is_witnesses_email) {
        this.is_witnesses_email = is_witnesses_email;
    }

    public String getIs_witnesses_email() {
        return is_witnesses_email;
    }
    private String witness_email;
    public void setWitness_email(String witness_email) {
        this.witness_email = witness_email;
    }

    public String getWitness_email() {
        return witness_email;
    }
    /**
     * The second witness group mirrors the first field for field and has its own flags for phone
     * and email. Filling it does not require the first group to be filled.
     */
    private String another_witness;
    public void setAnother_witness(String another_witness) {
        this.another_witness = another_witness;
    }

    public String getAnother_witness() {
        return another_witness;
    }
    private String another_witness_name;
    public void setAnother_witness_name(String another_witness_name) {
        this.another_witness_name = another_witness_name;
    }

    public String getAnother_witness_name() {
        return another_witness_name;
    }
    private String is_other_witnesses_phone;
    public void setIs_other_witnesses_phone(String is_other_witnesses_phone) {
        this.is_other_witnesses_phone = is_other_witnesses_phone;
    }

    public String getIs_other_witnesses_phone() {
        return is_other_witnesses_phone;
    }
    private String another_witness_phone;
    public void setAnother_witness_phone(String another_witness_phone) {
        this.another_witness_phone = another_witness_phone;
    }

    public String getAnother_witness_phone() {
        return another_witness_phone;
    }
    private String is_other_witnesses_email;
    public void setIs_other_witnesses_email(String is_other_witnesses_email) {
        this.is_other_witnesses_email = is_other_witnesses_email;
    }

    public String getIs_other_witnesses_email() {
        return is_other_witnesses_email;
    }
    private String another_witness_email;
    public void setAnother_witness_email(String another_witness_email) {
        this.another_witness_email = another_witness_email;
    }

    public String getAnother_witness_email() {
        return another_witness_email;
    }
    /**
     * The parameter is named videourl but receives the whole list of VideoModel entries; each
     * entry carries its own ID and URL.
     */
    private List<VideoModel> video;
    public void setVideo(List<VideoModel> videourl) {
        this.video = videourl;
    }

    public List<VideoModel> getVideo() {
        return video;
    }
    /**
     * The police report date and time are unparsed strings, handled like accident_date and
     * accident_time.
     */
    private String police_reported_date;
    public void setPolice_reported_date(String police_reported_date) {
        this.police_reported_date = police_reported_date;
    }

    public String getPolice_reported_date() {
        return police_reported_date;
    }
    private String police_reported_time;
    public void setPolice_reported_time(String police_reported_time) {
        this.police_reported_time = police_reported_time;
    }

    public String getPolice_reported_time() {
        return police_reported_time;
    }
    private String police_station;
    public void setPolice_station(String police_station) {
        this.police_station = police_station;
    }

    public String getPolice_station() {
        return police_station;
    }
    private String police_officer;
    public void setPolice_officer(String police_officer) {
        this.police_officer = police_officer;
    }

    public String getPolice_officer() {
        return police_officer;
    }
    private String police_reported_number;
    public void setPolice_reported_number(String police_reported_number) {
        this.police_reported_number = police_reported_number;
    }

    public String getPolice_reported_number() {
        return police_reported_number;
    }
    private String police_officer_comment;
    public void setPolice_officer_comment(String police_officer_comment) {
        this.police_officer_comment = police_officer_comment;
    }

    public String getPolice_officer_comment() {
        return police_officer_comment;
    }
    /**
     * The _id fields hold identifiers as strings; no lookup, numeric conversion or range check
     * happens here.
     */
    private String incident_occured_id;
    public void setIncident_occured_id(String incident_occured_id) {
        this.incident_occured_id = incident_occured_id;
    }

    public String getIncident_occured_id() {
        return incident_occured_id;
    }
    private String is_accedent_image;
    public void setIs_accedent_image(String is_accedent_image) {
        this.is_accedent_image = is_accedent_image;
    }

    public String getIs_accedent_image() {
        return is_accedent_image;
    }
    private String incident_state_id;
    public void setIncident_state_id(String incident_state_id) {
        this.incident_state_id = incident_state_id;
    }

    public String getIncident_state_id() {
        return incident_state_id;
    }
    private String incident_type_id;
    public void setIncident_type_id(String incident_type_id) {
        this.incident_type_id = incident_type_id;
    }

    public String getIncident_type_id() {
        return incident_type_id;
    }
    private String incident_desc;
    public void setIncident_desc(String incident_desc) {
        this.incident_desc = incident_desc;
    }

    public String getIncident_desc() {
        return incident_desc;
    }
    /**
     * Here the getter comes before the setter, unlike the other pairs; method order has no effect
     * on behaviour.
     */
    private List<IncidentOccuredImage> incident_occured_image;

    public List<IncidentOccuredImage> getIncident_occured_image() {
        return incident_occured_image;
    }

    public void setIncident_occured_image(List<IncidentOccuredImage> incident_occured_image) {
        this.incident_occured_image = incident_occured_image;
    }
}

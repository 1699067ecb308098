/*
 * Holds one shared set of accident form answers as String fields, plus five Hashtable maps from
 * String keys to MediaPostHolder objects. Callers reach the object through getInstance, which
 * creates it on first use and returns the same object afterwards. Each answer is then read or
 * written through a plain getter and setter that stores exactly what it is given, with no checks
 * or conversion. Fields whose names start with "is" are Strings like the rest, so any value
 * written is kept as given. clearAccidentFormDetailsData empties the text fields so the same
 * object can take a new form, and toString prints most of the fields for inspection.
 */
package com.prirelio.cycleaccident.model;

import java.util.Hashtable;

public class AccidentFormDetailsData {

    /**
     * Public and static, so it can also be read or replaced directly; getInstance only creates an
     * object when this field is null.
     */
    public static AccidentFormDetailsData accidentFormDetailsData = null;

    /**
     * One declaration covers all these fields, each with its own initializer except yourPhoneNo,
     * which has none and so alone starts null. Any other field reads "" until its setter is called
     * or after a clear, and a setter given null stores null.
     */
    String id = "", latitutde = "", longitude = "", address = "", isCurrentLocation = "", dateOfAccident = "", timeOfAccident = "", isWasBikeDamage = "", isWasInjured = "",
            isPhotoOfBikeDamage = "", isPhotoOfInjuries = "", weather = "", yourName = "", yourPhoneNo, yourEmail = "",
            isInvolvesOtherInAccident = "", otherCyclistName = "", otherDriverPhoneNumber = "", isOtherPartyRegisterVehicle = "",
            otherPartyRegistrationNumber = "", isAnyWitness = "", firstWitnessName = "", firstWitnessEmail = "", firstWitnessNumber = "",
            isAnyOtherWitnness = "", secondWitnessName = "", secondWitnessEmail = "", secondWitnessNumber = ""
            , isOtherDriverPhoneNumber = "",
            isWitnessesPhone = ""
            , isWitnessesEmail = ""
            , isOtherWitnessesPhone = ""
            , isOtherWitnessesEmail = ""
            , isOtherVechLiscenceImg = ""
            , isOtherVechNoPlateImg = "";


    /**
     * These tables start null, so their getters return null until the matching setter has run;
     * callers must check before iterating.
     */
    private Hashtable<String, MediaPostHolder> tobePost;
    private Hashtable<String, MediaPostHolder> tobePost1;
    private Hashtable<String, MediaPostHolder> tobePost3;
    /**
     * Police report answers. Only the fields carry the m prefix, while their accessors drop it;
     * for example, getPoliceStationName reads mPoliceStationName.
     */
    private String mPoliceReportedDate = "", mPoliceReportedTime = "", mPoliceStationName = "", mPoliceOfficerName = "", mPoliceReportNumber = "", mOfficerComment = "", mVideoId = "";
    private Hashtable<String, MediaPostHolder> tobePost4;
    /**
     * isIncidentReported is declared with these incident fields and reset with them by
     * clearAccidentFormDetailsData.
     */
    private String incidentRoadOccurredId = "", incidentRoadOccurredImage = "", incidentStateId = "", incidentTypeId = "", incidentDesc = ""
            , isPhotoOfRoadType = "", isIncidentReported ="";
    /**
     * A fifth media table, kept apart from the tobePost tables and likewise null until
     * setRoadPhotoPost runs.
     */
    private Hashtable<String, MediaPostHolder> roadPhotoPost;

    /**
     * Returns the value set through setId, or "" before that and after a clear; toString leaves it
     * out.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsIncidentReported() {
        return isIncidentReported;
    }

    public void setIsIncidentReported(String isIncidentReported) {
        this.isIncidentReported = isIncidentReported;
    }

    /**
     * Returns the shared object, so a value set through it anywhere is seen everywhere until it is
     * changed or cleared, as long as accidentFormDetailsData is not replaced directly.
     */
    public static AccidentFormDetailsData getInstance() {
        if (accidentFormDetailsData == null) {
            //create the instance
            synchronized (AccidentFormDetailsData.class) {
                // Checked again under the lock, because another caller may have created the
                // instance between the outer test and taking the lock.
                if (accidentFormDetailsData == null) {
                    accidentFormDetailsData = new AccidentFormDetailsData();
                }
            }

        }

        return accidentFormDetailsData;
    }


    /**
     * Latitude is kept as the String given, with no parsing or range check, and is returned
     * unchanged.
     */
    public String getLatitutde() {
        return latitutde;
    }

    public void setLatitutde(String latitutde) {
        this.latitutde = latitutde;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIsCurrentLocation() {
        return isCurrentLocation;
    }

    public void setIsCurrentLocation(String currentLocation) {
        isCurrentLocation = currentLocation;
    }

    public String getDateOfAccident() {
        return dateOfAccident;
    }

    public void setDateOfAccident(String dateOfAccident) {
        this.dateOfAccident = dateOfAccident;
    }

    public String getTimeOfAccident() {
        return timeOfAccident;
    }

    public void setTimeOfAccident(String timeOfAccident) {
        this.timeOfAccident = timeOfAccident;
    }

    /**
     * The bike damage, injury and photo answers share the String type of every other field, so the
     * class stores whatever marker callers choose.
     */
    public String getIsWasBikeDamage() {
        return isWasBikeDamage;
    }

    public void setIsWasBikeDamage(String isWasBikeDamage) {
        this.isWasBikeDamage = isWasBikeDamage;
    }

    public String getIsWasInjured() {
        return isWasInjured;
    }

    public void setIsWasInjured(String isWasInjured) {
        this.isWasInjured = isWasInjured;
    }

    public String getIsPhotoOfInjuries() {
        return isPhotoOfInjuries;
    }

    public void setIsPhotoOfInjuries(String isPhotoOfInjuries) {
        this.isPhotoOfInjuries = isPhotoOfInjuries;
    }

    /**
     * Free text as given; "" means not set yet or cleared, since no other default exists.
     */
    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getYourName() {
        return yourName;
    }

    public void setYourName(String yourName) {
        this.yourName = yourName;
    }

    /**
     * Can return null, unlike the other text getters. The field has no initial value; clear resets
     * it to "".
     */
    public String getYourPhoneNo() {
        return yourPhoneNo;
    }

    public void setYourPhoneNo(String yourPhoneNo) {
        this.yourPhoneNo = yourPhoneNo;
    }

    public String getYourEmail() {
        return yourEmail;
    }

    public void setYourEmail(String yourEmail) {
        this.yourEmail = yourEmail;
    }

    /**
     * Other-party fields hold their values independently, so setting isInvolvesOtherInAccident to
     * any value leaves the name and number fields unchanged.
     */
    public String getIsInvolvesOtherInAccident() {
        return isInvolvesOtherInAccident;
    }

    public void setIsInvolvesOtherInAccident(String isInvolvesOtherInAccident) {
        this.isInvolvesOtherInAccident = isInvolvesOtherInAccident;
    }

    public String getOtherCyclistName() {
        return otherCyclistName;
    }

    public void setOtherCyclistName(String otherCyclistName) {
        this.otherCyclistName = otherCyclistName;
    }

    public String getOtherDriverPhoneNumber() {
        return otherDriverPhoneNumber;
    }

    public void setOtherDriverPhoneNumber(String otherDriverPhoneNumber) {
        this.otherDriverPhoneNumber = otherDriverPhoneNumber;
    }

    public String getIsOtherPartyRegisterVehicle() {
        return isOtherPartyRegisterVehicle;
    }

    public void setIsOtherPartyRegisterVehicle(String isOtherPartyRegisterVehicle) {
        this.isOtherPartyRegisterVehicle = isOtherPartyRegisterVehicle;
    }

    public String getOtherPartyRegistrationNumber() {
        return otherPartyRegistrationNumber;
    }

    public void setOtherPartyRegistrationNumber(String otherPartyRegistrationNumber) {
        this.otherPartyRegistrationNumber = otherPartyRegistrationNumber;
    }

    /**
     * Nothing here keeps isAnyWitness in step with the first-witness fields; each has its own
     * setter and changes only itself.
     */
    public String getIsAnyWitness() {
        return isAnyWitness;
    }

    public void setIsAnyWitness(String isAnyWitness) {
        this.isAnyWitness = isAnyWitness;
    }

    public String getFirstWitnessName() {
        return firstWitnessName;
    }

    public void setFirstWitnessName(String firstWitnessName) {
        this.firstWitnessName = firstWitnessName;
    }

    /**
     * Phone numbers are stored as plain strings, so leading zeros or a plus sign are kept exactly
     * as given.
     */
    public String getFirstWitnessNumber() {
        return firstWitnessNumber;
    }

    public void setFirstWitnessNumber(String firstWitnessNumber) {
        this.firstWitnessNumber = firstWitnessNumber;
    }

    public String getFirstWitnessEmail() {
        return firstWitnessEmail;
    }

    public void setFirstWitnessEmail(String firstWitnessEmail) {
        this.firstWitnessEmail = firstWitnessEmail;
    }

    /**
     * The second-witness block has the same shape as the first and is just as independent of its
     * flag.
     */
    public String getIsAnyOtherWitnness() {
        return isAnyOtherWitnness;
    }

    public void setIsAnyOtherWitnness(String isAnyOtherWitnness) {
        this.isAnyOtherWitnness = isAnyOtherWitnness;
    }

    public String getSecondWitnessName() {
        return secondWitnessName;
    }

    public void setSecondWitnessName(String secondWitnessName) {
        this.secondWitnessName = secondWitnessName;
    }

    public String getSecondWitnessNumber() {
        return secondWitnessNumber;
    }

    public void setSecondWitnessNumber(String secondWitnessNumber) {
        this.secondWitnessNumber = secondWitnessNumber;
    }

    public String getSecondWitnessEmail() {
        return secondWitnessEmail;
    }

    public void setSecondWitnessEmail(String secondWitnessEmail) {
        this.secondWitnessEmail = secondWitnessEmail;
    }

    public String getIsPhotoOfBikeDamage() {
        return isPhotoOfBikeDamage;
    }

    public void setIsPhotoOfBikeDamage(String isPhotoOfBikeDamage) {
        this.isPhotoOfBikeDamage = isPhotoOfBikeDamage;
    }


    /**
     * These contact flags are stored apart from the number and email fields beside them, so each
     * is set on its own call.
     */
    public String getIsWitnessesPhone() {
        return isWitnessesPhone;
    }

    public void setIsWitnessesPhone(String isWitnessesPhone) {
        this.isWitnessesPhone = isWitnessesPhone;
    }

    public String getIsWitnessesEmail() {
        return isWitnessesEmail;
    }

    public void setIsWitnessesEmail(String isWitnessesEmail) {
        this.isWitnessesEmail = isWitnessesEmail;
    }

    public String getIsOtherWitnessesPhone() {
        return isOtherWitnessesPhone;
    }

    public void setIsOtherWitnessesPhone(String isOtherWitnessesPhone) {
        this.isOtherWitnessesPhone = isOtherWitnessesPhone;
    }

    public String getIsOtherWitnessesEmail() {
        return isOtherWitnessesEmail;
    }

    public void setIsOtherWitnessesEmail(String isOtherWitnessesEmail) {
        this.isOtherWitnessesEmail = isOtherWitnessesEmail;
    }

    /**
     * The vehicle image answers are Strings like the rest, and clearAccidentFormDetailsData resets
     * both to "".
     */
    public String getIsOtherVechLiscenceImg() {
        return isOtherVechLiscenceImg;
    }

    public void setIsOtherVechLiscenceImg(String isOtherVechLiscenceImg) {
        this.isOtherVechLiscenceImg = isOtherVechLiscenceImg;
    }

    public String getIsOtherVechNoPlateImg() {
        return isOtherVechNoPlateImg;
    }

    public void setIsOtherVechNoPlateImg(String isOtherVechNoPlateImg) {
        this.isOtherVechNoPlateImg = isOtherVechNoPlateImg;
    }

    /**
     * Returns the stored table itself rather than a copy, so entries a caller adds or removes
     * change the shared object's media for this slot.
     */
    public Hashtable<String, MediaPostHolder> getTobePost3() {
        return tobePost3;
    }

    /**
     * Keeps the caller's table by reference, so later changes the caller makes to that table show
     * up here too; null is accepted.
     */
    public void setTobePost3(Hashtable<String, MediaPostHolder> tobePost3) {
        this.tobePost3 = tobePost3;
    }

    public Hashtable<String, MediaPostHolder> getTobePost4() {
        return tobePost4;
    }

    public void setTobePost4(Hashtable<String, MediaPostHolder> tobePost4) {
        this.tobePost4 = tobePost4;
    }

    public Hashtable<String, MediaPostHolder> getTobePost() {
        return tobePost;
    }

    public void setTobePost(Hashtable<String, MediaPostHolder> tobePost) {
        this.tobePost = tobePost;
    }

    public Hashtable<String, MediaPostHolder> getTobePost1() {
        return tobePost1;
    }

    public void setTobePost1(Hashtable<String, MediaPostHolder> tobePost1) {
        this.tobePost1 = tobePost1;
    }

    /**
     * Kept separately from otherDriverPhoneNumber; setting one never changes the other.
     */
    public String getIsOtherDriverPhoneNumber() {
        return isOtherDriverPhoneNumber;
    }

    public void setIsOtherDriverPhoneNumber(String isOtherDriverPhoneNumber) {
        this.isOtherDriverPhoneNumber = isOtherDriverPhoneNumber;
    }

    public String getPoliceReportedDate() {
        return mPoliceReportedDate;
    }

    public void setPoliceReportedDate(String mPoliceReportedDate) {
        this.mPoliceReportedDate = mPoliceReportedDate;
    }

    public String getPoliceReportedTime() {
        return mPoliceReportedTime;
    }

    public void setPoliceReportedTime(String mPoliceReportedTime) {
        this.mPoliceReportedTime = mPoliceReportedTime;
    }

    public String getPoliceStationName() {
        return mPoliceStationName;
    }

    public void setPoliceStationName(String mPoliceStationName) {
        this.mPoliceStationName = mPoliceStationName;
    }

    public String getPoliceOfficerName() {
        return mPoliceOfficerName;
    }

    public void setPoliceOfficerName(String mPoliceOfficerName) {
        this.mPoliceOfficerName = mPoliceOfficerName;
    }

    /**
     * The report number is a String, so any format is kept as it was given.
     */
    public String getPoliceReportNumber() {
        return mPoliceReportNumber;
    }

    public void setPoliceReportNumber(String mPoliceReportNumber) {
        this.mPoliceReportNumber = mPoliceReportNumber;
    }

    public String getOfficerComment() {
        return mOfficerComment;
    }

    public void setOfficerComment(String mOfficerComment) {
        this.mOfficerComment = mOfficerComment;
    }

    /**
     * mVideoId is reset by clearAccidentFormDetailsData but left out of toString.
     */
    public String getVideoId() {
        return mVideoId;
    }

    public void setVideoId(String videoId) {
        this.mVideoId = videoId;
    }

    /**
     * Each incident field is reset to "" by clearAccidentFormDetailsData, yet toString leaves them
     * all out, so a printed form shows none of them.
     */
    public String getIncidentRoadOccurredId() {
        return incidentRoadOccurredId;
    }

    public void setIncidentRoadOccurredId(String incidentRoadOccurredId) {
        this.incidentRoadOccurredId = incidentRoadOccurredId;
    }

    public String getIncidentRoadOccurredImage() {
        return incidentRoadOccurredImage;
    }

    public void setIncidentRoadOccurredImage(String incidentRoadOccurredImage) {
        this.incidentRoadOccurredImage = incidentRoadOccurredImage;
    }

    public String getIncidentStateId() {
        return incidentStateId;
    }

    public void setIncidentStateId(String incidentStateId) {
        this.incidentStateId = incidentStateId;
    }

    public String getIncidentTypeId() {
        return incidentTypeId;
    }

    public void setIncidentTypeId(String incidentTypeId) {
        this.incidentTypeId = incidentTypeId;
    }

    public String getIncidentDesc() {
        return incidentDesc;
    }

    public void setIncidentDesc(String incidentDesc) {
        this.incidentDesc = incidentDesc;
    }

    /**
     * Stored apart from roadPhotoPost; setting this neither creates nor fills that table.
     */
    public String getIsPhotoOfRoadType() {
        return isPhotoOfRoadType;
    }

    public void setIsPhotoOfRoadType(String isPhotoOfRoadType) {
        this.isPhotoOfRoadType = isPhotoOfRoadType;
    }

    /**
     * Returns null until setRoadPhotoPost has run, and afterwards the same table object, not a
     * copy.
     */
    public Hashtable<String, MediaPostHolder> getRoadPhotoPost() {
        return roadPhotoPost;
    }

    public void setRoadPhotoPost(Hashtable<String, MediaPostHolder> roadPhotoPost) {
        this.roadPhotoPost = roadPhotoPost;
    }

    /**
     * Builds one line of name='value' pairs. String fields are quoted, and a null yourPhoneNo
     * prints as 'null'. The tables print through Hashtable.toString as {key=value, ...}, or as
     * null when unset.
     */
    @Override
    public String toString() {
        // For example, right after a clear the text fields print as latitutde='' and
        // yourPhoneNo=''.
        return "AccidentFormDetailsData{" +
                "latitutde='" + latitutde + '\'' +
                ", longitude='" + longitude + '\'' +
                ", address='" + address + '\'' +
                ", isCurrentLocation='" + isCurrentLocation + '\'' +
                ", dateOfAccident='" + dateOfAccident + '\'' +
                ", timeOfAccident='" + timeOfAccident + '\'' +
                ", isWasBikeDamage='" + isWasBikeDamage + '\'' +
                ", isWasInjured='" + isWasInjured + '\'' +
                ", isPhotoOfBikeDamage='" + isPhotoOfBikeDamage + '\'' +
                ", isPhotoOfInjuries='" + isPhotoOfInjuries + '\'' +
                ", weather='" + weather + '\'' +
                ", yourName='" + yourName + '\'' +
                ", yourPhoneNo='" + yourPhoneNo + '\'' +
                ", yourEmail='" + yourEmail + '\'' +
                ", isInvolvesOtherInAccident='" + isInvolvesOtherInAccident + '\'' +
                ", otherCyclistName='" + otherCyclistName + '\'' +
                ", otherDriverPhoneNumber='" + otherDriverPhoneNumber + '\'' +
                ", isOtherPartyRegisterVehicle='" + isOtherPartyRegisterVehicle + '\'' +
                ", otherPartyRegistrationNumber='" + otherPartyRegistrationNumber + '\'' +
                ", isAnyWitness='" + isAnyWitness + '\'' +
                ", firstWitnessName='" + firstWitnessName + '\'' +
                ", firstWitnessNumber='" + firstWitnessNumber + '\'' +
                ", firstWitnessEmail='" + firstWitnessEmail + '\'' +
                ", isAnyOtherWitnness='" + isAnyOtherWitnness + '\'' +
                ", secondWitnessName='" + secondWitnessName + '\'' +
                ", secondWitnessNumber='" + secondWitnessNumber + '\'' +
                ", secondWitnessEmail='" + secondWitnessEmail + '\'' +
                ", isOtherDriverPhoneNumber='" + isOtherDriverPhoneNumber + '\'' +
                ", isWitnessesPhone='" + isWitnessesPhone + '\'' +
                ", isWitnessesEmail='" + isWitnessesEmail + '\'' +
                ", isOtherWitnessesPhone='" + isOtherWitnessesPhone + '\'' +
                ", isOtherWitnessesEmail='" + isOtherWitnessesEmail + '\'' +
                ", isOtherVechLiscenceImg='" + isOtherVechLiscenceImg + '\'' +
                ", isOtherVechNoPlateImg='" + isOtherVechNoPlateImg + '\'' +
                ", tobePost=" + tobePost +
                ", tobePost1=" + tobePost1 +
                ", tobePost3=" + tobePost3 +
                ", tobePost4=" + tobePost4 +
                ", mPoliceReportedDate='" + mPoliceReportedDate + '\'' +
                ", mPoliceReportedTime='" + mPoliceReportedTime + '\'' +
                ", mPoliceStationName='" + mPoliceStationName + '\'' +
                ", mPoliceOfficerName='" + mPoliceOfficerName + '\'' +
                ", mPoliceReportNumber='" + mPoliceReportNumber + '\'' +
                ", mOfficerComment='" + mOfficerComment + '\'' +
                '}';
    }

    /**
     * Resets the shared instance in place instead of replacing it, so references held elsewhere
     * see the cleared values. The five media tables are left untouched: after one form has been
     * filled and cleared, the next form still holds the earlier tables until they are set again.
     */
    public void clearAccidentFormDetailsData() {
        // Each text field goes back to "", the same state as a fresh object except for
        // yourPhoneNo, which a fresh object leaves null.
        id = "";
        latitutde = "";
        longitude = "";
        address = "";
        isCurrentLocation = "";
        dateOfAccident = "";
        timeOfAccident = "";
        isWasBikeDamage = "";
        isWasInjured = "";
        isPhotoOfBikeDamage = "";
        isPhotoOfInjuries = "";
        weather = "";
        yourName = "";
        yourPhoneNo = "";
        yourEmail = "";
        isInvolvesOtherInAccident = "";
        otherCyclistName = "";
        otherDriverPhoneNumber = "";
        isOtherPartyRegisterVehicle = "";
        otherPartyRegistrationNumber = "";
        isAnyWitness = "";
        firstWitnessName = "";
        firstWitnessEmail = "";
        firstWitnessNumber = "";
        isAnyOtherWitnness = "";
        secondWitnessName = "";
        secondWitnessEmail = "";
        secondWitnessNumber = "";
        isOtherDriverPhoneNumber = "";
        isWitnessesPhone = "";
        isWitnessesEmail = "";
        isOtherWitnessesPhone = "";
        isOtherWitnessesEmail = "";
        isOtherVechLiscenceImg = "";
        isOtherVechNoPlateImg = "";
        // The police report fields are reset along with the form fields, so a cleared object
        // carries no report details into the next form.
        mPoliceReportedDate = "";
        mPoliceReportedTime = "";
        mPoliceStationName = "";
        mPoliceOfficerName = "";
        mPoliceReportNumber = "";
        mOfficerComment = "";
        mVideoId = "";
        // The incident fields follow; each assignment is independent, so their order here does not
        // change the result.
        incidentRoadOccurredId = "";
        incidentRoadOccurredImage = "";
        incidentStateId = "";
        incidentTypeId = "";
        incidentDesc = "";
        isPhotoOfRoadType = "";
        // isIncidentReported ends the list; a new String field added to the class must also be
        // added here, or it will keep its value across a clear.
        isIncidentReported = "";
    }
}

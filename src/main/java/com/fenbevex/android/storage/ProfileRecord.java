/*
 * Mutable holder for profile fields, all strings except a Long timestamp, with no validation or
 * defaults. ProfileJson fills it from JSON and reads it back through the getters.
 */
package com.fenbevex.android.storage;

public class ProfileRecord {

    /**
     * A String, unlike the Long ids of the other records here. readProfile defaults it to "1".
     */
    private String id;
    private String birthday;
    private String firstName;
    private String gender;
    private String lastName;
    private String name;
    private String profilePicture;
    private String userName;
    /**
     * ProfileJson neither writes nor reads this field, so it does not survive a JSON round trip.
     */
    private Long timestamp;

    public ProfileRecord() {
    }

    public ProfileRecord(String id) {
        this.id = id;
    }

    /**
     * Eight of the nine arguments are String, so swapping two of them, such as firstName and
     * lastName, compiles and silently stores each in the other's field.
     */
    public ProfileRecord(String id, String birthday, String firstName, String gender, String lastName, String name, String profilePicture, String userName, Long timestamp) {
        this.id = id;
        this.birthday = birthday;
        this.firstName = firstName;
        this.gender = gender;
        this.lastName = lastName;
        this.name = name;
        this.profilePicture = profilePicture;
        this.userName = userName;
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

}

package com.fenbevex.android.storage;

/**
 * Friend entity with a String key. Fields filled by FriendJson2.parseFriend are never null except
 * updatedAt.
 */
public class Friend2 {

    private String id;
    /**
     * After parseFriend this is never null; a missing or empty value becomes "".
     */
    private String sensitiveProfileId;
    private String name;
    private String gender;
    private String profilePicture;
    private String friendship;
    /**
     * Set to the parse time in milliseconds by parseFriend. toJson does not write it.
     */
    private Long updatedAt;

    public Friend2() {
    }

    public Friend2(String id) {
        this.id = id;
    }

    /**
     * The six String arguments are positional and follow field order; swapping them still
     * compiles.
     */
    public Friend2(String id, String sensitiveProfileId, String name, String gender, String profilePicture, String friendship, Long updatedAt) {
        this.id = id;
        this.sensitiveProfileId = sensitiveProfileId;
        this.name = name;
        this.gender = gender;
        this.profilePicture = profilePicture;
        this.friendship = friendship;
        this.updatedAt = updatedAt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSensitiveProfileId() {
        return sensitiveProfileId;
    }

    public void setSensitiveProfileId(String sensitiveProfileId) {
        this.sensitiveProfileId = sensitiveProfileId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getFriendship() {
        return friendship;
    }

    public void setFriendship(String friendship) {
        this.friendship = friendship;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

}

/*
 * Getters only, with no setters or constructor, so the fields are filled only by name from the
 * answer's JSON. Renaming a field changes which key fills it, and an absent key leaves its getter
 * returning null.
 */
package com.prirelio.cycleaccident.model;

/**
 * The user object of the login and sign-up answers (Gson maps the fields by name).
 */
public class UserData {
    private String cgw_user_type_id;
    private String first_name;
    private String last_name;
    private String email;
    private String phone_no;
    private String device_type;
    private String password;
    /**
     * The only camel-case field, so its JSON key must be exactly "userId".
     */
    private String userId;

    public String getCgw_user_type_id() {
        return cgw_user_type_id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getPassword() {
        return password;
    }

    public String getUserId() {
        return userId;
    }
}

package com.branelio.myfriendtracker.gurtek.beans;

/**
 * The signed-in user's record as the server sends it under "userData". Every field starts as ""
 * so a fresh instance (ConstantsUserClass.userData) answers "" rather than null before sign-in.
 */
public class UserDataBeans {

    private String user_id = "";
    private String user_name = "";
    private String email_id = "";
    private String contact_number_o = "";
    private String country_code = "";
    private String image_url = "";
    private String register_source = "";
    private String user_token = "";

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getEmail_id() {
        return email_id;
    }

    public void setEmail_id(String email_id) {
        this.email_id = email_id;
    }

    /**
     * The national number, without country code.
     */
    public String getContact_number_o() {
        return contact_number_o;
    }

    public void setContact_number_o(String contact_number_o) {
        this.contact_number_o = contact_number_o;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    /**
     * Either a full URL (social profile picture) or a bare file name to append to the image base
     * URL.
     */
    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getRegister_source() {
        return register_source;
    }

    public void setRegister_source(String register_source) {
        this.register_source = register_source;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }
}

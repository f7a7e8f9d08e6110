/*
 * Builds a Retrofit client on top of OkHttp and exposes one typed wrapper per backend call. The
 * constructor sets up request logging and 120-second timeouts, points Retrofit at BASE_URL with a
 * Gson converter, and stores the generated SerVerAcessInterface proxy in mApi. Each public method
 * forwards its arguments to the matching proxy method, usually filling in the fixed action name
 * the server expects. It returns the Call without running it, so the caller decides whether to run
 * it with execute or enqueue. Gson parses each reply into the Call's bean type, or leaves it as a
 * raw JsonElement.
 */
package com.branelio.myfriendtracker.gurtek.network;

import com.google.gson.JsonElement;
import com.branelio.myfriendtracker.gurtek.beans.CallHistoryBeans;
import com.branelio.myfriendtracker.gurtek.beans.LoginPojo;
import com.branelio.myfriendtracker.gurtek.beans.OnCallDialogBeans;
import com.branelio.myfriendtracker.gurtek.beans.RegisterUnRegisterContactsBeans;
import com.branelio.myfriendtracker.gurtek.beans.SearchNumberBeans;
import com.branelio.myfriendtracker.gurtek.beans.SocialMediaEmailCheckBeans;

import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public class AppEndPoint {
    /**
     * Every request is a form-encoded POST to userService.php except registerSocialuser, which
     * goes to register.php, and updateuserprofile, a multipart POST that can carry a photo. On
     * userService.php the "type" field selects the server action, so each wrapper below fixes that
     * value.
     */
    interface SerVerAcessInterface
    {
     /**
      * Adds a contact number and country code to the account given by userId and token; the reply
      * stays an untyped JsonElement.
      */
     @FormUrlEncoded
     @POST("userService.php")
     Call<JsonElement> addmobileno(@Field("type") String type,
                                   @Field("userId") String userId,
                                   @Field("token") String token,
                                   @Field("contactNumber") String contactNumber,
                                   @Field("countryCode") String countryCode);

        /**
         * Sends only an email address and its action type; Gson maps the reply onto
         * SocialMediaEmailCheckBeans.
         */
        @FormUrlEncoded
        @POST("userService.php")
        Call<SocialMediaEmailCheckBeans> checkemailsocail(@Field("type") String type,
                                                          @Field("email") String email);

        /**
         * Same fields as getCallList, but Gson maps the reply onto CallHistoryBeans instead of
         * returning raw JSON.
         */
        @FormUrlEncoded
        @POST("userService.php")
        Call<CallHistoryBeans> getCallHistory(@Field("type") String type,
                                              @Field("userId") String userId,
                                              @Field("days") String days,
                                              @Field("token") String token);

        /**
         * Sends the days value as a string alongside userId and token; the reply is returned as a
         * raw JsonElement for the caller to parse.
         */
        @FormUrlEncoded
        @POST("userService.php")
        Call<JsonElement> getCallList(@Field("type") String type,
                                      @Field("userId") String userId,
                                      @Field("days") String days,
                                      @Field("token") String token);


        /**
         * Reports a call event as all-string fields: the user's coordinates and address, the other
         * party's number and country code, locationType and callTime. The reply becomes
         * OnCallDialogBeans.
         */
        @FormUrlEncoded
        @POST("userService.php")
        Call<OnCallDialogBeans> getIncomingOutingCallInfo(@Field("type") String type,
                                                          @Field("userId") String userId,
                                                          @Field("token") String token,
                                                          @Field("lat") String lat,
                                                          @Field("lng") String lng,
                                                          @Field("address") String address,
                                                          @Field("contactNumber") String contactNumber,
                                                          @Field("locationType") String locationType,
                                                          @Field("callTime") String callTime,
                                                          @Field("countryCode") String countryCode);


        /**
         * Full registration in one form post, with name, email, phone and country code,
         * coordinates, address and image URL; the reply maps onto LoginPojo.
         */
        @FormUrlEncoded
     @POST("userService.php")
     Call<LoginPojo> loginuserEmail(@Field("type") String type,
                                    @Field("registerSource") String registerSource,
                                    @Field("username") String username,
                                    @Field("email") String email,
                                    @Field("contactNumber") String contactnumber,
                                    @Field("countryCode") String countrycode,
                                    @Field("lat") String lat,
                                    @Field("lng") String lng,
                                    @Field("address") String address,
                                    @Field("imageURL") String imageURL);



        /**
         * Shorter registration without phone or location fields, also answered with LoginPojo.
         */
        @FormUrlEncoded
        @POST("userService.php")
        Call<LoginPojo> loginuserSocial(@Field("type") String type,
                                        @Field("registerSource") String registerSource,
                                        @Field("username") String username,
                                        @Field("email") String email,
                                        @Field("imageURL") String imageURL);



        /**
         * Posts to register.php using snake_case field names and sends no type field, unlike the
         * userService.php calls.
         */
        @FormUrlEncoded
      @POST("register.php")
      Call<LoginPojo> registerSocialuser(@Field("login_source") String login_source,
                                         @Field("email_id") String email,
                                         @Field("location") String location,
                                         @Field("longitude") String longitude,
                                         @Field("latitude") String latitude,
                                         @Field("image_url") String imageul,
                                         @Field("user_name") String username);


     /**
      * Looks up a contact number with its country code on behalf of the user given by userId and
      * token.
      */
     @FormUrlEncoded
     @POST("userService.php")
     Call<SearchNumberBeans> searchUser(@Field("type") String type,
                                        @Field("userId") String userId,
                                        @Field("token") String token,
                                        @Field("contactNumber") String contactNumber,
                                        @Field("countryCode") String countryCode);




        /**
         * Sends the whole contact list as one contactJson form field; Retrofit writes the
         * JSONObject out as its string form, which is JSON text.
         */
        @FormUrlEncoded
        @POST("userService.php")
        Call<RegisterUnRegisterContactsBeans> sendContactList(@Field("type") String type,
                                                              @Field("contactJson") JSONObject contactJson);


        /**
         * Stores the user's coordinates and address; the Java parameter lang fills the lng field.
         */
        @FormUrlEncoded
        @POST("userService.php")
        Call<JsonElement> updatelocation(@Field("type") String type,
                                         @Field("userId") String userId,
                                         @Field("token") String token,
                                         @Field("lat") String lat,
                                         @Field("lng") String lang,
                                         @Field("address") String address);

       @Multipart
       @POST("userService.php")
       Call<JsonElement> updateuserprofile(@Part("type") RequestBody type,
                                           @Part("userId") RequestBody userId,
                                           @Part("token") RequestBody token,
                                           @Part("userName") RequestBody userName,
                                           @Part("email") RequestBody email,
                                           @Part("registerSource") RequestBody registerSource,
                                           @Part("contactNumber") RequestBody contactNumber,
                                           @Part("countryCode") RequestBody countryCode,
                                           @Part MultipartBody.Part file);
    }
    /**
     * Built in the constructor from BASE_URL as it stands when the constructor runs.
     */
    public Retrofit retrofit;
    /**
     * Generated proxy that every public wrapper below calls.
     */
    SerVerAcessInterface mApi;
   /**
    * Read from the friendfinder.baseUrl system property, with a built-in default when the property
    * is absent. Retrofit rejects a base URL that does not end in a slash, so any override must end
    * with one.
    */
   public String BASE_URL =System.getProperty("friendfinder.baseUrl", "https://api-host.example/FriendFinder/api/");

    /**
     * BASE_URL is already set when this body runs, because field initialisers run before the
     * constructor body.
     */
    public AppEndPoint() {
        if (retrofit == null) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // request bodies carry user tokens, so only the request line and status are logged
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            // OkHttp fails a request after waiting 120 seconds to connect, or 120 seconds between
            // reads.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .build();


            // GsonConverterFactory parses each response body into the type declared on its Call,
            // whether a bean class or JsonElement.
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        // Retrofit generates the interface implementation from the annotations; a bad annotation
        // makes create or the first method call throw.
        mApi = retrofit.create(SerVerAcessInterface.class);
    }

    /**
     * Fixes the action to getContactList; the reply is parsed into
     * RegisterUnRegisterContactsBeans.
     */
    public Call<RegisterUnRegisterContactsBeans> sendContactList(org.json.JSONObject contactJson) {

        return  mApi.sendContactList("getContactList", contactJson);
    }

    /**
     * Sends the register action. Username comes first here, but the proxy takes registerSource
     * before username, so this call reorders the first two arguments.
     */
    public Call<LoginPojo> loginuserEmail(String username,
                                          String loginsource,
                                          String email,
                                          String mobileno,
                                          String c_code,
                                          String lat,
                                          String lng, String address,
                                          String imageUrl) {
        return  mApi.loginuserEmail("register",
                                    loginsource,
                                    username,
                                    email,
                                    mobileno,
                                    c_code,
                                    lat,lng,address,imageUrl);

    }

    /**
     * Register action for social sign-in; loginsource is sent as registerSource.
     */
    public Call<LoginPojo> loginuserSocial(String loginsource,
                                           String username,
                                           String email,
                                           String imageUrl) {
        return  mApi.loginuserSocial("register", loginsource,
                                     username,
                                    email,
                                    imageUrl);

    }


    /**
     * This method takes latitude before longitude, but the proxy takes longitude first. Passing
     * longitute then latititute puts each value in its proper field: a call with latitude 12.9 and
     * longitude 77.6 sends longitude=77.6 and latitude=12.9.
     */
    public Call<LoginPojo> registerSocialWayUser(String logintype,
                                                 String email,
                                                 String location,
                                                 String latititute,
                                                 String longitute,
                                                 String imageurl,
                                                 String username) {
        return  mApi.registerSocialuser(logintype,
                                        email,
                                        location,
                                        longitute,
                                        latititute,
                                        imageurl,username);

    }

    /**
     * Fixes the action to addContactNumber; mobno and c_code become contactNumber and countryCode.
     */
    public Call<JsonElement> putMobileNo(String user_id,
                                         String token,
                                         String mobno,
                                         String c_code) {
        return mApi.addmobileno("addContactNumber",
                                 user_id,
                                 token,
                                 mobno,
                                 c_code);

    }

    /**
     * Unlike most wrappers, the caller builds the type value itself as a RequestBody. All nine
     * arguments pass through in the same order, and file may be null.
     */
    public Call<JsonElement> updatePrfile(RequestBody type,
                                          RequestBody user_id,
                                          RequestBody token,
                                          RequestBody requestBody,
                                          RequestBody bodyemail,
                                          RequestBody bodyregisterSource,
                                          RequestBody bodymobileno,
                                          RequestBody bodycountrcode,
                                          MultipartBody.Part file) {
           return mApi.updateuserprofile(type,
                                         user_id,
                                         token,
                                         requestBody,
                                         bodyemail,
                                         bodyregisterSource,
                                         bodymobileno,
                                         bodycountrcode,
                                         file);

    }

    /**
     * Fixes the action to addLocation; lang is sent as lng.
     */
    public Call<JsonElement> updatelocation(String user_id,
                                            String token,
                                            String lat,
                                            String lang,
                                            String address) {
        return  mApi.updatelocation("addLocation",
                                    user_id,
                                    token,
                                    lat,
                                    lang,
                                    address);

    }

    /**
     * Passes the caller's type straight through instead of fixing it, so the caller selects the
     * server action.
     */
    public Call<OnCallDialogBeans> getIncomingOutingCallInfo( String type,
                                                              String userId,
                                                              String token,
                                                              String lat,
                                                              String lng,
                                                              String address,
                                                              String contactNumber,
                                                              String locationType,
                                                              String callTime,
                                                              String countryCode) {
        return  mApi.getIncomingOutingCallInfo(type,
                                                userId,
                                                token,
                                                lat,
                                                lng,
                                                address,
                                                contactNumber,
                                                locationType,
                                                callTime,
                                                countryCode);

    }




    /**
     * Sends getLocationsOfUser. The proxy expects days before token, so this call swaps the last
     * two of its own parameters to match.
     */
    public Call<JsonElement> getCallList(String user_id,
                                         String token,
                                         String days) {
        return  mApi.getCallList("getLocationsOfUser",
                                  user_id,
                                  days,
                                  token);

    }


    /**
     * Same action and field order as getCallList; time fills the days field, and the reply is
     * typed as CallHistoryBeans.
     */
    public Call<CallHistoryBeans> getCallHistory(String user_id,
                                                 String token,
                                                 String time) {
        return  mApi.getCallHistory("getLocationsOfUser",
                                     user_id,
                                    time,
                                    token);

    }

    /**
     * Uses the SearchDetailWeb action; contwithcode goes out as contactNumber together with a
     * separate countryCode.
     */
    public Call<SearchNumberBeans> serachnumber(String user_id,
                                                String token,
                                                String contwithcode,
                                                String countryCode) {
        return mApi.searchUser("SearchDetailWeb",
                              user_id,
                              token,
                              contwithcode,
                              countryCode);

    }

    /**
     * Sends only the email, under the emailRegistered action.
     */
    public Call<SocialMediaEmailCheckBeans> checkemailsocialmedia(String email) {
        return mApi.checkemailsocail("emailRegistered",email);
    }

}

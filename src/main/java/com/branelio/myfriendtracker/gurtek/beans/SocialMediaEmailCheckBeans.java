package com.branelio.myfriendtracker.gurtek.beans;

/**
 * Answer to the "emailRegistered" action: the same shape as LoginPojo. Status is "Success" with
 * the user's data when the email is known, "Failure" otherwise.
 */
public class SocialMediaEmailCheckBeans extends LoginPojo {
}

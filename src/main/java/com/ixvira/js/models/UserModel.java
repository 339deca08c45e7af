/*
 * Plain holder with public fields and no logic; userId and id are separate values.
 */
package com.ixvira.js.models;

/**
 * User returned by the sign-in call; JoyShareApplication.saveUser copies it into the session.
 */
public class UserModel {
    public String avatar;
    public int userId;
    public String userName;
    public int id;
}

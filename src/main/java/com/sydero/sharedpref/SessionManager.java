/*
 * Keeps the login token in the private shared preferences file sydeRo, and commit writes it
 * synchronously.
 */
package com.sydero.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

     SharedPreferences prefs;

    public SessionManager(Context context) {
        try {
            prefs = context.getSharedPreferences("sydeRo" , Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveSession( String token){
        try {
            prefs.edit().putString("token", token).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns null when no token is stored, or when the preferences could not be opened, since any
     * exception is caught.
     */
    public String getToken(  ){
        String token = null;
        try {
            token = prefs.getString("token", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }
}

/*
 * Success event for user and device registration, carrying the UserRegisterResponse that
 * GeneralPrefs.saveUserAndDevice accepts for storage.
 */
package com.alradex.spotler.event.user;

import com.alradex.spotler.api.model.UserRegisterResponse;

public class RegisterUserDeviceOk {

    public final UserRegisterResponse userRegisterResponse;
    
    public RegisterUserDeviceOk(UserRegisterResponse userRegisterResponse) {
        this.userRegisterResponse = userRegisterResponse;
    }


}

/*
 * Picks a user's id string: the umid when it is set, otherwise the numeric mid turned into text.
 */
package com.dorrevik.util;

import com.dorrevik.data.to.UserTO;

public final class UserIds {
    
    public static String getUserId(UserTO userTO) {
        String userId;
        // An empty umid is still used; only null falls back to mid.
        if (userTO.getUmid() != null) {
            userId = userTO.getUmid();
        } else {
            userId = Long.toString(userTO.getMid());
        }
        return userId;
    }
}

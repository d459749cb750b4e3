/*
 * Checks the current Parse user's profile for the first blank field, reading each value through
 * CurrentUserGetters.
 */
package com.telravel.app.MainActivityPac.ProfileIsEmptyPac;

import com.telravel.app.MainActivityPac.CurrentUserGetters;
import com.parse.ParseUser;

public class ProfileIsEmpty {
    /** Returns the name of the first missing profile field, or null when all are filled. */
    public static String profileIsEmptyParse() {
        ParseUser currentUser = ParseUser.getCurrentUser();

        String name = CurrentUserGetters.getNick(currentUser);
        String birthDate = CurrentUserGetters.getBirthDate(currentUser);
        String gender = CurrentUserGetters.getGender(currentUser);
        String email = CurrentUserGetters.getEmail(currentUser);
        String birthTime = CurrentUserGetters.getBirthTime(currentUser);
        String country = CurrentUserGetters.getCountry(currentUser);
        String city = CurrentUserGetters.getCity(currentUser);

        // Fields are checked in a fixed order: name, birth date, gender, email, birth time,
        // country, city. The first one that is null or empty wins. For example, a name of "Ann"
        // with an empty birth date and an empty city returns "birth date". A value made only of
        // spaces is not empty, so it counts as filled.
        if (name == null) {
            return "name";
        } else if (name.isEmpty()) {
            return "name";
        }

        if (birthDate == null) {
            return "birth date";
        } else if (birthDate.isEmpty()) {
            return "birth date";
        }

        if (gender == null) {
            return "gender";
        } else if (gender.isEmpty()) {
            return "gender";
        }

        if (email == null) {
            return "email";
        } else if (email.isEmpty()) {
            return "email";
        }

        if (birthTime == null) {
            return "birth time";
        } else if (birthTime.isEmpty()) {
            return "birth time";
        }

        if (country == null) {
            return "country";
        } else if (country.isEmpty()) {
            return "country";
        }

        if (city == null) {
            return "city";
        } else if (city.isEmpty()) {
            return "city";
        }

        // Reached only when all seven values are non-null and non-empty.
        return null;
    }
}

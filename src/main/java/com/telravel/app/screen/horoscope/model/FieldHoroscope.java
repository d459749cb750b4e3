/*
 * Plain mutable holder for the personal horoscope form: the chosen period and speciality, the
 * date, the text shown for that date and free extra text. Every field starts null and changes only
 * through its setter, so readers must handle unset values. Gson stores it by field name, so
 * renaming a field loses that value from forms already saved.
 */
package com.telravel.app.screen.horoscope.model;

import java.util.Date;

/**
 * The personal horoscope form. dateString is the shown range, rebuilt from date and period when
 * the form is rendered.
 */
public class FieldHoroscope {

    private String period;
    private String speciality;
    private Date date;
    private String dateString;
    private String extra;

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}

/*
 * Serializable record of one visit: the visitor's id, photo path, nickname, region and birth, plus
 * when the visit happened. setBirth derives an age from the birth year. getTimeAgo turns the
 * creation timestamp into a localized minutes, hours or days string, measured against the app's
 * clock.
 */
package com.zenrivio.mirakano.android;

import android.text.format.Time;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VisitorRecord implements Serializable {
    private int userId;
    private String photoPath;
    private String nickname;
    private String regionId;
    private String birth;
    private String createdAt;
    private int age;
    /**
     * The trailing Z is matched as a literal, so parsing reads the time in the device's default
     * zone rather than UTC. getTimeAgo corrects for this afterwards.
     */
    private final String dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    public VisitorRecord(){}

    public int getUserId() {
        return userId;
    }
    public void setUserId(int id) {
        this.userId = id;
    }

    public void setNickname(String name){
        this.nickname=name;
    }
    public String getNickname(){
        return nickname;
    }
    public void setPhotoPath(String path){
        this.photoPath=path;
    }
    public String getPhotoPath(){
        return photoPath;
    }
    public void setBirth(String birth){
        this.birth=birth;
        // Only the first four characters are read as the birth year, and the age is the current
        // year minus that year, whatever the month and day. A shorter or non-numeric birth string
        // throws.
        int aged=Integer.parseInt(birth.substring(0,4));
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy");
        String formatDate = sdfNow.format(date);
        int nowdate=Integer.parseInt(formatDate);
        age=nowdate-aged;
    }
    public int getAge(){
        return age;
    }
    public void setRegionId(String id){
        this.regionId=id;
    }
    public String getRegionId(){
        return regionId;
    }
    public void setCreatedAt(String created){
        this.createdAt = created;
    }
    public String getTimeAgo() throws ParseException{
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        Date date = format.parse(createdAt);

        // Set to the parsed time, the Time holds the local zone's UTC offset then, daylight
        // saving included
        Time mTime = new Time();
        mTime.set(date.getTime());
        // The division truncates to whole hours. For example, a +5:30 zone gives gmtoff 19800 s
        // and mGmtoff -5.
        long mGmtoff = -mTime.gmtoff / 60 / 60;
        // This shifts the time by the zone offset so that it lands on the UTC instant the string
        // meant. For example, in a +9 zone, 12:00 read as local time is moved 9 hours later, which
        // gives 12:00 UTC.
        date.setHours(date.getHours() - Long.valueOf(mGmtoff).intValue());
        Date currentTime = MirakanoUtil.currentInstance().now();
        // This gives the elapsed whole seconds. A time in the future gives a negative value, which
        // falls into the under-60 case and shows as 1 minute.
        long duration = (currentTime.getTime() - date.getTime()) / 1000;
        if(duration < 3600){
            if(duration < 60){
                return ("1" + MirakanoUtil.currentInstance().getFocusedActivity().getApplicationContext().getResources().getString(R.string.DURATION_TIME_MINUTE));
            }else{
                // For example, 1500 s gives 25 minutes.
                return String.valueOf(duration / 60) + MirakanoUtil.currentInstance().getFocusedActivity().getApplicationContext().getResources().getString(R.string.DURATION_TIME_MINUTE);
            }
        }else if(duration < 86400){
            // Hours are truncated, so 7199 s gives 1 hour.
            return String.valueOf((duration / 60) / 60) + MirakanoUtil.currentInstance().getFocusedActivity().getApplicationContext().getResources().getString(R.string.DURATION_TIME_HOUR);
        }else{
            // For example, 200000 s gives 2 days.
            return String.valueOf(((duration / 60) / 60) / 24) + MirakanoUtil.currentInstance().getFocusedActivity().getApplicationContext().getResources().getString(R.string.DURATION_TIME_DAY);
        }
    }
}

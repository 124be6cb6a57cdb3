/*
 * Value holder for one row: all six strings are set once in the constructor and only read back, so
 * an item never changes after the list is built.
 */
package com.zenrivio.mirakano.android;

/**
 * One recommended service row of OsusumeAdapter. uid is the address its service button opens.
 */
public class OsusumeItem {
    private String imagePath;
    private String nameAge;
    private String extraOne;
    private String extraTwo;
    private String comment;
    private String uid;

    /**
     * Values are stored exactly as given. A null is accepted and is later returned by its getter
     * unchanged.
     */
    public OsusumeItem(String imagePath, String nameAge, String extraOne, String extraTwo, String comment, String uid) {
        this.imagePath = imagePath;
        this.nameAge = nameAge;
        this.extraOne = extraOne;
        this.extraTwo = extraTwo;
        this.comment = comment;
        this.uid = uid;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getNameAge() {
        return nameAge;
    }

    public String getExtraOne() {
        return extraOne;
    }

    public String getExtraTwo() {
        return extraTwo;
    }

    public String getComment() {
        return comment;
    }

    public String getUid() {
        return uid;
    }
}

/*
 * Builds two static lookup tables that turn a nend interstitial show result or status code into a
 * small case number. Both tables are filled once, when the class is initialized, and after that
 * they are only read.
 */
package com.zenrivio.mirakano.android;

import net.nend.android.NendAdInterstitial.NendAdInterstitialShowResult;
import net.nend.android.NendAdInterstitial.NendAdInterstitialStatusCode;

// Maps the nend interstitial enum ordinals to switch case indices.
class InterstitialSwitchMap {
    /**
     * Each table is sized by its enum's constant count, so every ordinal is a valid index.
     * Constants not listed below keep the default 0, which matches none of the case numbers 1 to
     * 6.
     */
    static final int[] showResultMap = new int[NendAdInterstitialShowResult.values().length];
    static final int[] statusCodeMap;

    static {
        try {
            // Each assignment sits in its own try. If a constant is missing from the nend library
            // at runtime, NoSuchFieldError skips only that entry, which stays 0, and the rest
            // still load. Example: AD_SHOW_ALREADY's ordinal slot gets 6.
            showResultMap[NendAdInterstitialShowResult.AD_SHOW_SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            showResultMap[NendAdInterstitialShowResult.AD_LOAD_INCOMPLETE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            showResultMap[NendAdInterstitialShowResult.AD_REQUEST_INCOMPLETE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            showResultMap[NendAdInterstitialShowResult.AD_DOWNLOAD_INCOMPLETE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            showResultMap[NendAdInterstitialShowResult.AD_FREQUENCY_NOT_RECHABLE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            showResultMap[NendAdInterstitialShowResult.AD_SHOW_ALREADY.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        // Status codes follow the same scheme with case numbers 1 to 5: SUCCESS maps to 1 and
        // FAILED_AD_DOWNLOAD to 5.
        statusCodeMap = new int[NendAdInterstitialStatusCode.values().length];
        try {
            statusCodeMap[NendAdInterstitialStatusCode.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            statusCodeMap[NendAdInterstitialStatusCode.INVALID_RESPONSE_TYPE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            statusCodeMap[NendAdInterstitialStatusCode.FAILED_AD_REQUEST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            statusCodeMap[NendAdInterstitialStatusCode.FAILED_AD_INCOMPLETE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            statusCodeMap[NendAdInterstitialStatusCode.FAILED_AD_DOWNLOAD.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}

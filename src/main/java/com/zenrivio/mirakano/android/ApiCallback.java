/*
 * Declares the single answer method that every ApiClient request takes. A JSONException thrown
 * from an implementation is caught and printed by ApiClient, not passed on to the caller.
 */
package com.zenrivio.mirakano.android;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of one ApiClient request. Called once, on the main thread, with the HTTP
 * status, the answer's "result" (1 success, -2 login needed, -3 posting too soon, -9 suspended),
 * the parsed answer (never null) and an Error only when the transport failed.
 */
public abstract class ApiCallback {

    public abstract void onResponse(int status, int result, JSONObject json, Error error) throws JSONException;
}

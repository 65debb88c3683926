package com.tencent.gamehelper.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** Answers one path: reads the request's params, reads and changes the state, returns the whole reply (see {@link Reply}). */
public interface Handler {
    JSONObject handle(ServerState state, Map<String, String> params) throws JSONException;
}

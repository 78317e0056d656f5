package com.meltenex.stubserver;

import com.google.gson.JsonObject;

/**
 * One area of the replacement server (MainEndpoints, LoginEndpoints, FileEndpoints, GrabEndpoints, OrderEndpoints,
 * MineEndpoints). StubServer makes each area named in {@link StubServer#AREAS} with its no-arg constructor and calls
 * register once at start.
 */
public interface Endpoints {

    /**
     * Loads this area's part of seed.json into the state and adds its routes.
     */
    void register(Routes routes, State state, JsonObject seed);
}

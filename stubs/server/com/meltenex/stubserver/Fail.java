package com.meltenex.stubserver;

/**
 * A failure the server reports in the envelope: {"code": code, "message": message}.
 */
public class Fail extends Exception {

    public final int code;

    /**
     * A refused request (wrong password, unknown account, wrong code ...): code 400.
     */
    public Fail(String message) {
        this(400, message);
    }

    public Fail(int code, String message) {
        super(message);
        this.code = code;
    }
}

package com.meltenex.basemodule.model;

/**
 * One stored file in the reply of the image upload (/zyw/images).
 */
public class UploadImageBean {
    private String save_file_id;
    private String save_file_name;

    public String getSave_file_id() {
        return save_file_id;
    }

    public String getSave_file_name() {
        return save_file_name;
    }
}

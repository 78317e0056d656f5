package com.meltenex.stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Files: multipart upload (part "file") kept in memory, served back under /files/{name}
 * (AppConfig.BASE_IMAGE_URL + name).
 */
public class FileEndpoints implements Endpoints {

    @Override
    public void register(Routes routes, State state, JsonObject seed) {
        routes.post("/files/upload", req -> {
            Request.Part part = req.file("file");
            if (part == null) {
                throw new Fail("没有上传文件");
            }
            return state.storeFile(part.fileName, part.data);
        });

        routes.get("/files/", req -> {
            State.StoredFile file = state.file(req.path.substring("/files/".length()));
            if (file == null) {
                return new Routes.Raw(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            }
            return new Routes.Raw(200, file.contentType, file.data);
        });
    }
}

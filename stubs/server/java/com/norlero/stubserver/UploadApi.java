/*
 * Stand-in for the school's API server (not reachable here), for running and testing the app:
 * file uploads (upload/add).
 */
package com.norlero.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps each file sent (fields files[0], files[1], ...) in table files (file_id, file_name: the
 * name it was sent with, save_name: the name it is served under, url, size, uid) and serves it at
 * /files/SAVE_NAME.
 */
final class UploadApi {

    private UploadApi() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("upload/add", UploadApi::add);
    }

    /** Stores the files sent: {list:[{file_id, file_name, save_name, url}]}, in field order. */
    static Object add(Request req) {
        Map<String, Object> user = req.user();
        List<Request.Upload> uploads = req.files();
        if (uploads.isEmpty()) {
            throw new ApiError("请选择要上传的文件");
        }
        Table files = req.store.table("files");
        List<Object> list = new ArrayList<>();
        for (Request.Upload upload : uploads) {
            Map<String, Object> file = files.insert(Table.row("file_name", upload.fileName,
                    "uid", Table.intOf(user, "uid"), "size", upload.data.length,
                    "create_time", UserApi.now()));
            String saveName = "upload-" + Table.intOf(file, "file_id") + extension(upload.fileName);
            req.store.putFile(saveName, upload.data, upload.contentType);
            file.put("save_name", saveName);
            file.put("url", req.fileUrl(saveName));
            list.add(Table.pick(file, "file_id", "file_name", "save_name", "url"));
        }
        req.message("上传成功");
        return Table.row("list", list);
    }

    private static String extension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || fileName.length() - dot > 8) {
            return "";
        }
        String ext = fileName.substring(dot).toLowerCase();
        return ext.matches("\\.[a-z0-9]+") ? ext : "";
    }
}

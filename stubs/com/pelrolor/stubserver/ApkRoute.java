package com.pelrolor.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the APK downloads of www.content-server.example that ApkDownLoadService is given:
 * GET /v1/pelrolor/apk/NAME.apk answers, for each APK in stubs/data/apks.json, a zip (an APK is one)
 * with META-INF/MANIFEST.MF and a package.txt naming its package and version. Other names are 404.
 */
class ApkRoute implements Route {
    private static final String BASE = "/v1/pelrolor/apk/";

    @Override
    public StubReply answer(StubRequest request) throws Exception {
        JSONArray apks = new JSONObject(StubServer.readData("apks.json")).getJSONArray("apks");
        for (int i = 0; i < apks.length(); i++) {
            JSONObject apk = apks.getJSONObject(i);
            if (request.path.equals(BASE + apk.getString("name") + ".apk")) {
                String info = "package=" + apk.getString("package") + "\nversionCode=" + apk.getInt("version_code")
                        + "\nversionName=" + apk.getString("version_name") + "\n";
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
                    zip.write("Manifest-Version: 1.0\n".getBytes(StandardCharsets.UTF_8));
                    zip.putNextEntry(new ZipEntry("package.txt"));
                    zip.write(info.getBytes(StandardCharsets.UTF_8));
                }
                return StubReply.bytes("application/vnd.android.package-archive", bytes.toByteArray());
            }
        }
        return StubReply.text(404, "text/plain", "no APK at " + request.path);
    }
}

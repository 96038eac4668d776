/*
 * Checks the scan entry on the teacher's me tab from end to end, using a real picture rather than
 * a camera. scanFromMeTab logs the teacher in and taps the scan entry. It checks that the request
 * goes to CaptureActivity, then runs that scanner on a copy of the request with a picture file as
 * its data. Once the scanner finishes, its result code and intent are handed back to MainActivity
 * as the answer to the original request. qrPicture renders any text as a PNG code in the cache
 * directory. A blank image covers the case where nothing can be decoded.
 */
package com.norlero.education.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norlero.education.R;
import com.norlero.education.ui.MainActivity;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.util.Collections;

import javax.imageio.ImageIO;

/** Scanning a QR code from the teacher's me tab: the scanner reads a picture, the tab acts on its text. */
public class ScanTest extends MainTestBase {

    @Test
    public void scannedJoinLinkOfAnotherClassAsksToJoinIt() throws Exception {
        // other owns the class the link points at, and teacher is the one who scans it.
        JsonObject other = teacherWithClass("13800090201");
        JsonObject teacher = teacherWithClass("13800090202");
        // The class id comes from the other teacher's class, so a successful join puts teacher
        // into a class that is not their own.
        String link = "http://www.edu-service.example/api/classes/join?class_id=" + classOf(other)
                + "&role=1&realname=" + URLEncoder.encode("钱老师", "UTF-8") + "&subject_name=" + URLEncoder.encode("英语", "UTF-8");

        scanFromMeTab(teacher, qrPicture(link, "join.png"));
        // The request must exist on the server before the class owner can agree to it, so the test
        // waits for the sent toast first.
        waitFor(() -> toasted("加入班级申请已发送，请等候管理员验证"));
        agree(other);
        // The class list may hold more than one class, so the loop ORs a match over every entry
        // instead of checking one position.
        boolean joined = false;
        for (JsonElement cls : api("classes/getList", "access-token", token(teacher)).getAsJsonArray("list")) {
            joined |= cls.getAsJsonObject().get("class_id").getAsInt() == classOf(other);
        }
        assertTrue(joined);
    }

    @Test
    public void pictureWithoutACodeShowsTheFailure() throws Exception {
        // A new TYPE_INT_RGB image starts with every pixel zero, which is black, so there is no
        // code in it to find.
        BufferedImage plain = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain.png");
        ImageIO.write(plain, "png", picture);
        scanFromMeTab(teacherWithClass("13800090211"), picture);
        // The scanner's failure result reaches MainActivity through receiveResult, and
        // MainActivity reports it as this toast.
        waitFor(() -> toasted("解析二维码失败"));
    }

    /** Main's me tab: the scan entry, then the scanner given the picture, its result back to Main. */
    private static void scanFromMeTab(JsonObject teacher, File picture) throws Exception {
        keepLogin(teacher);
        // The camera permission is granted before MainActivity starts, so the scan entry is
        // expected to start the scanner rather than ask for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = startMain();
        tap(main.findViewById(R.id.nav_item_me));
        tap(main.findViewById(R.id.me1_sys));
        // The intent and request code recorded here are reused at the end, so the result is
        // matched to this pending request.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        // A copy carries the picture Uri as data, and scan.intent stays unchanged for
        // receiveResult.
        Intent withPicture = new Intent(scan.intent).setData(Uri.fromFile(picture));
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, withPicture).setup().get();
        // The scanner finishes itself once decoding succeeds or fails, so finishing marks the
        // point where its result is ready.
        waitFor(capture::isFinishing);
        shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    private static File qrPicture(String text, String name) throws Exception {
        // Builds a 300 by 300 module matrix with a UTF-8 character set hint.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage image = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < code.getWidth(); x++) {
            for (int y = 0; y < code.getHeight(); y++) {
                // Set modules become black pixels and unset modules become white, giving the usual
                // dark-on-light code.
                image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }
}

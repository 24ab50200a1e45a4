/*
 * Runs each recognition call of CloudManager against a local CloudServer and checks both the
 * answer and the request that the call produced. setUp starts a new server and builds the manager
 * for every test, and tearDown stops the server, so server.lastRequest() can only hold a request
 * from the current test. Pictures come from a seeded random-pixel bitmap. Calls that take a path
 * get the picture written first as a PNG to a temporary file. assertAnswered checks what every
 * successful call has in common: code "0", the endpoint path, a key query that begins with the app
 * id, and the body fields named.
 */
package com.gardanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;

import com.gardanex.server.CloudServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Random;

/** Each recognition job as a caller runs it through CloudManager, against the cloud's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudManagerTest {

    /**
     * Stroke data shared by the handwriting tests, which only check that a data field is sent and
     * never check its content.
     */
    private static final String STROKES = "12,30,14,31,20,35,-1,0";

    /**
     * Gives each test a new folder for the PNG files that file(...) writes, and JUnit deletes the
     * folder after the test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private CloudServer server;
    private CloudManager cloud;

    @Before
    public void setUp() throws Exception {
        // A new server for each test means lastRequest() holds only this test's request, or null
        // when no request was made, which the validation and null-picture tests rely on.
        server = CloudServer.start();
        // The id "app-id" is the prefix that assertAnswered expects in the key query parameter.
        cloud = new CloudManager(RuntimeEnvironment.getApplication(), "app-id");
    }

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed, so each test's server is stopped
        // before the next test starts one.
        server.stop();
    }

    /** A photo-like picture within the face checks' limits (50K to 1.2M bytes, 61490 to 3916490 pixels). */
    private static Bitmap picture() {
        // 300 x 300 gives 90000 pixels, which is inside the pixel range stated above.
        return picture(300, 300);
    }

    private static Bitmap picture(int width, int height) {
        // One int per pixel in ARGB form: 90000 entries at the default size and 540000 for the 900
        // x 600 business-card picture.
        int[] pixels = new int[width * height];
        // The fixed seed 7 gives the same pixels and the same PNG bytes on every run, and random
        // colours compress poorly, so the file stays much larger than a blank picture of the same
        // size would be.
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) {
            // 0xFF000000 sets full alpha, and nextInt(0x1000000) picks any 24-bit RGB value from 0
            // to 0xFFFFFF.
            pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private String file(Bitmap bitmap) throws Exception {
        // newFile() creates a uniquely named empty file, so two pictures in one test get different
        // paths.
        File file = folder.newFile();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect and the pixels are written
            // exactly as they are.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The answer is the cloud's, for a request to that endpoint with the app's key and the fields named. */
    private void assertAnswered(String answer, String path, String... fields) throws Exception {
        // The code field is read from the JSON text that the manager returned, and every passing
        // call must give the string "0".
        assertEquals("0", new JSONObject(answer).getString("code"));
        CloudServer.Request request = server.lastRequest();
        assertEquals(path, request.path);
        // The check uses startsWith, not equals, so the key only has to begin with the app id and
        // anything appended after it still passes.
        assertTrue(request.query.get("key").startsWith("app-id"));
        for (String field : fields) {
            // The field name is used as the failure message, so the report names whichever field
            // is missing.
            assertTrue(field, request.body.has(field));
        }
    }

    @Test
    public void recognizesText() throws Exception {
        assertAnswered(cloud.recognizeTextFile(file(picture()), "chns"), "/rt/ws/v1/ocr/text/recg", "image");
    }

    @Test
    public void recognizesNumbers() throws Exception {
        assertAnswered(cloud.recognizeNumberBitmap(picture()), "/rt/ws/v1/ocr/number/recg", "image");
    }

    @Test
    public void recognizesByType() throws Exception {
        // The type argument "json" becomes a path segment of the expected endpoint,
        // /ocr/table/json/recg.
        assertAnswered(cloud.recognizeTypedFileHttps(file(picture()), "json"), "/rt/ws/v1/ocr/table/json/recg", "image");
    }

    @Test
    public void recognizesBankCards() throws Exception {
        assertAnswered(cloud.recognizeBankCard(picture()), "/rt/ws/v1/ocr/bankcard/recg", "image");
    }

    @Test
    public void recognizesVehicleCards() throws Exception {
        assertAnswered(cloud.recognizeVehicleCardHttps(picture()), "/rt/ws/v1/ocr/vehiclecard/recg", "image");
    }

    @Test
    public void recognizesDriverCards() throws Exception {
        assertAnswered(cloud.recognizeDriverCardFile(file(picture())), "/rt/ws/v1/ocr/drivercard/recg", "image");
    }

    @Test
    public void recognizesPassports() throws Exception {
        assertAnswered(cloud.recognizePassportBitmap(picture()), "/rt/ws/v1/ocr/passport/recg", "image");
    }

    @Test
    public void recognizesPrintedFormulas() throws Exception {
        assertAnswered(cloud.recognizeFormulaBitmapHttps(picture()), "/rt/ws/v1/ocr/formula/recg", "image");
    }

    @Test
    public void recognizesIdCards() throws Exception {
        assertAnswered(cloud.recognizeIdCardBitmap(picture()), "/rt/ws/v1/ocr/idcard/recg", "image");
    }

    @Test
    public void recognizesBusinessLicenses() throws Exception {
        assertAnswered(cloud.recognizeBusinessLicenseFileHttps(file(picture())), "/rt/ws/v1/ocr/businesslicense/recg", "image");
    }

    @Test
    public void recognizesBusinessCards() throws Exception {
        // 900 x 600 gives 540000 pixels, a landscape picture that is still inside the pixel range;
        // the business-card calls are the only calls given this size.
        assertAnswered(cloud.recognizeBusinessCardFile(file(picture(900, 600)), "chns"), "/rt/ws/v1/ocr/bcard/recg", "image");
    }

    @Test
    public void recognizesHandwrittenCharacters() throws Exception {
        // Handwriting calls send strokes rather than a picture, so the fields checked are type and
        // data, not image.
        assertAnswered(cloud.recognizeSingle("1", "", STROKES), "/rt/ws/v1/hand/single", "type", "data");
    }

    @Test
    public void recognizesHandwrittenLines() throws Exception {
        assertAnswered(cloud.recognizeLine("chns", STROKES), "/rt/ws/v1/hand/line", "lang", "data");
    }

    @Test
    public void recognizesHandwrittenLinesTheOtherWay() throws Exception {
        assertAnswered(cloud.recognizeLineAltHttps("en", STROKES), "/rt/ws/v1/hand/line", "lang", "data");
        // Besides the shared checks, this call must send the value 2 in the body's type field.
        assertEquals(2, server.lastRequest().body.getInt("type"));
    }

    @Test
    public void recognizesHandwrittenFormulas() throws Exception {
        assertAnswered(cloud.recognizeFormula(STROKES), "/rt/ws/v1/formula/hand/recg", "data");
    }

    @Test
    public void recognizesAges() throws Exception {
        // The face calls send their picture in a field named data rather than image.
        assertAnswered(cloud.recognizeAge(picture()), "/rt/ws/v1/face/age/recg", "data");
    }

    @Test
    public void locatesFaceKeyPointsInAFile() throws Exception {
        assertAnswered(cloud.recognizeKplFromFile(file(picture())), "/rt/ws/v1/face/kpl/recg", "data");
    }

    @Test
    public void checksPoses() throws Exception {
        // The pose instruction "blink" must arrive as a separate instruction field.
        assertAnswered(cloud.recognizePoseHttps(picture(), "blink"), "/rt/ws/v1/face/pose/recg", "data", "instruction");
    }

    @Test
    public void verifiesFacesAgainstIdCards() throws Exception {
        assertAnswered(cloud.verifyIdCard(picture(), picture()), "/rt/ws/v1/face/faceid/recg", "faceImage", "idcardImage");
    }

    @Test
    public void comparesFaces() throws Exception {
        assertAnswered(cloud.compareImages(picture(), picture()), "/rt/ws/v1/face/121/recg", "templateImage", "targetImage");
    }

    @Test
    public void validatesPictures() throws Exception {
        // A null result means the picture passed every check, while a 20 x 20 blank picture has
        // only 400 pixels and is rejected with a result text about data size.
        assertNull(cloud.validatePicture(file(picture())));
        String small = file(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        assertEquals("image data size is error", new JSONObject(cloud.validatePicture(small)).getString("result"));
        // Neither validation call reached the server, so the checks run entirely inside the
        // manager.
        assertEquals(null, server.lastRequest());
    }

    @Test
    public void recognizesAndVerifiesFacesWithIdCards() throws Exception {
        assertAnswered(cloud.recgVerifyByBitmaps(picture(), picture()),
                "/rt/ws/v1/ocrverify/faceidcard/recgverify", "faceImage", "idcardImage");
    }

    @Test
    public void verifiesFacesWithIdCards() throws Exception {
        assertAnswered(cloud.verifyByPaths(file(picture()), file(picture())),
                "/rt/ws/v1/ocrverify/faceidcard/verify", "faceImage", "idcardImage");
    }

    @Test
    public void recognizesAndVerifiesIdCards() throws Exception {
        assertAnswered(cloud.recgVerifyByPath(file(picture())), "/rt/ws/v1/ocrverify/idcard/recgverify", "image");
    }

    @Test
    public void sendsTheKeyAndPicturesOnlyOverHttps() throws Exception {
        // Plain http is pointed at the cloud's TLS port, which answers no plain request: only https gets through.
        System.setProperty("gardanex.http.host", System.getProperty("gardanex.https.host"));
        // One file serves as every path argument, and it is passed twice to the call that takes
        // two paths.
        String card = file(picture());
        // The fourteen calls run one after another while the array is built, and their answers are
        // checked afterwards.
        String[] answers = {cloud.recognizeIdCardFile(card), cloud.recognizeCroppedIdCardBitmap(picture()),
                cloud.recgVerifyByBitmap(picture()), cloud.recognizeBusinessCardBitmap("chns", picture(900, 600)),
                cloud.recognizePassportFile(card),
                cloud.recgVerifyByPaths(card, card), cloud.verifyByBitmaps(picture(), picture()),
                cloud.compareImages(picture(), picture()), cloud.recognizePoseFromFile(card, "blink"),
                cloud.recognizeCroppedDriverCard(picture()), cloud.recognizeVehicleCardFile(card),
                cloud.recognizeTextBitmap("chns", picture()), cloud.recognizeNumberFile(card),
                cloud.recognizeFormulaFile(card)};
        for (String answer : answers) {
            // Each answer must be exactly this JSON text, character for character, with code "0"
            // and an empty result.
            assertEquals("{\"code\":\"0\",\"result\":\"\"}", answer);
        }
    }

    @Test
    public void recognizesOnAPhoneThatGivesNoDeviceId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Takes the phone-state permission away through Robolectric's TelephonyManager shadow, so
        // the device id cannot be read.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        // A manager built after the permission is removed must still send a uid field in its
        // request.
        assertAnswered(new CloudManager(app, "app-id").recognizeIdCardBitmapHttps(picture()), "/rt/ws/v1/ocr/idcard/recg", "uid");
    }

    @Test
    public void asksNothingOfTheCloudWithoutAPicture() throws Exception {
        // A null picture gives the result text "param has null" in place of an answer from the
        // cloud.
        assertEquals("param has null", new JSONObject(cloud.recognizeIdCardBitmap(null)).getString("result"));
        // The null check happens before any request is made.
        assertNull(server.lastRequest());
    }
}

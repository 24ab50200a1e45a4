package com.pelbelor.xxxx.aphone.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.google.gson.JsonObject;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.entity.ClassInfoEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * Changing class from the found classes: the pupil's own class can't be joined again; joining
 * another sends the pupil's application, and the pupil's new class is taken from the server.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ExactSearchClassActivityTest {

    private static final String APPLY = "group.classmanage.applyjoinclass";

    private OpServer server;

    @Before
    public void setUp() throws Exception {
        SoLoader.setInTestMode();
        RuntimeEnvironment.getApplication();
        UserEntity pupil = new UserEntity();
        pupil.user_id = 1000;
        pupil.real_name = "小明";
        pupil.class_info = new UserEntity.ClassInfo();
        pupil.class_info.class_id = 5;
        pupil.memberInfo = new UserMemberEntity();
        OwnApplicationLike.loginUser(pupil);
        server = new OpServer()
                .on(APPLY, "{}")
                .on("information.userinfo.getstudentinfov3", "{\"user_id\":1000,\"real_name\":\"小明\",\"class_info\":{\"class_id\":9,\"class_name\":\"三年级二班\"}}")
                .on("information.userinfo.getstudentinfov4", "{\"user_id\":1000,\"real_name\":\"小明\",\"class_info\":{\"class_id\":9,\"class_name\":\"三年级二班\"}}");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void joiningAnotherClassSendsTheApplicationAndTakesTheNewClass() throws Exception {
        ArrayList<ClassInfoEntity> found = new ArrayList<>();
        found.add(classInfo(5, "三年级一班"));
        found.add(classInfo(9, "三年级二班"));
        // Found from the pupil's class screen.
        MyClassActivity myClass = Robolectric.buildActivity(MyClassActivity.class).get();
        ExactSearchClassActivity.start(myClass, found);
        Intent intent = shadowOf(myClass).getNextStartedActivity();
        ExactSearchClassActivity screen = Robolectric.buildActivity(ExactSearchClassActivity.class, intent).setup().get();
        ListView list = screen.findViewById(id(screen, "lv_class"));
        assertEquals("更换班级", ((TextView) screen.findViewById(id(screen, "tv_title"))).getText().toString());

        View own = list.getAdapter().getView(0, null, list);
        assertFalse(own.findViewById(id(screen, "btn_join")).isEnabled());
        View other = list.getAdapter().getView(1, null, list);
        assertTrue(other.findViewById(id(screen, "btn_join")).isEnabled());
        other.findViewById(id(screen, "btn_join")).performClick();
        OpServer.pass(10);

        Dialog confirm = ShadowDialog.getLatestDialog();
        EditText message = confirm.findViewById(id(screen, "et_msg"));
        assertEquals("我是小明，我申请加入三年级二班。", message.getText().toString());
        confirm.findViewById(id(screen, "btn_go")).performClick();

        OpServer.await("the new class", screen::isFinishing);
        JsonObject sent = server.calls(APPLY).get(0);
        assertEquals(9, sent.get("class_id").getAsInt());
        assertEquals("我是小明，我申请加入三年级二班。", sent.get("request_info").getAsString());
        assertEquals(9, OwnApplicationLike.getUserInfo().class_info.class_id);
    }

    private static ClassInfoEntity classInfo(int id, String name) {
        ClassInfoEntity info = new ClassInfoEntity();
        info.class_id = id;
        info.class_no = id;
        info.class_name = name;
        info.student_count = 30;
        return info;
    }

    private static int id(ExactSearchClassActivity screen, String name) {
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }
}

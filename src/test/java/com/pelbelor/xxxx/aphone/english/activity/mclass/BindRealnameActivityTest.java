package com.pelbelor.xxxx.aphone.english.activity.mclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.OpServer;
import com.pelbelor.xxxx.aphone.common.Pupil;
import com.pelbelor.xxxx.aphone.english.entity.mclass.RosterInfoEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.request.StudentInfoRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import zhl.common.request.RequestSender;

/**
 * The English class's main screen asks a pupil who hasn't claimed a name of the class roster to do
 * so; the name chosen in the roster becomes the pupil's real name on the server, and the tip goes.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BindRealnameActivityTest {

    @After
    public void tearDown() {
        OwnApplicationLike.loginOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aClaimedRosterNameBecomesThePupilsRealName() throws Exception {
        Pupil.signInAt("13300000005", 2, 3, 1);
        Pupil.joinClass();
        Application app = RuntimeEnvironment.getApplication();
        ClassMainActivity.start(app);
        Activity main = Robolectric.buildActivity(ClassMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View tip = main.findViewById(id(main, "tv_tip_msg"));
        OpServer.await("the tip to claim a name", () -> tip.getVisibility() == View.VISIBLE);

        tip.performClick();
        Activity roster = Robolectric.buildActivity(BindRealnameActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View[] bind = new View[1];
        OpServer.await("the roster", () -> (bind[0] = bindButton(roster.getWindow().getDecorView(), "李华")) != null);
        bind[0].performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(id(main, "bt_confirm")).performClick();
        OpServer.await("the claim", () -> ((RosterInfoEntity) bind[0].getTag()).if_claim == 1);

        UserEntity kept = (UserEntity) RequestSender.sendNow(StudentInfoRequest.getStudentInfo()).getData();
        assertEquals("李华", kept.real_name);
        OpServer.await("the tip gone", () -> tip.getVisibility() != View.VISIBLE);
    }

    /** The bind button of the roster's name, once shown. */
    private static View bindButton(View view, String name) {
        if (view.getTag() instanceof RosterInfoEntity && view.getId() == id((Activity) view.getContext(), "bt_bind")
                && name.equals(((RosterInfoEntity) view.getTag()).real_name)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = bindButton(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}

package com.pelbelor.xxxx.aphone.common;

import com.facebook.soloader.SoLoader;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;
import com.pelbelor.xxxx.aphone.request.JoinClassRequest;
import com.pelbelor.xxxx.aphone.request.StudentInfoRequest;

import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;
import zhl.server.ApiServer;

/**
 * Feature tests' signed-in pupil: user 1000, in a class, no membership, with the books given; or,
 * against the API server stand-in, a new account of its own signed in as the program does it.
 */
public class Pupil {

    /**
     * Registers the phone's account on the API server stand-in with the first book that it offers in the
     * subject, grade and volume, signs it in for its token and takes the account and memberships that the
     * server answers as the signed-in user.
     */
    public static UserEntity signInAt(String phone, int subjectId, int gradeId, int volume) throws Exception {
        SoLoader.setInTestMode();
        ApiServer server = ApiServer.start();
        server.register(phone, "secret1", "小明");
        server.chooseBook(phone, subjectId, gradeId, volume);
        OauthApplicationLike.loginOauth(RuntimeEnvironment.getApplication(), phone, "secret1", new Response<Boolean>(), false);
        UserEntity user = (UserEntity) RequestSender.sendNow(StudentInfoRequest.getStudentInfo()).getData();
        user.memberInfo = (UserMemberEntity) RequestSender.sendNow(RequestFactory.create(60, 1)).getData();
        OwnApplicationLike.loginUser(user);
        return user;
    }

    /** Puts the signed-in pupil in a class with its teachers: joined through the program's request, the account read anew. */
    public static void joinClass() {
        RequestSender.sendNow(JoinClassRequest.joinClass(10111));
        UserEntity user = (UserEntity) RequestSender.sendNow(StudentInfoRequest.getStudentInfo()).getData();
        user.memberInfo = OwnApplicationLike.getUserInfo().memberInfo;
        OwnApplicationLike.loginUser(user);
    }

    /** Signs in the pupil without a book. */
    public static UserEntity signIn() {
        return signIn(pupil());
    }

    /** Signs in the pupil with one book of the subject, grade and volume. */
    public static UserEntity signIn(int subjectId, int gradeId, int volume) {
        UserEntity pupil = pupil();
        pupil.books = new ArrayList<>();
        NewUserBookInfoEntity book = new NewUserBookInfoEntity();
        book.subject_id = subjectId;
        book.grade_id = gradeId;
        book.volume = volume;
        pupil.books.add(book);
        return signIn(pupil);
    }

    private static UserEntity pupil() {
        UserEntity pupil = new UserEntity();
        pupil.user_id = 1000;
        pupil.class_info = new UserEntity.ClassInfo();
        pupil.memberInfo = new UserMemberEntity();
        return pupil;
    }

    private static UserEntity signIn(UserEntity pupil) {
        OwnApplicationLike.loginUser(pupil);
        return pupil;
    }
}

package com.pelbelor.xxxx.aphone.common;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;

import java.util.ArrayList;

/** Feature tests' signed-in pupil: user 1000, in a class, no membership, with the books given. */
public class Pupil {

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

package com.pelbelor.xxxx.aphone.db;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;

import java.util.List;

import zhl.common.oauth.OauthApplicationLike;

/**
 * The signed-in user's textbooks, kept on the stored user (read back by OwnApplicationLike.getBook).
 */
public class UserBookDao {

    public static void saveBooks(List<NewUserBookInfoEntity> books) {
        UserEntity user = OwnApplicationLike.getUserInfo();
        user.books = books;
        OauthApplicationLike.loginUser(user);
    }
}

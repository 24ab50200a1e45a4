/*
 * Reads the home icon list from the bundled home_icon_config.json and opens the book setting
 * screen directly when that list holds just the page with id 1, otherwise the book setting menu.
 */
package com.pelbelor.xxxx.aphone.util;

import android.content.Context;

import com.pelbelor.xxxx.aphone.entity.IconConfig;
import com.pelbelor.xxxx.aphone.entity.IconConfigEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.personal.activity.bookset.BookSetActivity;
import com.pelbelor.xxxx.aphone.personal.activity.bookset.BookSetMenuActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import zhl.common.utils.JsonHp;

public class IconRouter {

    public static void launchIconPage(Context context, boolean isFromHomePage) {
        List<IconConfigEntity> datas = new ArrayList<>();
        String iconConfigString= TextFileReader.readAssetText("home_icon_config.json",context);

        IconConfig iconConfig = new IconConfig();
        // On a parse error the freshly built IconConfig is kept and its data is used instead.
        try {
            iconConfig =  JsonHp.fromJson(iconConfigString,IconConfig.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        datas.addAll(iconConfig.data);

        // A list of one icon whose page_id is 1 skips the menu; two icons, or one with another id,
        // open the menu.
        boolean isSuperCodeIconPageFirst = datas.size() ==1  && 1 ==  datas.get(0).page_id;

        if (isSuperCodeIconPageFirst){
            BookSetActivity.start(context,SubjectEnum.ENGLISH.getSubjectId(),isFromHomePage,true);
        }else {
            BookSetMenuActivity.start(context,isFromHomePage);
        }
    }

    /** Same as launchIconPage. */
    public static void open(Context context, boolean isFromHomePage) {
        launchIconPage(context, isFromHomePage);
    }
}

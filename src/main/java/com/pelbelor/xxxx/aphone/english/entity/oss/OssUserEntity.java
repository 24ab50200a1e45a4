/*
 * Gathers, in one constructor call, a snapshot of the signed-in user, the device, the network and
 * the membership state for the log, then encodes it to JSON with enCode. Profile fields come from
 * the user record of OwnApplicationLike, device fields from Build, TelephonyManager and the
 * package info, and three private helpers derive the network label, the local IPv4 address and the
 * ABC level list. Most values pass through String.valueOf, so a missing value shows up as the text
 * "null", and several fields are set to that text outright. Nothing is refreshed after
 * construction, so new data needs a new instance.
 */
package com.pelbelor.xxxx.aphone.english.entity.oss;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookLevelEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;

import java.io.Serializable;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import zhl.common.utils.JsonHp;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.SharedPrefUtil;

/**
 * Description： 用户的基础信息，日志基础数据
 */
public class OssUserEntity implements Serializable
{

    public String session_id;
    public String uid;
    public String real_name;
    public String utdid;
    public String app_id;
    public String app_version;
    public String channel;
    public String imei;
    public String imsi;
    public String brand;
    public String device_model;
    public String resolution;
    public String os;
    public String os_version;
    public String carrier;
    public String network_type;
    public String access;
    public String access_subtype;
    public String school_net;
    public String client_ip;
    public String longitute;
    public String latitude;
    public String reach_time;
    public String local_time;
    public String local_timestamp;
    public String country;
    public String province;
    public String city;
    public String district;
    public String school_id;
    public String school_name;
    public String grade;
    public String age;
    public String gender;
    public String Interest;

    public String is_member;
    public String is_bookReading_member;
    public String is_abctime_member;

    public String theme_name;
    public String level_id;
    public String level_name;
    public String abctime_level;

    public String city_code;
    public String province_code;
    public String area_code;

    /**
     * Preconditions: getUserInfo(), user.class_info and the English book must be non-null, or this
     * constructor throws NullPointerException. Reading the device and subscriber
     * ids needs the phone-state permission, or Android throws SecurityException.
     */
    public OssUserEntity(long sessionId, String levelId, String levelName, String themeName)
    {

        Context context = OwnApplicationLike.getOauthApplicationContext();
        UserEntity user = OwnApplicationLike.getUserInfo();

        // The session id and the caller's level and theme values are stored as text; a null level
        // or theme becomes "null".
        session_id = String.valueOf(sessionId);
        level_id = String.valueOf(levelId);
        level_name = String.valueOf(levelName);
        theme_name = String.valueOf(themeName);

        uid = String.valueOf(user.user_id);
        real_name = String.valueOf(user.real_name);
        utdid = SharedPrefUtil.getUtdid(context);
        app_id = String.valueOf(7);
        try
        {
            // versionCode of this package; if the package lookup fails, the field falls back to
            // the text "null".
            app_version = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e)
        {
            app_version = "null";
            e.printStackTrace();
        }
        channel = "Android";
        // The same TelephonyManager feeds imei, imsi, carrier, network_type and the mobile branch
        // of getNetworkType.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        imei = String.valueOf(manager.getDeviceId());
        imsi = String.valueOf(manager.getSubscriberId());
        brand = String.valueOf(Build.BRAND);
        device_model = String.valueOf(Build.MODEL);
        // Width and height are joined by an asterisk, e.g. a width of 1080 and a height of 1920
        // give "1080*1920".
        resolution = String.valueOf(CommonUtils.getScreenWidth(context)) + "*" + String.valueOf(CommonUtils.getScreenHeight(context));
        os ="Android";
        os_version = String.valueOf(Build.VERSION.SDK_INT);
        // Assigned without String.valueOf, unlike its neighbours, so it holds whatever the
        // telephony call returns.
        carrier = manager.getSimOperatorName();
        // access holds the readable label from getNetworkType, while network_type below keeps the
        // raw TelephonyManager code.
        access = getNetworkType(context,manager);
        access_subtype = "null";
        network_type = String.valueOf(manager.getNetworkType());
        school_net = "null";
        client_ip = getIP();
        longitute = "null";
        latitude = "null";
        reach_time = "null";
        // local_time and local_timestamp read the clock separately, so they can differ by a few
        // milliseconds.
        local_time = CommonUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        local_timestamp = String.valueOf(System.currentTimeMillis());
        country = "China";
        province = String.valueOf(user.province_name);
        city = String.valueOf(user.city_name);
        district = String.valueOf(user.area_name);
        school_id = String.valueOf(user.class_info.school_id);
        school_name = String.valueOf(user.class_info.school_name);
        // grade comes from the English book of OwnApplicationLike, not from the user record.
        grade = String.valueOf(OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id);
        age = String.valueOf(user.age);
        gender = String.valueOf(user.sex);
        Interest = "null";

        boolean is_book = false;
        // A null memberInfo or list leaves the flag false.
        if (user.memberInfo != null && user.memberInfo.member_info_list != null)
        {
            for (UserMemberEntity.MemberInfo entity : user.memberInfo.member_info_list)
            {
                // Any one of these three member types is enough; the loop stops at the first
                // match.
                if (entity.member_type == 3 || entity.member_type == 7 || entity.member_type == 8)
                {
                    is_book = true;
                    break;
                }
            }
        }
        // is_member is "是" (yes) only when a matching member type was found, otherwise "不是" (no).
        is_member = user.memberInfo != null && is_book ? "是" : "不是";
        is_bookReading_member = "null";
        // A null or empty ABC member list means the user is not an ABC member.
        is_abctime_member = user.abcMemberInfo == null || user.abcMemberInfo.isEmpty() ? "不是" : "是";
        abctime_level = getABCTimeLevel(user);

        city_code = String.valueOf(user.city_code);
        province_code = String.valueOf(user.province_code);
        area_code = String.valueOf(user.area_code);
    }

    public String enCode()
    {
        return JsonHp.getInstance().toJson(this, OssUserEntity.class);
    }

    /**
     * Joins the cat_name of every ABC member entry with commas, e.g. entries "A" and "B" build
     * "A,B," and the substring drops the trailing comma to give "A,B". A null or empty list
     * returns "null" and skips the substring, which would fail on an empty string. A null cat_name
     * is added as the text "null".
     */
    private String getABCTimeLevel(UserEntity user)
    {
        String level = "null";
        if (user.abcMemberInfo != null && !user.abcMemberInfo.isEmpty())
        {
            level = "";
            for (ABCTimeBookLevelEntity entity : user.abcMemberInfo)
            {
                level += entity.cat_name + ",";
            }
            level = level.substring(0, level.length() - 1);
        }

        return level;
    }

    /**
     * Maps the current connection to a label. A missing ConnectivityManager, or no available
     * active network, gives "无网络" (no network). If the Wi-Fi network is connected or still
     * connecting, the answer is "Wi-Fi" whatever the active network is. Otherwise the telephony
     * network type picks "4G", "3G" or "2G", and any type not listed gives the text "null".
     */
    private String getNetworkType(Context c, TelephonyManager tm)
    {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
        {
            return "无网络";
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) //如果网络连接可以，获取具体连接方式
        {
            NetworkInfo network = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (network != null && network.getState() != null && (network.getState() == NetworkInfo.State.CONNECTED || network.getState() == NetworkInfo.State.CONNECTING))
            {
                return "Wi-Fi";
            } else
            {   //网络连接方式为2G/3G/4G
                switch (tm.getNetworkType())
                {
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2G";
                    default:
                        return "null";
                }
            }
        }
        return "无网络";
    }

    private String getIP()
    {
        try
        {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); )
            {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); )
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
                    {
                        return String.valueOf(inetAddress.getHostAddress());
                    }
                }
            }
        } catch (SocketException ex)
        {
            ex.printStackTrace();
        }
        return "null";
    }

}

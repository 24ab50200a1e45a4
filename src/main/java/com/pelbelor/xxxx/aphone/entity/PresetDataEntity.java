package com.pelbelor.xxxx.aphone.entity;

/**
 * @ClassName: PresetDataEntity
 * @Description: 预设数据
 */
public class PresetDataEntity {


    /**
     * wifi连接
     */
    public boolean wifi;
    /**
     * 用户当前的设备ID
     */
    public String device_id;
    /**
     * 用户ID
     */
    public String distinct_id;
    /**
     * 历史最近一次 Session 内的搜索关键词
     */
    public String latest_search_keyword;
    /**
     * 历史最近 一次 Session ID 对应的触点类型
     */
    public String latest_traffic_source_type;
    /**
     * 历史最近一次 Session ID 的关联标签
     */
    public String latest_scene;
    /**
     * 历史最近一次 Session 起始事件 $utm_source 属性值。
     */
    public String latest_utm_source;
    /**
     * 历史最近一次 Session 起始事件 $utm_medium 属性值。
     */
    public String latest_utm_medium;
    /**
     * 历史最近一次 Session 起始事件 $utm_campaign 属性值。
     */
    public String latest_utm_campaign;
    /**
     * 历史最近一次 Session 起始事件 $utm_content 属性值。
     */
    public String latest_utm_content;
    /**
     * 历史最近一次 Session 起始事件 $utm_term 属性值。
     */
    public String latest_utm_term;
    /**
     * 历史最近一次 Session 的 referrer。
     */
    public String latest_referrer;
    /**
     * 历史最近一次 Session 的 referrerHost 。对于从复制地址直接访问、书签、Apps 等情形，值为空字符串
     */
    public String latest_referrer_host;
    /**
     * 是否当天第一天被访问。
     */
    public boolean is_first_day;
    /**
     * 国家
     */
    public String country;
    /**
     * 省份
     */
    public String province;
    /**
     * 城市
     */
    public String city;
    /**
     * 网络类型
     */
    public String network_type;
    /**
     * 运营商
     */
    public String carrier;
    /**
     * APP版本
     */
    public String app_version;
    /**
     * 操作系统
     */
    public String os;
    /**
     * 操作系统版本
     */
    public String os_version;
    /**
     * 手机型号
     */
    public String model;
    /**
     * 浏览器类型
     */
    public String browser;
    /**
     * 浏览器版本
     */
    public String browser_version;
    /**
     * 手机生产商：华为、小米...
     */
    public String manufacturer;
    /**
     * IP地址
     */
    public String ip;
    /**
     * 设备信息的宽度
     */
    public int screen_width;
    /**
     * 高度
     */
    public int screen_height;
    /**
     * 记录渠道匹配方式
     */
    public String utm_matching_type;

}

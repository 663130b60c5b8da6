/*
 * Server base addresses and relative endpoint paths, held as public static strings for other code
 * to join together. newUrl and imageIpNew are built once, when the class initializes, from ip and
 * ipNew, so assigning new values to those bases later leaves the derived strings unchanged.
 */
package com.rendaTro;

public class WebUtil {
    public static String image_ip="https://pay.citytransit.example";
    public static String ip="https://pay.citytransit.example";
    public static String ipNew="https://elt.citytransit.example:8443/";
    public static String imageIpNew=ipNew+"admin/sys-file/";

    /**
     * With ip as set, this is that address followed by /rallatia/.
     */
    public static String newUrl= ip+"/rallatia/";
    public static String updataHeader ="open/updatePhoto";//修改用户头像
    public static String imgCode ="login/imgCode";//获取验证码图片
    public static String getOrderStatus ="account/getOrderStatus";//获取充值结果
    public static String getuser ="user/getuser";//获取用户信息
    public static String updata ="user/update";//修改用户信息

    public static String login = "login/login";// 登录
    public static String register = "login/register";//  注册
    public static String authcode = "login/authcode";//  验证码
    public static String UserAgree = "/km_cxapp/help.jsp?flag=userInfo";//   用户协议
    public static String ticketExplain = "cloud/single/discountTicketDescription.html";//   优惠券描述
    public static String setpassword = "login/setpassword";//  修改/设置密码
    public static String TokenRefresh = "user/newtoken";//token刷新
    public static String welcome = "img/welcome.jpg";//  欢迎页图片
    public static String welcomeHtml = "img/welcome.html";//  欢迎页
    public static String getNewPlatToken="appuser/app/user/grantOldUser";//取平台token




}

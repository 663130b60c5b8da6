/*
 * Shows toast messages for the app: a custom black-background toast that replaces any earlier one
 * and is cancelled after about a second, plain long toasts for text or a string resource, and a
 * mapper that turns a numeric error code into readable text. The short toast keeps its current
 * instance in a static field shared with a cancel runnable. That runnable is run directly when a
 * toast is replaced and is also posted to a handler for the delayed cancel. The error mapper
 * throws an AMapException for each known code and catches it to display its message, so the first
 * matching code wins.
 */
package com.jalveDex;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;

public class ToastUtil {
    /**
     * Toast currently shown by showShortToast, or null once the cancel runnable has run.
     */
    private static Toast mToast;
    private static Handler mHandler = new Handler();
    /**
     * Cancels and forgets the current custom toast; the null check lets it run when no toast is
     * held.
     */
    private static Runnable r = new Runnable() {
        @Override
        public void run() {
            if (mToast != null) {
                mToast.cancel();
                mToast=null;
            }
        }
    };


    /**
     * 自定义短时间显示toast
     */
    public static void showShortToast(Context context, String mgs) {

        // A plain TextView serves as the toast's whole view, so its text, black background and
        // 10-pixel padding are all the styling the toast gets.
        TextView msgResView = new TextView(context);
        msgResView.setText(mgs);

        msgResView.setBackgroundColor(Color.BLACK);
        msgResView.setPadding(10, 10, 10, 10);
        //如果当前有toast，立刻取消
        if (mToast != null) {
            // Cancels the old toast right away so two custom toasts do not overlap.
            r.run();
        }
        mToast = new Toast(context);
        mToast.setDuration(Toast.LENGTH_SHORT);
        // Anchored to the bottom and raised 150 pixels.
        mToast.setGravity(Gravity.BOTTOM, 0, 150);
        mToast.setView(msgResView);
        // Schedules the cancel about 1000 ms after showing, ending the toast before the short
        // duration would.
        mHandler.postDelayed(r, 1000);//延时取消
        mToast.show();
    }

    /**
     * Standard long-duration toast, not tied to the custom toast's replace-and-cancel logic.
     */
    public static void show(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_LONG).show();
    }

    /**
     * The int is passed to Toast.makeText as a string resource id, not shown as a number.
     */
    public static void show(Context context, int info) {
        Toast.makeText(context, info, Toast.LENGTH_LONG).show();
    }

    /**
     * 错误码。以常量形式说明
     *
     * @param rCode 服务端返回的错误码
     */
    public static void showerror(Context context, int rCode) {
        // Each known code throws an AMapException carrying its message, which the catch below
        // shows; throwing ends the checks at the first match. For example, 1002 throws inside the
        // first switch, and the toast shows that switch's text for 1002.
        try {

            // These codes are checked with separate ifs before the grouped switches; order does
            // not matter because every code appears once.
            if (rCode == 2100) {
                throw new AMapException("找不到对应的userid信息,请检查您提供的userid是否存在");
            }
            if (rCode == 2101) {
                throw new AMapException("App key未开通“附近”功能,请注册附近KEY");
            }
            if (rCode == 4000) {
                throw new AMapException("短串分享认证失败");
            }
            if (rCode == 4001) {
                throw new AMapException("短串请求失败");
            }
            // Each switch covers one block of codes; default falls through to the next block.
            switch (rCode) {
                case 1001:
                    throw new AMapException("用户签名未通过");
                case 1002:
                    throw new AMapException("用户key不正确或过期");
                case 1003:
                    throw new AMapException("请求服务不存在");
                case 1004:
                    throw new AMapException("访问已超出日访问量");
                case 1005:
                    throw new AMapException("用户访问过于频繁");
                case 1006:
                    throw new AMapException("用户IP无效");
                case 1007:
                    throw new AMapException("用户域名无效");
                case 1008:
                    throw new AMapException("用户MD5安全码未通过");
                case 1009:
                    throw new AMapException("请求key与绑定平台不符");
                case 1010:
                    throw new AMapException("IP访问超限");
                case 1011:
                    throw new AMapException("服务不支持https请求");
                case 1012:
                    throw new AMapException("权限不足，服务请求被拒绝");
                case 1013:
                    throw new AMapException("开发者删除了key，key被删除后无法正常使用");
                case 1806:
                    throw new AMapException("http或socket连接失败 - ConnectionException");
                default:
                    break;
            }
            switch (rCode) {
                case 1900:
                    throw new AMapException("未知错误");
                case 1901:
                    throw new AMapException("无效的参数 - IllegalArgumentException");
                case 1902:
                    throw new AMapException("IO 操作异常 - IOException");
                case 1903:
                    throw new AMapException("空指针异常 - NullPointException");
                default:
                    break;
            }
            switch (rCode) {
                case 1800:
                    throw new AMapException("没有对应的错误");
                case 1801:
                    throw new AMapException("协议解析错误 - ProtocolException");
                case 1802:
                    throw new AMapException("socket 连接超时 - SocketTimeoutException");
                case 1803:
                    throw new AMapException("url异常 - MalformedURLException");
                case 1804:
                    throw new AMapException("未知主机 - UnKnowHostException");
                default:
                    break;
            }
            switch (rCode) {
                case 1200:
                    throw new AMapException("请求参数非法");
                case 1201:
                    throw new AMapException("缺少必填参数");
                case 1202:
                    throw new AMapException("请求协议非法");
                case 1203:
                    throw new AMapException("其他未知错误");
                default:
                    break;
            }
            switch (rCode) {
                case 1100:
                    throw new AMapException("请求服务响应错误");
                case 1101:
                    throw new AMapException("引擎返回数据异常");
                case 1102:
                    throw new AMapException("服务端请求链接超时");
                case 1103:
                    throw new AMapException("读取服务结果超时");
                default:
                    break;
            }
            switch (rCode) {
                case 2000:
                    throw new AMapException("tableID格式不正确不存在");
                case 2001:
                    throw new AMapException("ID不存在");
                case 2002:
                    throw new AMapException("服务器维护中");
                case 2003:
                    throw new AMapException("key对应的tableID不存在");
                default:
                    break;
            }

            switch (rCode) {
                case 2200:
                    throw new AMapException("已开启自动上传");
                case 2201:
                    throw new AMapException("USERID非法");
                case 2202:
                    throw new AMapException("NearbyInfo对象为空");
                case 2203:
                    throw new AMapException("两次单次上传的间隔低于7秒");
                case 2204:
                    throw new AMapException("Point为空，或与前次上传的相同");
                default:
                    break;
            }
           switch (rCode) {
                case 3000:
                    throw new AMapException("规划点（包括起点、终点、途经点）不在中国陆地范围内");
                case 3001:
                    throw new AMapException("规划点（起点、终点、途经点）附近搜不到路");
                case 3002:
                    throw new AMapException("路线计算失败，通常是由于道路连通关系导致");
                case 3003:
                    throw new AMapException("起点终点距离过长");
                default:
                    break;
            }

            // Reached only when no check matched; for example, 9999 shows the prefix followed by
            // 9999.
            Toast.makeText(context, "错误码：" + rCode, Toast.LENGTH_LONG)
                    .show();
        } catch (Exception e) {
            // Shows the text of whichever AMapException was thrown above.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

}

/*
 * Shows toast messages on Android. It offers a reusable toast of black-background text that is
 * hidden after one second, plain long toasts for a string or a string resource, and a long toast
 * that describes a map-search result code. The reusable toast lives in a static field that every
 * caller shares. showShortToast swaps in a new text view and re-arms a single delayed hide task on
 * a static Handler. That task cancels the toast and clears the field, so the next call builds a
 * fresh toast.
 */
package com.amap.map2d.demo.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;

public class ToastUtil {

	/**
	 * Shared toast reused across showShortToast calls; it is null before the first call and again
	 * after hideTask has run.
	 */
	private static Toast mToast;
	 
    // 自定义一个文字的Toast，1秒后自动隐藏
	public static void showShortToast(Context context, String message) {  
	    TextView tv = new TextView(context);  
	    tv.setText(message); 
	    tv.setBackgroundColor(Color.BLACK);
	    tv.setPadding( 10, 10, 10, 10);
	    
	    // Reusing the live toast and dropping its pending hide task restarts the one-second timer,
	    // so rapid calls keep one toast on screen instead of stacking new ones.
	    if (mToast != null) {  
	        mHandler.removeCallbacks(hideTask);
	        mToast.setView(tv);
	    } else {
	        // Duration and position are applied only when the toast is created here.
	        mToast = new Toast(context);  
	        mToast.setDuration(Toast.LENGTH_SHORT);  
	        mToast.setGravity(Gravity.BOTTOM, 0, 150);
	        mToast.setView(tv);  
	    }
	    // The hide task cuts the toast off after 1000 ms, whatever its LENGTH_SHORT duration would
	    // allow.
	    mHandler.postDelayed(hideTask, 1000 );  
	    mToast.show();  
	}
	/**
	 * Created during class initialisation, so it posts to the looper of the thread that first
	 * loads ToastUtil, and that thread must have a looper.
	 */
	private static Handler mHandler = new Handler();  
	private static Runnable hideTask = new Runnable() {
	  @Override  
	    public void run() {
		  if (mToast != null) {  
	            mToast.cancel();  
	            mToast = null;  
	        }  
	    }
	};  
	 
	/**
	 * A new long toast is built on each call, separate from the shared short toast.
	 */
	public static void show(Context mContext, String info) {
		Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
	}

	/**
	 * info is a string resource id, which Toast.makeText resolves.
	 */
	public static void show(Context mContext, int info) {
		Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示搜索错误
	 * 
	 * @param mContext
	 * @param rCode
	 */
	public static void showerror(Context mContext, int rCode) {
		// Each listed code throws an AMapException that carries its message, and the catch below
		// turns that message into a long toast. For example, rCode 1004 shows the 1004 text, while
		// an unlisted code such as 5000 reaches default and shows 错误码：5000.
		try {
			switch (rCode) {
			//1xxx 服务错误码
				case 1001: throw new AMapException("用户签名未通过");
				case 1002: throw new AMapException("用户key不正确或过期");
				case 1003: throw new AMapException("请求服务不存在");
				case 1004: throw new AMapException("访问已超出日访问量");
				case 1005: throw new AMapException("用户访问过于频繁");
				case 1006: throw new AMapException("用户IP无效");
				case 1007: throw new AMapException("用户域名无效");
				case 1008: throw new AMapException("用户MD5安全码未通过");
				case 1009: throw new AMapException("请求key与绑定平台不符");
				case 1010: throw new AMapException("IP访问超限");
				case 1011: throw new AMapException("服务不支持https请求");
				case 1012: throw new AMapException("权限不足，服务请求被拒绝");
				case 1013: throw new AMapException("开发者删除了key，key被删除后无法正常使用");
				
			//1100 APP服务请求错误码
				case 1100: throw new AMapException("请求服务响应错误");
				case 1101: throw new AMapException("引擎返回数据异常");
				case 1102: throw new AMapException("服务端请求链接超时");
				case 1103: throw new AMapException("读取服务结果超时");
				
			//1200  协议错误码
				case 1200: throw new AMapException("请求参数非法");
				case 1201: throw new AMapException("缺少必填参数");
				case 1202: throw new AMapException("请求协议非法");
				case 1203: throw new AMapException("其他未知错误");
			
			 // 1800 SDK的异常信息
				case 1800: throw new AMapException("没有对应的错误");
				case 1801: throw new AMapException("协议解析错误 - ProtocolException");
				case 1802: throw new AMapException("socket 连接超时 - SocketTimeoutException");
				case 1803: throw new AMapException("url异常 - MalformedURLException");
				case 1804: throw new AMapException("未知主机 - UnKnowHostException");
				case 1806: throw new AMapException("http或socket连接失败 - ConnectionException");
				
			//1900  SDK错误码
				case 1900: throw new AMapException("未知错误");
				case 1901: throw new AMapException("无效的参数 - IllegalArgumentException");
				case 1902: throw new AMapException("IO 操作异常 - IOException");
				case 1903: throw new AMapException("空指针异常 - NullPointException");
				
			//20xx 检索错误码
				case 2000: throw new AMapException("tableID格式不正确不存在");
				case 2001: throw new AMapException("ID不存在");
				case 2002: throw new AMapException("服务器维护中");
				case 2003: throw new AMapException("key对应的tableID不存在");
				
			//21xx 附近功能错误码
				case 2100: throw new AMapException("找不到对应的userid信息,请检查您提供的userid是否存在");
				case 2101: throw new AMapException("App key未开通“附近”功能,请注册附近KEY");
				
			//22xx 附近功能错误码
				case 2200: throw new AMapException("已开启自动上传");
				case 2201: throw new AMapException("USERID非法");
				case 2202: throw new AMapException("NearbyInfo对象为空");
				case 2203: throw new AMapException("两次单次上传的间隔低于7秒");
				case 2204: throw new AMapException("Point为空，或与前次上传的相同");
				
			//30xx 路径规划错误码
				case 3000: throw new AMapException("规划点（包括起点、终点、途经点）不在中国陆地范围内");
				case 3001: throw new AMapException("规划点（起点、终点、途经点）附近搜不到路");
				case 3002: throw new AMapException("路线计算失败，通常是由于道路连通关系导致");
				case 3003: throw new AMapException("起点终点距离过长");
				
			//40xx 短串分享错误码
				case 4000: throw new AMapException("短串分享认证失败");
				case 4001: throw new AMapException("短串请求失败");
				
				default:
					Toast.makeText(mContext, "错误码：" + rCode, Toast.LENGTH_LONG)
							.show();
					break;
			}
		} catch (Exception e) {
			// The exception for each listed code is caught here, so showerror shows its message
			// instead of passing it to the caller.
			Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}

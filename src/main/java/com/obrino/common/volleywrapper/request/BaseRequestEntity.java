/*
 * Request base class that reads its subclass's annotations by reflection. @Action supplies the URL
 * path, @RequestParam fields become query parameters, and @PostEntityParam fields become JSON body
 * entries. @CorrespondingResponseEntity is registered in RequestResponseMatching when the object
 * is constructed.
 */
package com.obrino.common.volleywrapper.request;

import android.net.Uri;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.obrino.common.utils.LogUtils;
import com.obrino.common.volleywrapper.MultipartEntity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Map;

public abstract class BaseRequestEntity extends AbstractEntity {
	public static final String BASEURL = "https://m.shop.example";

	public BaseRequestEntity() {
		registAction(getAction());
	}

	public void registAction(String action){
		CorrespondingResponseEntity anno = getClass().getAnnotation(
				CorrespondingResponseEntity.class);
		
		if (anno != null){
			RequestResponseMatching.putClass(action, anno.correspondingResponseClass());
		}
	}

	/**
	 * 读取当前类上 @Action 注解中的 action 内容
	 * 
	 * @return
	 */
	public String getAction() {
		Action actionAnno = getClass().getAnnotation(Action.class);
		return actionAnno.action();
	}

	public String getRequestUrl() {
		Field[] fields = getClass().getDeclaredFields();
		Uri host = Uri.parse(getBaseUrl() + "/" + getAction());
		Uri.Builder builder = host.buildUpon();
		for (Field field : fields) {
			RequestParam param = field.getAnnotation(RequestParam.class);
			if (param != null && !"".equals(param.key())) {
				Method method = null;
				try {
					method = getGetterMethodForField(field);
					if (method.invoke(this) != null) {
						LogUtils.log("urlparam", "ori =  " + method.invoke(this));
						LogUtils.log("urlparam", "aft =  " + URLEncoder.encode(String.valueOf(method.invoke(this))));
						builder.appendQueryParameter(param.key(),
								String.valueOf(method.invoke(this)));
					}
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
		return builder.build().toString();
	}

	public String getBaseUrl() {
		return BASEURL + "/api";
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		Field[] fields = getClass().getDeclaredFields();
		for (Field field : fields) {
			PostEntityParam param = field.getAnnotation(PostEntityParam.class);
			if (param != null && !"".equals(param.key())) {
				Method method = null;
				try {
					method = getGetterMethodForField(field);
					if (method.invoke(this) != null) {
						try {
							json.put(param.key(),
									String.valueOf(method.invoke(this)));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
		return json;
	}

	@Override
	public Map<String, String> getFormMap() {
		return null;
	}

	@Override
	public MultipartEntity getFormEntity() {
		return null;
	}
}

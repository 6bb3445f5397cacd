package com.ixvafen.tohome.seller.ui;

import android.text.InputType;

/** 店铺公告: the store's notice (extra "notice"), saved as notices. */
public class UpdateStoreNoticeActivity extends UpdateStorePhoneActivity {
	{
		// This initializer runs after the superclass field initializers and before onCreate, so
		// these values replace the phone defaults.
		extra = "notice";
		field = "notices";
		titleText = "店铺公告";
		emptyText = "请输入店铺公告";
		inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
	}
}

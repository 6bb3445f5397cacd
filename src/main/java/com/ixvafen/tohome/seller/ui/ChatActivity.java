/*
 * Shows and sends text messages in one IM conversation. onCreate gets the conversation for the
 * "type" and "identify" extras from the IM SDK, then asks for up to 20 stored messages and appends
 * their text to a string list backing a simple ArrayAdapter. Sending wraps the trimmed input in a
 * single text element; only after the SDK reports success is the input cleared and the sent
 * message appended.
 */
package com.ixvafen.tohome.seller.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天: the one-to-one IM conversation with the buyer whose IM id is the extra "identify" (of the
 * conversation type "type"): its recent messages, and a box to send text.
 */
public class ChatActivity extends BaseFragmentActivity implements View.OnClickListener {
	private TIMConversation conversation;
	private ArrayList<String> messages = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private EditText et_input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		String identify = getIntent().getStringExtra("identify");
		TIMConversationType type = (TIMConversationType) getIntent().getSerializableExtra("type");
		((TextView) findViewById(R.id.tv_title)).setText(identify);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tv_send).setOnClickListener(this);
		et_input = (EditText) findViewById(R.id.et_input);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, messages);
		((ListView) findViewById(R.id.lv_chat)).setAdapter(adapter);

		conversation = TIMManager.getInstance().getConversation(type, identify);
		// Asks for at most 20 messages; both callbacks only append lines or show the error text,
		// and nothing is retried.
		conversation.getMessage(20, null, new TIMValueCallBack<List<TIMMessage>>() {
			@Override
			public void onSuccess(List<TIMMessage> list) {
				// The newest comes first; the screen shows the oldest at the top.
				for (int i = list.size() - 1; i >= 0; i--) {
					showMessage(list.get(i));
				}
			}

			@Override
			public void onError(int code, String desc) {
				Toast.makeText(ChatActivity.this, desc, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	protected void findViewById() {
	}

	private void showMessage(TIMMessage msg) {
		for (int i = 0; i < msg.getElementCount(); i++) {
			TIMElem elem = msg.getElement(i);
			if (elem instanceof TIMTextElem) {
				// Only text elements are shown, one line each, prefixed by whether this account
				// sent the message; other element kinds are skipped.
				messages.add((msg.isSelf() ? "我：" : "买家：") + ((TIMTextElem) elem).getText());
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_send:
			String text = et_input.getText().toString().trim();
			// Trimming first means whitespace-only input is refused and nothing is sent.
			if (text.equals("")) {
				Toast.makeText(this, "请输入消息内容", Toast.LENGTH_LONG).show();
				break;
			}
			TIMTextElem elem = new TIMTextElem();
			elem.setText(text);
			TIMMessage msg = new TIMMessage();
			msg.addElement(elem);
			conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
				@Override
				public void onSuccess(TIMMessage sent) {
					// Cleared only on success, so a failed send keeps the typed text for another
					// try.
					et_input.setText("");
					showMessage(sent);
				}

				@Override
				public void onError(int code, String desc) {
					Toast.makeText(ChatActivity.this, desc, Toast.LENGTH_LONG).show();
				}
			});
			break;
		}
	}
}

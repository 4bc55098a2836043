/*
 * Edits the user's nickname: the field is prefilled from the current user, the delete icon clears
 * it, and the right-hand "保存" action submits the trimmed value. On success the locally stored user
 * is updated, an EventMessage carrying the new name is posted on the default EventBus, and the
 * screen closes. On failure the server's error message is shown.
 */
package com.evbetor.huanlejiac.ui.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.T;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @describe 用户昵称
 */
public class EditNameActivity extends BaseActivity {
	private EditText mEtNickname;
	private ImageView mIvDelete;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_edit_name);
		initView();
	}

	private void initView() {
		setLeft();
		setTitle("昵称");
		setRightText("保存");
		mEtNickname = findViewById(R.id.et_nickname);
		mIvDelete = findViewById(R.id.iv_delete);
		mEtNickname.setText(User.getInstance().getUserBean().getNickName());
		mIvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEtNickname.setText("");
			}
		});
	}

	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);
		submit();
	}

	private void submit() {
		// Trimming first means a name of only spaces is rejected as empty and never sent.
		String strNickname = mEtNickname.getText().toString().trim();
		if (TextUtils.isEmpty(strNickname)) {
			T.toast("昵称不能为空");
			return;
		}
		postEditNickName(strNickname);
	}

	private void postEditNickName(String strNickname) {
		showProgressDialog();
		Map<String, String> map = New.map();
		map.put("nickName", strNickname);
		X.post(NetConfig.UPDATE_MALL, map, new MyCallBack<String>(this) {
			@Override
			public void onResponse(String response) {
				hideProgressDialog();
				showSuccessToast();
				User.getInstance();
				// The local copy is updated only after the server accepts the change.
				User.updateUserBean("nickname", strNickname);
				// The event is posted after the local update and before finish, so anything
				// reading User when it arrives already sees the new name.
				EventBus.getDefault().post(new EventMessage<>("修改昵称", strNickname));
				finish();
			}

			@Override
			public void onErrorResponse(String message) {
				hideProgressDialog();
				// The failure message is parsed as BaseBean JSON to get the server's error text.
				BaseBean baseBean = New.parse(message, BaseBean.class);
				showFailToast(baseBean.getErrorMsg());
			}
		});
	}
}

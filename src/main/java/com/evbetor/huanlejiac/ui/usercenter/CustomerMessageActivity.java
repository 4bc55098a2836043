/*
 * Lets a user leave a message for customer service: pick one of four topic buttons, type text, and
 * attach images. Each image comes from the gallery picker or from the camera after a runtime
 * camera-permission request, is compressed by Biscuit and uploaded, and its returned URL is stored
 * in mlist, which backs the horizontal picture list. The submit button is enabled only while both
 * serveType and the typed text are non-empty; the text watcher and the topic toggles keep that
 * state current. Submitting posts the text, the comma-joined image URLs and the topic, then resets
 * all of that state on success.
 */
package com.evbetor.huanlejiac.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evbetor.huanlejiac.App;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.adapter.UpdatePictureAdapter;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.TestImgeBean;
import com.evbetor.huanlejiac.bean.UpLoadBean;
import com.evbetor.huanlejiac.bean.User;
import com.evbetor.huanlejiac.ui.BaseActivity;
import com.evbetor.huanlejiac.ui.popup.LoginPopup;
import com.evbetor.huanlejiac.ui.popup.MaterialPopup;
import com.evbetor.huanlejiac.ui.popup.PhotoPopup;
import com.evbetor.huanlejiac.util.CropUtils;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.T;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.biscuit.Biscuit;
import com.evbetor.huanlejiac.util.biscuit.CompressException;
import com.evbetor.huanlejiac.util.biscuit.CompressListener;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.evbetor.huanlejiac.view.image_selector.MultiImageSelectorActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.Setting;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * @describe 客服留言
 */
public class CustomerMessageActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
	private TextView mTvBtn1;
	private TextView mTvBtn2;
	private TextView mTvBtn3;
	private TextView mTvBtn4;
	private EditText mEtContent;
	private TextView mTvCount;
	private RecyclerView mRvList;
	/**
	 * The two request codes let onActivityResult tell a camera result from a gallery result.
	 */
	private static final int CAMERA_REQUESTCODE = 546;
	private TextView mTvSubmitLeave;
	private List<TestImgeBean> mlist = New.list();
	private String serveType = "";
	/**
	 * Adapter position last tapped in the picture list; the upload callback writes the new URL
	 * into that slot, or appends when the position is past the end of mlist.
	 */
	private int indexs;
	private UpdatePictureAdapter updatePictureAdapter;
	/**
	 * Camera output location, set just before the camera is launched and read back when
	 * CAMERA_REQUESTCODE returns, because the picture is written to the EXTRA_OUTPUT target rather
	 * than returned in the result intent.
	 */
	private Uri backUri;
	/**
	 * Latest editor text, refreshed in onTextChanged; isEnabled checks it and postSubmit sends it
	 * as "content".
	 */
	private String edtStr;
	/**
	 * Comma-joined URLs of the uploaded images, sent as "pice" on submit. joinPictureUrls rebuilds it
	 * after each upload.
	 */
	private String pice = "";
	private static final int PHOTO_REQUESTCODE = 273;
	/**
	 * AndPermission shows this before asking for the camera permission again: "确定" resumes the
	 * request through executor.execute, "取消" aborts it with executor.cancel, and both dismiss the
	 * popup.
	 */
	private Rationale mRationale = new Rationale() {
		@Override
		public void showRationale(Context context, Object data, RequestExecutor executor) {
			MaterialPopup materialPopup = new MaterialPopup(CustomerMessageActivity.this);
			materialPopup.setTitle("权限申请");
			materialPopup.setMessage("由于相机权限被拒绝，无法打开相机，是否重新申请权限？");
			materialPopup.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					executor.execute();
					materialPopup.dismiss();
				}
			});
			materialPopup.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					executor.cancel();
					materialPopup.dismiss();
				}
			});
			materialPopup.showPopupWindow();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_customer_message);
		initView();
		initOnClick();
	}

	private void initOnClick() {
		mTvBtn1.setOnClickListener(this);
		mTvBtn2.setOnClickListener(this);
		mTvBtn3.setOnClickListener(this);
		mTvBtn4.setOnClickListener(this);
		mTvSubmitLeave.setOnClickListener(this);
		mEtContent.addTextChangedListener(this);
	}

	private void initView() {
		setLeft();
		setTitle("客服留言");
		mTvBtn1 = findViewById(R.id.tv_btn1);
		mTvBtn2 = findViewById(R.id.tv_btn2);
		mTvBtn3 = findViewById(R.id.tv_btn3);
		mTvBtn4 = findViewById(R.id.tv_btn4);
		mEtContent = findViewById(R.id.et_content);
		mTvCount = findViewById(R.id.tv_count);
		mTvSubmitLeave = findViewById(R.id.tv_submit_leave);
		mRvList = findViewById(R.id.rv_list);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRvList.setLayoutManager(linearLayoutManager);
		updatePictureAdapter = new UpdatePictureAdapter(this, mlist);
		mRvList.setAdapter(updatePictureAdapter);
		updatePictureAdapter.setOnItemClickLitener(new UpdatePictureAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				// The position is stored before the popup opens, so the asynchronous upload that
				// follows knows which slot to fill.
				indexs = position;
				showPopup();
			}

			@Override
			public void onItemLongClick(View view, int position) {

			}
		});
	}

	private void showPopup() {
		PhotoPopup photoPopup = new PhotoPopup(this, new PhotoPopup.CallBack() {
			@Override
			public void toCamera() {
				getPermission(CustomerMessageActivity.this);

			}

			@Override
			public void toPhoto() {
				Intent intent = new Intent(CustomerMessageActivity.this, MultiImageSelectorActivity.class);
				// 是否显示调用相机拍照
				intent.putExtra("show_camera", false);
				// 设置选择模式
				intent.putExtra("select_count_mode", 0);
				startActivityForResult(intent, PHOTO_REQUESTCODE);
			}
		});
		photoPopup.showPopupWindow();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case PHOTO_REQUESTCODE:
				if (resultCode == RESULT_OK) {
					// 获取返回的图片列表
					List<String> paths = data.getStringArrayListExtra("select_result");
					// Only the first returned path is compressed and uploaded; any further
					// selections are ignored.
					if (paths != null && !paths.isEmpty()) {
						Uri uri = Uri.fromFile(new File(paths.get(0)));
						String picturePath = uri.getPath();
						imgCompress(picturePath);
					}
				}
				break;
			case CAMERA_REQUESTCODE:
				if (resultCode == RESULT_OK) {
					String picturePath = backUri.getPath();
					imgCompress(picturePath);
				}
				break;
		}
	}

	private void imgCompress(String picturePath) {
		// The dialog shown here is hidden on each of the three ways this can end: upload success,
		// upload error or compression error.
		showProgressDialog();
		Biscuit.with(this)
				.path(picturePath) //被压缩的图片
				.loggingEnabled(true)   //是否开启调试模式，会打印一些压缩信息
				.targetDir(App.ImgPath)  //压缩后图片所在文件夹
				.listener(new CompressListener() {  //压缩监听器
					@Override
					public void onSuccess(String outPath) {
						//成功，返回压缩后图片地址
						File file = new File(outPath);
						Map<String, String> map = New.map();
						// The compressed file is uploaded with the form field type set to "user".
						map.put("type", "user");
						X.upLoad(NetConfig.UP_LOAD, map, file, new MyCallBack<String>(CustomerMessageActivity.this) {
							@Override
							public void onResponse(String response) {
								hideProgressDialog();
								UpLoadBean upLoadBean = New.parse(response, UpLoadBean.class);
								// Example: with two images in mlist, tapping position 0 replaces
								// the first image's URL, while position 2 is not less than the
								// size, so a new TestImgeBean is appended.
								if (mlist.size() > indexs) {
									TestImgeBean testImgeBean = mlist.get(indexs);
									testImgeBean.setUrl(upLoadBean.getUrl());
								} else {
									mlist.add(new TestImgeBean(upLoadBean.getUrl()));
								}
								updatePictureAdapter.notifyDataSetChanged();
								// pice is rebuilt after every list change, so a submit always
								// sends the URLs currently shown.
								joinPictureUrls();
							}

							@Override
							public void onErrorResponse(String message) {
								hideProgressDialog();
								showFailToast(message);
							}
						});
					}

					@Override
					public void onError(CompressException e) {
						hideProgressDialog();
						T.toast("图片上传失败，请重新选择图片!");
					}
				}).ignoreLessThan(200L)  //忽略小于该大小的图片，直接返回原图
				.build()  //构建压缩任务
				.asyncCompress();  //异步执行压缩，在监听器中返回结果

	}

	private void getPermission(Context context) {
		AndPermission.with(context)
				.runtime()
				.permission("android.permission.CAMERA")
				.rationale(mRationale)
				.onGranted(new Action<List<String>>() {
					@Override
					public void onAction(List<String> permissions) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The output URI is built and kept in backUri before the intent starts,
						// because onActivityResult needs it to find the photo.
						backUri = CropUtils.buildUri();
						intent.putExtra(MediaStore.EXTRA_OUTPUT, backUri);
						startActivityForResult(intent, CAMERA_REQUESTCODE);
					}
				})
				.onDenied(new Action<List<String>>() {
					@Override
					public void onAction(List<String> permissions) {
						// A permission denied with "don't ask again" leads to the system-settings
						// popup; a plain denial only shows a toast.
						if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
							gotoSysSetting(context);
						} else {
							showFailToast("由于相机权限被禁用，请在设置中授权本应用获取权限");
						}
					}
				})
				.start();
	}

	private void gotoSysSetting(Context context) {
		MaterialPopup materialPopup = new MaterialPopup(this);
		materialPopup.setTitle("权限申请");
		materialPopup.setMessage("由于相机权限被拒绝，需要您跳转设置页面进行授权");
		materialPopup.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndPermission.with(context)
						.runtime()
						.setting()
						.onComeback(new Setting.Action() {
							@Override
							public void onAction() {
								// On return from the settings page the whole request runs again,
								// so a newly granted permission goes straight on to the camera.
								getPermission(context);
							}
						})
						.start();
				materialPopup.dismiss();
			}
		});
		materialPopup.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				materialPopup.dismiss();
			}
		});
		materialPopup.showPopupWindow();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_btn1:
				toggleServeType(1);
				break;
			case R.id.tv_btn2:
				toggleServeType(2);
				break;
			case R.id.tv_btn3:
				toggleServeType(3);
				break;
			case R.id.tv_btn4:
				toggleServeType(4);
				break;
			case R.id.tv_submit_leave:
				hideSoftKeyBoard();
				// Submitting requires a login; without one the login popup is shown and nothing is
				// sent.
				if (!User.isLogin()) {
					new LoginPopup(this).showPopupWindow();
					return;
				}
				postSubmit();
				break;
		}
	}

	private void emptyState() {
		mTvBtn1.setSelected(false);
		mTvBtn2.setSelected(false);
		mTvBtn3.setSelected(false);
		mTvBtn4.setSelected(false);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reading the text here, before afterTextChanged runs isEnabled, means the enable check
		// always sees the new text.
		edtStr = mEtContent.getText().toString();
		if (!TextUtils.isEmpty(edtStr)) {
			// Example: 12 characters typed shows "12/500", with only "12" drawn in the highlight
			// color.
			setTextDoubleColor(edtStr.length() + "", "/500", R.color.color_ly_text_bg, mTvCount);
			mTvCount.setVisibility(View.VISIBLE);
		} else {
			mTvCount.setVisibility(View.GONE);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
		isEnabled();
	}

	private void setTextDoubleColor(String str1, String str2, int txtColor, TextView textView) {
		String str = str1 + str2;
		SpannableString ss = new SpannableString(str); //括号中的参数为自定义文本
		// 字体颜色
		ForegroundColorSpan foreRed = new ForegroundColorSpan(getResources().getColor(txtColor));
		// The span covers only str1, so the counter and the suffix get different colors.
		ss.setSpan(foreRed, 0, str1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(ss);
	}

	public void isEnabled() {
		// Both a topic and non-empty text are needed; clearing either one disables submit again.
		if (TextUtils.isEmpty(serveType) || TextUtils.isEmpty(edtStr)) {
			mTvSubmitLeave.setEnabled(false);
		} else {
			mTvSubmitLeave.setEnabled(true);
		}
	}

	public void joinPictureUrls() {
		StringBuffer datasType = new StringBuffer();
		if (!mlist.isEmpty()) {
			for (int i = 0; i < mlist.size(); i++) {
				datasType.append(mlist.get(i).getUrl());
				datasType.append(",");
			}
		}
		// Example: URLs "a" and "b" build "a,b,", and the trailing comma is cut to give "a,b"; an
		// empty list gives "".
		pice = TextUtils.isEmpty(datasType.toString()) ? "" :
				datasType.toString().substring(0, datasType.toString().length() - 1);
	}

	private void toggleServeType(int index) {
		// Every button is cleared first, so at most one topic is selected; tapping the selected
		// topic again empties serveType, which disables submit.
		emptyState();
		switch (index) {
			case 1:
				if (serveType.equals("设计咨询")) {
					serveType = "";
				} else {
					mTvBtn1.setSelected(true);
					serveType = "设计咨询";
				}
				isEnabled();
				break;
			case 2:
				if (serveType.equals("活动素材")) {
					serveType = "";
				} else {
					mTvBtn2.setSelected(true);
					serveType = "活动素材";
				}
				isEnabled();
				break;
			case 3:
				if (serveType.equals("意见建议")) {
					serveType = "";
				} else {
					mTvBtn3.setSelected(true);
					serveType = "意见建议";
				}
				isEnabled();
				break;
			case 4:
				if (serveType.equals("投诉")) {
					serveType = "";
				} else {
					mTvBtn4.setSelected(true);
					serveType = "投诉";
				}
				isEnabled();
				break;
		}
	}

	private void postSubmit() {
		showProgressDialog();
		Map<String, String> map = New.map();
		map.put("content", edtStr);
		map.put("pice", pice);
		map.put("type", serveType);
		X.post(NetConfig.INSERT_KFMSG, map, new MyCallBack<String>(this) {
			@Override
			public void onResponse(String response) {
				hideProgressDialog();
				T.toast("提交成功！");
				// State is reset in this order: serveType is emptied before setText(""), so the
				// text watcher that setText fires hides the counter and finds both fields empty,
				// disabling submit.
				pice ="";
				serveType ="";
				mEtContent.setText("");
				emptyState();
				// Passing the list to its own removeAll empties it, and the adapter is then told
				// to redraw the cleared list.
				mlist.removeAll(mlist);
				updatePictureAdapter.notifyDataSetChanged();
			}

			@Override
			public void onErrorResponse(String message) {
				hideProgressDialog();
				// The error message is parsed as BaseBean JSON so that its error text can be
				// shown.
				BaseBean baseBean = New.parse(message, BaseBean.class);
				showFailToast(baseBean.getErrorMsg());
			}
		});
	}
}

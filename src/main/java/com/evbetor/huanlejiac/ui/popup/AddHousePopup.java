/*
 * Full-screen popup form for adding an entry with a name, a bedroom value and a living-room value,
 * using fields et_phone, et_shi and et_ting. Each text change re-reads and trims all three fields
 * and enables Save only when U.isNull reports none missing. Save blocks further clicks and posts
 * the three values to ADD_MY_LP. On success it toasts, closes the keyboard and dismisses the
 * popup; on failure it toasts the server message and re-enables Save. The second constructor also
 * reports each outcome to an EditBack listener.
 */
package com.evbetor.huanlejiac.ui.popup;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.util.K;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.SimpleTextWatcher;
import com.evbetor.huanlejiac.util.T;
import com.evbetor.huanlejiac.util.U;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;

import java.util.Map;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.InputMethodUtils;

public class AddHousePopup extends BasePopupWindow {
    private TextView mTvSave;
    private EditText mEtAddress, mEtBedRoom, mEtLivingRoom;
    private Activity mContext;
    /**
     * Trimmed snapshots of the field text, refreshed by checkValue and sent by postAdd.
     */
    private String lpName, bedRoom, livRoom;

    /**
     * Builds the form without a listener, so postAdd receives null and no result is reported.
     */
    public AddHousePopup(Activity context) {
        super(context);
        setPopupWindowFullScreen(true);
        setOutSideDismiss(true);
        setAdjustInputMethod(false);
        this.mContext = context;
        mEtAddress = (EditText) findViewById(R.id.et_phone);
        mEtBedRoom = (EditText) findViewById(R.id.et_shi);
        mEtLivingRoom = (EditText) findViewById(R.id.et_ting);
        mTvSave = (TextView) findViewById(R.id.tv_save);
        mEtAddress.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lpName = mEtAddress.getText().toString().trim();
                checkValue();
            }
        });
        mEtBedRoom.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkValue();
            }
        });
        mEtLivingRoom.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkValue();
            }
        });
        mTvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared before posting so that repeated taps cannot send duplicate requests.
                // Only the error path makes it clickable again.
                mTvSave.setClickable(false);
                postAdd(null);
            }
        });
        // Opens the keyboard on the name field when the popup shows.
        setAutoShowInputMethod(mEtAddress, true);
    }

    /**
     * Same setup as the other constructor, except that Save passes back to postAdd. The caller
     * then hears true on success and false on failure.
     */
    public AddHousePopup(Activity context, final EditBack back) {
        super(context);
        setPopupWindowFullScreen(true);
        setOutSideDismiss(true);
        setAdjustInputMethod(false);
        this.mContext = context;
        mEtAddress = (EditText) findViewById(R.id.et_phone);
        mEtBedRoom = (EditText) findViewById(R.id.et_shi);
        mEtLivingRoom = (EditText) findViewById(R.id.et_ting);
        mTvSave = (TextView) findViewById(R.id.tv_save);
        mEtAddress.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lpName = mEtAddress.getText().toString().trim();
                checkValue();
            }
        });
        mEtBedRoom.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkValue();
            }
        });
        mEtLivingRoom.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkValue();
            }
        });
        mTvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvSave.setClickable(false);
                postAdd(back);
            }
        });
        setAutoShowInputMethod(mEtAddress, true);
    }

    /**
     * Result callback: true after a successful save, false after a failed one.
     */
    public interface EditBack {
        void toEditValue(boolean isEdit);
    }

    private void postAdd(final EditBack back) {
        Map<String, String> map = New.map();
        map.put("lpName", lpName);
        map.put("bedRoom", bedRoom);
        map.put("livRoom", livRoom);
        X.post(NetConfig.ADD_MY_LP, map, new MyCallBack<String>(mContext) {
            @Override
            public void onResponse(String response) {
                T.toast("保存成功！");
                K.closeKeybord(mEtLivingRoom, mContext);
                dismiss();
                // back is null when the popup was built with the one-argument constructor.
                if (back != null)
                    back.toEditValue(true);
            }

            @Override
            public void onErrorResponse(String response) {
                BaseBean mBean = New.parse(response, BaseBean.class);
                T.toast(mBean.getErrorMsg());
                mTvSave.setClickable(true);
                if (back != null)
                    back.toEditValue(false);
            }
        });
    }

    /**
     * Reads all three fields, so the snapshots match the trimmed text as of the last change.
     * Example: a name and a bedroom value of "2" with an empty living-room field keep Save
     * disabled.
     */
    private void checkValue() {
        lpName = mEtAddress.getText().toString().trim();
        bedRoom = mEtBedRoom.getText().toString().trim();
        livRoom = mEtLivingRoom.getText().toString().trim();
        mTvSave.setEnabled(!U.isNull(lpName, bedRoom, livRoom));
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getDefaultScaleAnimation();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDefaultScaleAnimation(false);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_add_house);
    }

    @Override
    public void onDismiss() {
        // Closes the soft keyboard on every dismissal, including taps outside the popup.
        InputMethodUtils.close(mContext);
        super.onDismiss();
    }
}

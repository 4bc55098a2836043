/*
 * Provides a search entry screen for four categories, indexed 0 to 3 in the order of menuStr.
 * indexs picks the hint text, the type of hot words requested and the result activity to open. The
 * start category comes from the "index" extra, and the "isClick" extra decides whether MenuPopup
 * can change it. A search from the button or the keyboard's search key trims the text, rejects
 * empty input and opens the category's result screen with "searchName". MemoryHistory and
 * StoreHistory keep up to three recent words per category in SPHelper as JSON and announce changes
 * on EventBus.
 */
package com.evbetor.huanlejiac.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.BaseBean;
import com.evbetor.huanlejiac.bean.EventMessage;
import com.evbetor.huanlejiac.bean.HistoryBean;
import com.evbetor.huanlejiac.bean.ReferralSearchBean;
import com.evbetor.huanlejiac.ui.popup.MenuPopup;
import com.evbetor.huanlejiac.ui.search.GoodsSearchActivity;
import com.evbetor.huanlejiac.ui.search.KindlySearchActivity;
import com.evbetor.huanlejiac.ui.search.LpSearchActivity;
import com.evbetor.huanlejiac.ui.search.PlanSearchActivity;
import com.evbetor.huanlejiac.util.New;
import com.evbetor.huanlejiac.util.SPHelper;
import com.evbetor.huanlejiac.util.T;
import com.evbetor.huanlejiac.util.X;
import com.evbetor.huanlejiac.util.net.MyCallBack;
import com.evbetor.huanlejiac.util.net.NetConfig;
import com.evbetor.huanlejiac.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SearchActicity extends BaseActivity implements View.OnClickListener{
    private TextView mTvType;
    private EditText mEtSearch;
    private TextView mTvSearch;
    private MenuPopup mMenuPopup;

    /**
     * The order of these labels defines what each value of indexs means. The switches in
     * gotoSearch, postSearch, setHineText and MemoryHistory must use the same 0 to 3 order.
     */
    private List<String> menuStr = New.list();
    private List<HistoryBean> historyList = New.list();
    private TagAdapter tagAdapter;
    //默认索引
    private int indexs = 0;
    private ReferralSearchBean mBean;
    /**
     * Hot words for the current category. postSearch refills this same list object on each
     * successful response.
     */
    private List<ReferralSearchBean.WordListBean> foundList=New.list();
    private TagAdapter flvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);
        // The labels must be added before initView, which reads menuStr.get(indexs).
        menuStr.add("方案");
        menuStr.add("商品");
        menuStr.add("楼盘");
        menuStr.add("惠装");
        // The category from the launching screen replaces the default 0, and -1 is used when the
        // extra is missing.
        indexs = getIntent().getIntExtra("index", -1);
        initView();
        initOnClick();
        //搜索热词
        postSearch();
    }

    private void initOnClick() {
        mTvType.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
        mTvSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search. Returning false leaves the
                // event for the default handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    gotoSearch();
                }
                return false;
            }
        });
    }

    private void initView() {
        setLeft();
        setTitle("搜索");
        mTvType = (TextView) find(R.id.tv_type);
        mEtSearch = (EditText) find(R.id.et_search);
        mTvSearch = (TextView) find(R.id.tv_search);
        // The type label, the hint and whether the category can be changed all follow the starting
        // indexs.
        mTvType.setText(menuStr.get(indexs));
        setHineText(indexs);
        controlType();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                gotoSearch();
                break;
            case R.id.tv_type:
                // The keyboard is closed before the category popup opens.
                hintKeyBoard();
                showMenuPopup(indexs);
                break;
        }
    }

    private void gotoSearch() {
        hintKeyBoard();
        String content = mEtSearch.getText().toString().trim();
        // The text is trimmed first, so input made only of spaces is rejected with a toast.
        if (TextUtils.isEmpty(content)) {
            T.toast("搜索不能为空");
            return;
        }
        // Each category opens its own result screen, and an index outside 0 to 3 opens nothing.
        switch (indexs) {
            case 0:
                startActivity(new Intent(this, PlanSearchActivity.class).putExtra("searchName", content));
                break;
            case 1:
                startActivity(new Intent(this, GoodsSearchActivity.class).putExtra("searchName", content));
                break;
            case 2:
                startActivity(new Intent(this, LpSearchActivity.class).putExtra("searchName", content));
                break;
            case 3:
                startActivity(new Intent(this, KindlySearchActivity.class).putExtra("searchName", content));
                break;
        }
    }

    /**
     * A new popup is built each time, with the current category marked, and it is anchored to the
     * line_type view.
     */
    private void showMenuPopup(final int checkPosition) {
        mMenuPopup = new MenuPopup(this, menuStr, checkPosition, new MenuPopup.onItemClickBack() {
            @Override
            public void onItemClick(int position) {
                // Picking the category that is already selected changes nothing and sends no new
                // request.
                if (indexs == position) return;
                mTvType.setText(menuStr.get(position));
                setHineText(position);
                // indexs is updated before postSearch so that the request uses the newly picked
                // type.
                indexs = position;
                //搜索热词
                postSearch();
            }
        });
        mMenuPopup.showPopupWindow(R.id.line_type);
    }

    /**
     * Category 0 stores its history under "historyList" and categories 1 to 3 add their index as a
     * suffix. Each branch reads the stored JSON, merges the word through StoreHistory, writes it
     * back and posts an EventMessage labelled for that category.
     */
    private void MemoryHistory(String word, int index) {
        switch (index) {
            case 0:
                // StoreHistory treats a null list as empty, which covers the case where nothing
                // has been stored yet.
                SPHelper.put("historyList", JSON.toJSONString(StoreHistory(JSON.parseArray((String) SPHelper.get("historyList", ""), HistoryBean.class), word)));
                EventBus.getDefault().post(new EventMessage<String>("方案历史记录", ""));
                break;
            case 1:
                SPHelper.put("historyList1", JSON.toJSONString(StoreHistory(JSON.parseArray((String) SPHelper.get("historyList1", ""), HistoryBean.class), word)));
                EventBus.getDefault().post(new EventMessage<String>("商品历史记录", ""));
                break;
            case 2:
                SPHelper.put("historyList2", JSON.toJSONString(StoreHistory(JSON.parseArray((String) SPHelper.get("historyList2", ""), HistoryBean.class), word)));
                EventBus.getDefault().post(new EventMessage<String>("楼盘历史记录", ""));
                break;
            case 3:
                SPHelper.put("historyList3", JSON.toJSONString(StoreHistory(JSON.parseArray((String) SPHelper.get("historyList3", ""), HistoryBean.class), word)));
                EventBus.getDefault().post(new EventMessage<String>("惠装历史记录", ""));
                break;
        }
    }

    /**
     * Maps indexs to the request "type": progs, goods, lp or progNews. An index outside 0 to 3
     * sends the request without a type.
     */
    private void postSearch() {
        showProgressDialog();
        Map<String,String> map=New.map();
        if(indexs==0){
            map.put("type","progs");
        }
        if(indexs==1){
            map.put("type","goods");
        }
        if(indexs==2){
            map.put("type","lp");
        }
        if(indexs==3){
            map.put("type","progNews");
        }
        // The progress dialog opened above is hidden on both the success path and the error path.
        X.post(NetConfig.FIND_WORLD_LIST, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String o) {
                hideProgressDialog();
                mBean = New.parse(o, ReferralSearchBean.class);

                // Clearing and refilling keeps the same list instance, which an adapter bound to
                // foundList would rely on.
                if (!foundList.isEmpty()) {
                    foundList.clear();
                }
                foundList.addAll(mBean.getWordList());
                // the tag adapter is never set up in this screen
                if (flvAdapter != null) {
                    flvAdapter.notifyDataChanged();
                }
            }

            @Override
            public void onErrorResponse(String error) {
                hideProgressDialog();
                // The error body is parsed as a BaseBean so that its message can be shown to the
                // user.
                BaseBean baseBean = New.parse(error, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the screen closes.
        hintKeyBoard();
        finish();
    }

    private void setHineText(int index) {
        switch (index) {
            case 0:
                mEtSearch.setHint("请输入关键词搜索方案");
                break;
            case 1:
                mEtSearch.setHint("请输入关键词搜索商品");
                break;
            case 2:
                mEtSearch.setHint("请输入关键词搜索楼盘");
                break;
            case 3:
                mEtSearch.setHint("请输入关键词搜索惠装");
                break;
        }
    }

    /**
     * Returns the list with word at the front. Entries with the same name are removed first, and
     * the list is capped at three. For example, [b, c, d] plus a gives [a, b, c], and [b, c, d]
     * plus c gives [c, b, d]. The new entry's type is taken from indexs.
     */
    private List<HistoryBean> StoreHistory(List<HistoryBean> list, String word) {
        if (list == null) list = new ArrayList<>();
        if (list.isEmpty()) {
            HistoryBean bean = new HistoryBean();
            bean.setName(word);
            bean.setType(indexs);
            list.add(bean);
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getName().equals(word)) {
                    list.remove(i);
                }
            }
            // A list of three entries loses its last, oldest entry so that adding the new word
            // keeps the length at three.
            if (list.size() == 3) {
                list.remove(list.size() - 1);
            }
            HistoryBean bean = new HistoryBean();
            bean.setName(word);
            bean.setType(indexs);
            list.add(0, bean);
        }
        return list;
    }

    /**
     * Unless "isClick" is true, the type label loses its drawables and is disabled, so the
     * category menu cannot be opened and the category stays fixed.
     */
    private void controlType(){
        if (!getIntent().getBooleanExtra("isClick", false)) {
            mTvType.setCompoundDrawables(null, null, null, null);
            mTvType.setEnabled(false);
        }
    }
}

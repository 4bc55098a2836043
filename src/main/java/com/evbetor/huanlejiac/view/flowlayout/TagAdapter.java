package com.evbetor.huanlejiac.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * TagFlowLayout 的数据与标签 View
 */
public abstract class TagAdapter<T> {
    private final List<T> mDatas;
    private final Set<Integer> mPreSelected = new HashSet<>();
    private OnDataChangedListener mListener;

    public TagAdapter(List<T> datas) {
        mDatas = datas != null ? datas : new ArrayList<T>();
    }

    public TagAdapter(T[] datas) {
        this(new ArrayList<>(Arrays.asList(datas)));
    }

    public int getCount() {
        return mDatas.size();
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * 预先选中的位置（越界的忽略）
     */
    public void setSelectedList(int... poses) {
        Set<Integer> set = new HashSet<>();
        for (int pos : poses)
            set.add(pos);
        setSelectedList(set);
    }

    public void setSelectedList(Set<Integer> set) {
        mPreSelected.clear();
        if (set != null)
            mPreSelected.addAll(set);
        notifyDataChanged();
    }

    Set<Integer> getPreCheckedList() {
        return mPreSelected;
    }

    /**
     * 数据变了，重新生成标签
     */
    public void notifyDataChanged() {
        if (mListener != null)
            mListener.onChanged();
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mListener = listener;
    }

    interface OnDataChangedListener {
        void onChanged();
    }
}

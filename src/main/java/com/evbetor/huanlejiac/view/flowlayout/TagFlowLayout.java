package com.evbetor.huanlejiac.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 可选中的标签流式布局。默认单选；选中的标签处于 checked + selected 状态，
 * 标签自己的背景/文字颜色用 state_checked 或 state_selected 的 selector 即可变样。
 * setIsUnSeclect(false) 时再点已选中的标签不会取消。
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    private TagAdapter mAdapter;
    private int mMaxSelect = 1;
    private boolean mIsUnSelect = true;
    private final Set<Integer> mSelected = new LinkedHashSet<>();
    private OnSelectListener mOnSelectListener;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        mAdapter = adapter;
        mAdapter.setOnDataChangedListener(this);
        mSelected.clear();
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * 点已选中的标签能否取消选中，默认 true
     */
    public void setIsUnSeclect(boolean isUnSelect) {
        mIsUnSelect = isUnSelect;
    }

    /**
     * 最多选几个，-1 不限，默认 1
     */
    public void setMaxSelectCount(int count) {
        mMaxSelect = count;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(mSelected);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    @Override
    public void onChanged() {
        mSelected.clear();
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        Set<Integer> preSelected = mAdapter.getPreCheckedList();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View tag = mAdapter.getView(this, i, mAdapter.getItem(i));
            TagView tagView = new TagView(getContext());
            tag.setDuplicateParentStateEnabled(true);
            tag.setClickable(false);
            ViewGroup.LayoutParams tagLp = tag.getLayoutParams();
            if (tagLp instanceof MarginLayoutParams) {
                // 标签自己的 margin 作为外层的 margin
                MarginLayoutParams m = (MarginLayoutParams) tagLp;
                MarginLayoutParams outer = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                outer.setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
                tagView.setLayoutParams(outer);
                tag.setLayoutParams(new FrameLayout.LayoutParams(m.width, m.height));
            } else {
                tagView.setLayoutParams(new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                tag.setLayoutParams(new FrameLayout.LayoutParams(
                        tagLp != null ? tagLp.width : LayoutParams.WRAP_CONTENT,
                        tagLp != null ? tagLp.height : LayoutParams.WRAP_CONTENT));
            }
            tagView.addView(tag);
            addView(tagView);
            if (preSelected.contains(i)) {
                mSelected.add(i);
                tagView.setChecked(true);
            }
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSelect((TagView) v, position);
                    if (mOnTagClickListener != null)
                        mOnTagClickListener.onTagClick(((TagView) v).getTagView(), position, TagFlowLayout.this);
                }
            });
        }
    }

    private void doSelect(TagView tagView, int position) {
        if (tagView.isChecked()) {
            if (!mIsUnSelect)
                return;
            tagView.setChecked(false);
            mSelected.remove(position);
        } else if (mMaxSelect == 1 && mSelected.size() == 1) {
            // 单选：换一个
            int old = mSelected.iterator().next();
            ((TagView) getChildAt(old)).setChecked(false);
            mSelected.clear();
            tagView.setChecked(true);
            mSelected.add(position);
        } else {
            if (mMaxSelect > 0 && mSelected.size() >= mMaxSelect)
                return;
            tagView.setChecked(true);
            mSelected.add(position);
        }
        if (mOnSelectListener != null)
            mOnSelectListener.onSelected(new HashSet<>(mSelected));
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    /**
     * 包住每个标签的可选中外壳
     */
    static class TagView extends FrameLayout implements Checkable {
        private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
        private boolean mChecked;

        TagView(Context context) {
            super(context);
        }

        View getTagView() {
            return getChildAt(0);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] states = super.onCreateDrawableState(extraSpace + 1);
            if (isChecked())
                mergeDrawableStates(states, CHECKED_STATE_SET);
            return states;
        }

        @Override
        public void setChecked(boolean checked) {
            if (mChecked != checked) {
                mChecked = checked;
                setSelected(checked);
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return mChecked;
        }

        @Override
        public void toggle() {
            setChecked(!mChecked);
        }
    }
}

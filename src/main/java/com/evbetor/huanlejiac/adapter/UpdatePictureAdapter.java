/*
 * Shows chosen pictures in a RecyclerView followed by one extra slot that acts as the add button,
 * so the item count is always the list size plus one. The add slot disappears once three pictures
 * are in the list. Each picture's delete icon removes it from the shared list, redraws every row
 * and then asks CustomerMessageActivity to rebuild its picture URLs, which requires the context to
 * be that activity. Taps and long presses on any slot go to an optional OnItemClickLitener that
 * must be set before the rows are bound.
 */
package com.evbetor.huanlejiac.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.bean.TestImgeBean;
import com.evbetor.huanlejiac.ui.usercenter.CustomerMessageActivity;
import com.evbetor.huanlejiac.util.X;

import java.util.List;

public class UpdatePictureAdapter extends RecyclerView.Adapter<UpdatePictureAdapter.MyViewHolder> {


    private Context mContext;
    /**
     * The list is stored, not copied, so removals made here change the caller's list.
     */
    private List<TestImgeBean> mlist;

    public UpdatePictureAdapter(Context mContext, List<TestImgeBean> mlist) {
        this.mContext = mContext;
        this.mlist=mlist;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

        // The int parameter is the view type despite its name; this adapter has one type and
        // ignores it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_editor_log_picturce, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // the last slot is the "add picture" button, hidden once three pictures are chosen
        if (position == mlist.size()) {
            X.setLocalImg(mContext,holder.iv_img, R.drawable.icon_add_img);
            holder.imge_delete.setVisibility(View.GONE);
            // With three pictures the add slot sits at position 3 and is hidden and disabled; with
            // two pictures it sits at position 2 and stays visible and tappable.
            if (position == 3) {
                holder.iv_img.setVisibility(View.GONE);
                holder.itemView.setEnabled(false);
            } else {
                holder.iv_img.setVisibility(View.VISIBLE);
                holder.itemView.setEnabled(true);
            }
        } else {
            // Picture slots reset visibility and the enabled state because a recycled holder may
            // last have been the hidden add slot.
            holder.imge_delete.setVisibility(View.VISIBLE);
            holder.iv_img.setVisibility(View.VISIBLE);
            holder.itemView.setEnabled(true);
            X.setImg(mContext,holder.iv_img,mlist.get(position).getUrl());
        }

        // The position captured at bind time stays correct because notifyDataSetChanged rebinds
        // every row after a removal. The listener is also set on the add slot, but its delete icon
        // is hidden there.
        holder.imge_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // The cast throws ClassCastException if the adapter was built with any other
                    // context.
                    mlist.remove(position);
                    notifyDataSetChanged();
                    ((CustomerMessageActivity)mContext).joinPictureUrls();
            }
        });
        // Listeners are attached only if one was set before this bind; a listener set later
        // reaches only the rows bound after that.
        if (mOnItemClickLitener != null)
        {
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Reads the position at click time rather than the bound one, so a tap on the
                    // add slot reports mlist.size().
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(holder.itemView, pos);
                    // Returning false leaves the long press unconsumed, so the click listener may
                    // also run when the finger lifts.
                    return false;
                }
            });
        }

    }


    @Override
    public int getItemCount() {
        // The extra 1 is the add slot, which is present even when the list is empty.
        return mlist.size()+1;
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
    /**
     * Caches the picture view and its delete icon so binding does not search the row again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_img;
        private ImageView imge_delete;

        MyViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            imge_delete = itemView.findViewById(R.id.imge_delete);
        }
    }



}

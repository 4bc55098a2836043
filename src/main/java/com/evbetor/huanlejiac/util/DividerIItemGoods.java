/*
 * Supplies per-item dividers for a two-column RecyclerView grid through Y_DividerItemDecoration.
 * Item 0 gets no lines. After that, even positions get a 12-wide line in home_bg_gray on their
 * right and odd positions get one on their left, which together form the gap between columns. When
 * the class is built with isNull true, every item gets an empty divider instead.
 */
package com.evbetor.huanlejiac.util;

import android.content.Context;

import com.evbetor.huanlejiac.R;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

public class DividerIItemGoods  extends Y_DividerItemDecoration {
    /**
     * When true, every position gets an empty divider.
     */
    private boolean isNulls=false;
    private Context context;
    public DividerIItemGoods(Context context,boolean isNull) {
        super(context);
        this.context=context;
        this.isNulls=isNull;
    }
    public DividerIItemGoods(Context context) {
        super(context);
        this.context=context;
        this.isNulls=false;
    }


    @Override
    public Y_Divider getDivider(int itemPosition) {
        Y_Divider divider = null;
        // Position 0 returns an empty divider before the parity switch is reached.
        if(itemPosition==0){
            return new Y_DividerBuilder().create();
        }
        // Example: position 4 has remainder 0 and gets a right line; position 5 has remainder 1
        // and gets a left line.
        switch (itemPosition % 2) {
            case 0://中间的空白分割线
                if(!isNulls){
                    if(itemPosition==0){
                        divider = new Y_DividerBuilder()
                                .setRightSideLine(true, context.getResources().getColor(R.color.home_bg_gray), 12, 0, 0)
                                .create();
                    }else{
                        divider = new Y_DividerBuilder()
                                .setRightSideLine(true, context.getResources().getColor(R.color.home_bg_gray), 12, 0, 0)
                                .create();
                    }
                }else{
                    divider = new Y_DividerBuilder().create();
                }
                break;
            case 1://中间的空白分割线
                if(!isNulls){
                    if(itemPosition==1){
                        divider = new Y_DividerBuilder()
                                .setLeftSideLine(true, context.getResources().getColor(R.color.home_bg_gray), 12, 0, 0)
                                .create();
                    }else{
                        divider = new Y_DividerBuilder()
                                .setLeftSideLine(true, context.getResources().getColor(R.color.home_bg_gray), 12, 0, 0)
                                .create();
                    }
                }else{
                    divider = new Y_DividerBuilder().create();
                }
                break;
        }
        return divider;
    }

}

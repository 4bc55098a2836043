/*
 * Draws grid borders for a two-column RecyclerView through Y_DividerItemDecoration. Every item
 * gets a 1-wide bottom line in goods_line_color, and even positions also get a right line that
 * forms the column separator. Items 0 and 1 also get top lines, which close the first row. The
 * last two arguments pad a line's start and end, so the 12 insets horizontal lines from the grid's
 * outer left edge on even items and its outer right edge on odd ones. With isNull true, every
 * divider is empty.
 */
package com.evbetor.huanlejiac.util;

import android.content.Context;

import com.evbetor.huanlejiac.R;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

public class DividerItemDecoration extends Y_DividerItemDecoration {
    private boolean isNulls=false;
    private Context context;
    public DividerItemDecoration(Context context,boolean isNull) {
        super(context);
        this.context=context;
        this.isNulls=isNull;
    }
    public DividerItemDecoration(Context context) {
        super(context);
        this.context=context;
        this.isNulls=false;
    }

    @Override
    public Y_Divider getDivider(int itemPosition) {
        Y_Divider divider = null;
          // Example: position 2 gets right and bottom lines; position 3 gets only a bottom line.
          switch (itemPosition % 2) {
            case 0://中间的空白分割线
                if(!isNulls){
                    // The first-row left item also gets a top line, inset on its left side.
                    if(itemPosition==0){
                        divider = new Y_DividerBuilder()
                                .setRightSideLine(true, context.getResources().getColor(R.color.goods_line_color), 1, 0, 0)
                                .setTopSideLine(true, context.getResources().getColor(R.color.goods_line_color), 1, 12, 0)
                                .setBottomSideLine(true, context.getResources().getColor(R.color.goods_line_color), 1, 12, 0)
                                .create();
                    }else{
                        divider = new Y_DividerBuilder()
                                .setRightSideLine(true, context.getResources().getColor(R.color.goods_line_color), 1, 0, 0)
                                .setBottomSideLine(true, context.getResources().getColor(R.color.goods_line_color), 1, 12, 0)
                                .create();
                    }

                }else{
                    // isNulls true replaces the borders with an empty divider.
                    divider = new Y_DividerBuilder().create();
                }
                break;
            case 1://中间的空白分割线
                if(!isNulls){
                    // The first-row right item also gets a top line, inset on its right side.
                    if(itemPosition==1){
                        divider = new Y_DividerBuilder()
                                .setTopSideLine(true, context.getResources().getColor(R.color.goods_line_color), 1, 0, 12)
                                .setBottomSideLine(true, context.getResources().getColor(R.color.goods_line_color), 1, 0, 12)
                                .create();
                    }else{
                        divider = new Y_DividerBuilder()
                                .setBottomSideLine(true, context.getResources().getColor(R.color.goods_line_color), 1, 0, 12)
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

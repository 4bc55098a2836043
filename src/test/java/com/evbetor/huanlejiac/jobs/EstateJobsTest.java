/*
 * Checks the estate screens under Robolectric. The first test covers MoreLpListActivity's district
 * filter and its popup for adding a house. The second follows the path from an estate to its house
 * types, then to the plans for one type, a plan's detail and the estate map. Steps click real
 * views and wait on adapter data or shown text. Effects on the server are confirmed through call
 * on NetConfig endpoints. grid picks the first RecyclerView that is shown, which skips the menus'
 * own lists until they are opened.
 */
package com.evbetor.huanlejiac.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.amap.api.maps.MapView;
import com.evbetor.huanlejiac.JobTest;
import com.evbetor.huanlejiac.R;
import com.evbetor.huanlejiac.ui.homepager.LpFamilyActivity;
import com.evbetor.huanlejiac.ui.homepager.LpListActivity;
import com.evbetor.huanlejiac.ui.homepager.MapAddressActivity;
import com.evbetor.huanlejiac.ui.homepager.MoreLpListActivity;
import com.evbetor.huanlejiac.ui.kindlypack.DesignDetailActivity;
import com.evbetor.huanlejiac.util.net.NetConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EstateJobsTest extends JobTest {

    /** Job 14: estates by district; a user without a house is asked to add one. */
    @Test
    public void estatesByDistrictAndAddMyHouse() {
        // The user logs in first, so the screen asks this user, who has no house, to add one.
        login();
        MoreLpListActivity a = start(MoreLpListActivity.class);
        RecyclerView list = a.findViewById(R.id.rv_list);
        // Four estates are listed before any district is picked.
        waitFor(() -> data(list).size() == 4);
        assertTrue(texts(list).contains("光谷未来城"));

        // the "add my house" popup
        PopupWindow add = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The add popup is already up before any click.
        assertNotNull(add);
        View content = add.getContentView();
        ((EditText) content.findViewById(R.id.et_phone)).setText("江岸幸福里");
        ((EditText) content.findViewById(R.id.et_shi)).setText("3");
        ((EditText) content.findViewById(R.id.et_ting)).setText("2");
        content.findViewById(R.id.tv_save).performClick();
        waitFor(() -> !add.isShowing());
        String mine = call(NetConfig.FIND_MY_LPLIST);
        // The saved house is checked on the server through FIND_MY_LPLIST, and the whole response
        // becomes the failure message if the name is missing.
        assertTrue(mine, mine.contains("\"lpName\":\"江岸幸福里\""));

        // pick a district
        a.findViewById(R.id.ll_top).performClick();
        // The district picker is the newest popup after the ll_top click.
        PopupWindow districts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView names = districts.getContentView().findViewById(R.id.rv_list);
        waitFor(() -> names.getChildCount() > 0);
        int hongshan = -1;
        // Looks for 洪山区 by its text in every row and does not rely on a fixed position; if several
        // rows match, the last one is used.
        for (int i = 0; i < names.getAdapter().getItemCount(); i++)
            if (texts(row(names, i)).contains("洪山区"))
                hongshan = i;
        row(names, hongshan).performClick();
        // Only one estate lies in that district, and the header label changes to the district
        // name.
        waitFor(() -> data(list).size() == 1);
        assertTrue(texts(list).contains("光谷未来城"));
        assertEquals("洪山区", ((android.widget.TextView) a.findViewById(R.id.tv_address)).getText().toString());
        // The house just added does not appear in the filtered list.
        assertFalse(texts(list).contains("江岸幸福里"));
    }

    /** Job 15: from an estate to its house types, then to the plans for one type, then a plan. */
    @Test
    public void estateHouseTypesToPlans() {
        MoreLpListActivity estates = start(MoreLpListActivity.class);
        RecyclerView list = estates.findViewById(R.id.rv_list);
        waitFor(() -> data(list).size() == 4);
        // The first estate row opens LpFamilyActivity for 光谷未来城.
        row(list, 0).performClick();
        Activity a = startNext();
        assertTrue(a instanceof LpFamilyActivity);
        assertTrue(texts(a).contains("光谷未来城"));
        // The wait is on type B, and type A is then present too.
        waitFor(() -> texts(a).contains("#B户型 2室1厅 89㎡"));
        assertTrue(texts(a).contains("#A户型 3室2厅 120㎡"));
        // the house type A
        View typeA = null;
        // Type A is found by its text among the grid rows.
        RecyclerView grid = grid(a.getWindow().getDecorView());
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++)
            if (texts(row(grid, i)).contains("#A户型"))
                typeA = row(grid, i);
        typeA.performClick();
        Activity plans = startNext();
        assertTrue(plans instanceof LpListActivity);
        waitFor(() -> texts(plans).contains("FA2024001"));
        RecyclerView planList = grid(plans.getWindow().getDecorView());
        // Type A has three plans; the third is shown with the NO. prefix that discount plans
        // carry.
        assertEquals(3, data(planList).size());
        assertTrue(texts(row(planList, 1)).contains("FA2024008"));
        assertTrue(texts(row(planList, 2)).contains("NO.YH2024001"));
        row(planList, 0).performClick();
        // The started intent is only read here, and the plans screen goes on being used for the
        // map button.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DesignDetailActivity.class.getName(), next.getComponent().getClassName());

        // the plan list's map button places the estate
        plans.findViewById(R.id.v_right2).performClick();
        Activity map = startNext();
        assertTrue(map instanceof MapAddressActivity);
        assertTrue(texts(map).contains("光谷未来城"));
        MapView mapView = map.findViewById(R.id.map);
        // Polls until the map holds at least one screen marker for the estate.
        waitFor(() -> !mapView.getMap().getMapScreenMarkers().isEmpty());
    }

    /** The list the screen shows under its drop-down menu (the menus' own lists are hidden until opened). */
    private static RecyclerView grid(View root) {
        // The first RecyclerView that isShown, so lists inside closed menus are passed over.
        return (RecyclerView) firstView(root, v -> v instanceof RecyclerView && v.isShown());
    }
}

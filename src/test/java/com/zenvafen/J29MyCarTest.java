/*
 * Checks the My Car page round trip. The page loads the user's car record into six edit fields,
 * and the test types new values padded with spaces and submits. It waits for the success toast,
 * reads the record back through the API, and reopens the page to see the same values. FIELDS and
 * VALUES are parallel arrays read together through field(). A second test submits from a page
 * opened without a login in that test and expects the retry toast.
 */
package com.zenvafen;

import android.view.View;
import android.widget.EditText;

import com.zenvafen.domain.mine.CarInfoData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class J29MyCarTest extends MineTests {

    /**
     * Order matters: FIELDS[i] pairs with VALUES[i] and with the CarInfoData field at the same
     * place in the join below.
     */
    private static final int[] FIELDS = {R.id.car_carsn_edit, R.id.car_vehicletype_edit, R.id.car_holder_edit,
            R.id.car_vin_edit, R.id.car_engine_edit, R.id.car_date_edit};
    private static final String[] VALUES = {"浙B67890", "Model 3", "王五", "LRW3E7EK0NC000099", "TZ180", "2023-01-02"};

    private static View open() {
        return page(openPage("com.zenvafen.ui.mine.MyCarFragment", null)).getView();
    }

    private static String field(View view, int i) {
        return text(view.findViewById(FIELDS[i]));
    }

    @Test
    public void editsSixFieldsSavesAndShowsThemAgain() throws Exception {
        login("13800000001");
        View view = open();
        // The licence field is the one waited on; once it shows its loaded value, the date field
        // is asserted directly.
        waitUntil(() -> "浙A12345".equals(field(view, 0)));
        assertEquals("2022-05-20", field(view, 5));
        // Each value is typed with a space on both sides while the API check expects none, so the
        // save has to trim them.
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) view.findViewById(FIELDS[i])).setText(" " + VALUES[i] + " ");
        }
        view.findViewById(R.id.car_submit).performClick();
        waitUntil(() -> "修改成功～".equals(ShadowToast.getTextOfLatestToast()));
        CarInfoData car = api().getCarInfo().execute().body().data;
        // Joining both sides with | compares all six in one assertion, and a failure shows every
        // field at once.
        assertEquals(String.join("|", VALUES), String.join("|", car.carLicense, car.carType, car.holder, car.carVin,
                car.engineMode, car.registerDate));

        // A fresh page has to load the saved values from the server again rather than keep the
        // typed ones.
        View again = open();
        waitUntil(() -> VALUES[0].equals(field(again, 0)));
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals(VALUES[i], field(again, i));
        }
    }

    @Test
    public void failedSaveAsksToRetry() throws Exception {
        View view = open();
        view.findViewById(R.id.car_submit).performClick();
        waitUntil(() -> "修改失败，请重新尝试～".equals(ShadowToast.getTextOfLatestToast()));
    }
}

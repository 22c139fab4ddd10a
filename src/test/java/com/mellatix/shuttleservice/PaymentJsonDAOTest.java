/*
 * Checks the payment request store keyed by reference number. A second addJson for a number
 * already stored keeps the first JSON and adds no row, an unknown number answers null, and
 * deleting one number removes only its row. Row counts come straight from the table through
 * DatabaseUtils.
 */
package com.mellatix.shuttleservice;

import android.database.DatabaseUtils;

import com.mellatix.shuttleservice.core.database.DatabaseHelper;
import com.mellatix.shuttleservice.core.database.dao.PaymentJsonDAO;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PaymentJsonDAOTest extends AppTestCase {

    @Test
    public void oneRowPerReferenceNumberMissingAnswersNullDeleteRemoves() {
        PaymentJsonDAO dao = new PaymentJsonDAO();
        dao.addJson("1700000000001", "{\"first\":1}");
        // Same number as the line before; the assertions below expect the first JSON to stay and
        // the count to remain two.
        dao.addJson("1700000000001", "{\"second\":2}");
        dao.addJson("1700000000002", "{\"other\":3}");
        assertEquals("{\"first\":1}", dao.retrieveJsonByRefNo("1700000000001"));
        assertEquals(2, rows());
        // A number never added answers null rather than throwing.
        assertNull(dao.retrieveJsonByRefNo("1700000000009"));

        dao.deleteJsonByRefNo("1700000000001");
        assertNull(dao.retrieveJsonByRefNo("1700000000001"));
        assertEquals("{\"other\":3}", dao.retrieveJsonByRefNo("1700000000002"));
        assertEquals(1, rows());
    }

    private static long rows() {
        return DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance().getReadableDatabase(), PaymentJsonDAO.TABLE_NAME);
    }
}

/*
 * Checks the database layer directly, without screens: copying the bundled database, the result of
 * an update, and how null cells are read back. Before each test the database file is deleted and
 * DataBaseCopy is run again, so every test starts from the seed data. Tests use AdapterClass bound
 * to one table: Open, then insertquery, updatequery, fetchRecords or getAllRowsAsArrays, then
 * close.
 */
package com.tt.muma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.database.Cursor;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	private Context context;

	@Before
	public void freshDatabase() throws Exception {
		TestDatabase.delete();
		context = RuntimeEnvironment.getApplication();
		new DataBaseCopy(context);
	}

	@Test
	public void copyMakesEveryTableWithSeedsAndKeepsAnExistingDatabase() throws Exception {
		// getAllRowsAsArrays takes a whole SQL string here, so the table the adapter is bound to
		// does not limit what it reads.
		AdapterClass ad = new AdapterClass(context, DatabaseDetail.TABLE_GROWTH_IDEAL).Open();
		for (String table : new String[] { "GROWTH_STATUS", "MUM_SETTING", "IMMUNIZATION_SCHEDULE_MASTER", "ALARM_MASTER",
				"CHILD_PROFILE", "MOTHER_PROFILE", "DOCTOR_PROFILE", "CHILD_GALLERY", "ILLNESS_MASTER", "MEDICATION_MASTER",
				"ILLNESS_SYMPTOM", "ILLNESS_GALLERY", "USER_PROFILE_MASTER", "SYMPTOM_NOTES" }) {
			// Each user table must start empty; the table name is passed as the message so a
			// failure names it, and counts come back as text.
			assertEquals(table, "0", ad.getAllRowsAsArrays("select count(*) from " + table).get(0).get(0));
		}
		// The seed tables must be filled: 50 growth ideals, tips of both types, and vaccines with
		// a known type and no missing text.
		assertEquals("50", ad.getAllRowsAsArrays("select count(*) from GROWTH_IDEAL").get(0).get(0));
		assertEquals("1", ad.getAllRowsAsArrays("select count(*) from GROWTH_IDEAL where FROM_DAYS=1 and TO_DAYS=24 and GENDER='Female'").get(0).get(0));
		assertTrue(ad.getAllRowsAsArrays("select * from HEALTH_TIPS where TYPE=0").size() > 0);
		assertTrue(ad.getAllRowsAsArrays("select * from HEALTH_TIPS where TYPE=1").size() > 0);
		assertEquals("0", ad.getAllRowsAsArrays("select count(*) from IMMUNIZATION_MASTER where VACCINE_TYPE not in ('ORAL INTAKE','INJECTION/JAB')"
				+ " or CATEGORY is null or DISEASE is null or VACCINE_REMARKS is null").get(0).get(0));
		// deletequery with null empties the bound GROWTH_IDEAL table; running DataBaseCopy again
		// must keep that existing database, so the count stays 0 and the seeds are not copied
		// back.
		ad.deletequery(null);
		ad.close();

		new DataBaseCopy(context);
		ad.Open();
		assertEquals(0, ad.fetchRecords(null, null).getCount());
		ad.close();
	}

	@Test
	public void updateIsTrueOnlyWhenARowChanged() {
		AdapterClass ad = new AdapterClass(context, DatabaseDetail.TABLE_MUM_SETTING).Open();
		long first = ad.insertquery(new String[] { "SETTING_NAME", "STATUS" }, new String[] { "A", "0" });
		long second = ad.insertquery(new String[] { "SETTING_NAME", "STATUS" }, new String[] { "B", "1" });
		// Two inserts in a row return ids one apart.
		assertEquals(first + 1, second);
		// The where clause matches no row, since that row's STATUS is 1, so the result is false.
		assertFalse(ad.updatequery("_id=" + second + " AND STATUS=0", new String[] { "STATUS" }, new String[] { "2" }));
		// One more column than values is still accepted, and STATUS takes the one value given.
		assertTrue(ad.updatequery("_id=" + first + " AND STATUS=0", new String[] { "STATUS", "SETTING_VALUE" }, new String[] { "2" }));
		// An unknown column in the where clause gives false, not an exception.
		assertFalse(ad.updatequery("NO_SUCH_COLUMN=1", new String[] { "STATUS" }, new String[] { "2" }));
		Cursor cursor = ad.fetchRecords(new String[] { "STATUS" }, "_id=" + first);
		ad.close();
		cursor.moveToFirst();
		assertEquals(2, cursor.getInt(0));
		// A null where clause updates every row, so both rows end with STATUS 3.
		assertTrue(ad.updatequery(null, new String[] { "STATUS" }, new String[] { "3" }));
		cursor = ad.fetchRecords(new String[] { "STATUS" }, null);
		assertEquals(2, cursor.getCount());
		while (cursor.moveToNext()) {
			assertEquals(3, cursor.getInt(0));
		}
	}

	@Test
	public void nullComesBackAsEmptyText() {
		AdapterClass ad = new AdapterClass(context, DatabaseDetail.TABLE_CHILD_PROFILE).Open();
		ad.insertquery(new String[] { "NAME" }, new String[] { "Mia" });
		// DOB was never set, so its null cell is expected back as an empty string.
		ArrayList<ArrayList<Object>> rows = ad.getAllRowsAsArrays(new String[] { "NAME", "DOB" }, null, null);
		ad.close();
		assertEquals("Mia", rows.get(0).get(0));
		assertEquals("", rows.get(0).get(1));
	}
}

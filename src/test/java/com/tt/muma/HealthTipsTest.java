/*
 * Robolectric tests for the health tip screens: the tip list, the detail screen that pages by
 * swipe, shake and age group, and the notification from the daily tip receiver. setUp gives a
 * shadow sensor manager an accelerometer, so shake can send readings to any listener the detail
 * screen registers. Expected texts are read from HEALTH_TIPS by id, so the tests follow the stored
 * tips rather than fixed strings.
 */
package com.tt.muma;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

@RunWith(RobolectricTestRunner.class)
public class HealthTipsTest {

	private ShadowSensorManager sensors;
	private Sensor accelerometer;

	@Before
	public void setUp() throws Exception {
		App.install();
		DashboardTest.child("Mia", 100);
		sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is added in setUp, so it exists before any screen in the tests opens.
		sensors.addSensor(accelerometer);
	}

	private static String tip(int id) {
		return App.value("select TIPS from HEALTH_TIPS where _id=" + id);
	}

	private void shake() {
		// One reading with x at 25 and y at 9.8 is enough to count as a shake and page forward, as
		// the test below shows.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 25, 9.8f, 0 }).build());
	}

	@Test
	public void listOpensTipThatPagesBySwipeAndShake() {
		Health_Details list = App.open(Health_Details.class);
		ListView tips = (ListView) list.findViewById(R.id.listView1);
		assertEquals(Integer.parseInt(App.value("select count(*) from HEALTH_TIPS")), tips.getAdapter().getCount());
		int first = Integer.parseInt(App.value("select min(_id) from HEALTH_TIPS where AGE_DAYS_FROM=1 and AGE_DAYS_TO=90"));
		int position = 0;
		// Walks the adapter to the position of the first 1–90 day tip; the id is compared as a
		// string.
		while (!((SearchResult) tips.getAdapter().getItem(position)).getHealth_Id().equals("" + first)) {
			position++;
		}
		tips.performItemClick(null, position, position);
		HealthDetail_Notification detail = App.follow(list, HealthDetail_Notification.class);
		assertEquals(tip(first), App.text(detail, R.id.txt_health_details));
		// The age group spinner follows the opened tip.
		assertEquals("1-3 Months", ((Spinner) detail.findViewById(R.id.spn_health_tips_age_group)).getSelectedItem());

		View page = detail.findViewById(R.id.relative_layout_healthtip);
		// A swipe from x 300 to 50 moves to the next id and one from 50 to 300 moves back, so
		// neighbouring tips have consecutive ids.
		App.swipe(page, 300, 50);
		assertEquals(tip(first + 1), App.text(detail, R.id.txt_health_details));
		App.swipe(page, 50, 300);
		assertEquals(tip(first), App.text(detail, R.id.txt_health_details));
		shake();
		assertEquals(tip(first + 1), App.text(detail, R.id.txt_health_details));

		Spinner groups = (Spinner) detail.findViewById(R.id.spn_health_tips_age_group);
		int group = 0;
		while (!groups.getItemAtPosition(group).equals("3-6 Months")) {
			group++;
		}
		groups.setSelection(group);
		// The selection takes effect only after App.idle, so the text is read after it.
		App.idle();
		// Choosing 3-6 Months shows the lowest id whose range starts at day 90, and paging then
		// goes on from that id.
		int next = Integer.parseInt(App.value("select min(_id) from HEALTH_TIPS where AGE_DAYS_FROM=90"));
		assertEquals(tip(next), App.text(detail, R.id.txt_health_details));
		App.swipe(page, 300, 50);
		assertEquals(tip(next + 1), App.text(detail, R.id.txt_health_details));
	}

	@Test
	public void dailyTipNotificationOpensThatTip() {
		new HealthTipReceiver().onReceive(RuntimeEnvironment.getApplication(),
				new Intent(RuntimeEnvironment.getApplication(), HealthTipReceiver.class).putExtra("ID", "30911"));
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(30911);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(HealthDetail_Notification.class.getName(), open.getComponent().getClassName());
		// The tip to open travels as the oid extra and has TYPE 0.
		String oid = open.getStringExtra("oid");
		assertEquals("0", App.value("select TYPE from HEALTH_TIPS where _id=" + oid));

		HealthDetail_Notification detail = App.open(HealthDetail_Notification.class, open);
		assertEquals(tip(Integer.parseInt(oid)), App.text(detail, R.id.txt_health_details));
	}
}

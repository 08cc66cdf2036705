package com.tt.muma;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Calls its listener on the main thread once for each shake of the device. Without an
 * accelerometer it does nothing.
 */
public class ShakeListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	/** Acceleration beyond gravity, in m/s², that counts as a shake. */
	private static final float SHAKE_THRESHOLD = 12f;

	/** A new shake is counted only this long after the last one. */
	private static final long SHAKE_GAP_MS = 1000;

	private OnShakeListener mShakeListener;
	private long mLastShake;

	public ShakeListener(Context context) {
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Without a sensor service or an accelerometer, nothing is registered and the listener is
		// never called.
		Sensor accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null) {
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// Size of the acceleration minus gravity, taken either way. A device at rest gives about
		// 0. A reading of 22 m/s² gives about 12.19, which counts as a shake.
		double force = Math.abs(Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH);
		long now = System.currentTimeMillis();
		// Events within a second of the last shake are dropped, so one shake calls onShake once.
		if (force > SHAKE_THRESHOLD && now - mLastShake > SHAKE_GAP_MS) {
			// mLastShake starts at 0, so the first strong enough event always counts.
			mLastShake = now;
			if (mShakeListener != null) {
				mShakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}

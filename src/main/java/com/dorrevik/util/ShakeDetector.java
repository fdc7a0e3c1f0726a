/*
 * Turns accelerometer readings into shake callbacks. The constructor registers for the default
 * accelerometer at normal rate, and onSensorChanged runs a two-state machine on the Z value. A
 * reading below -9 arms it, and a later reading above 5 fires onShake and disarms it. Events
 * closer than 70 ms to the last handled one are skipped, and stop unregisters the listener.
 */
package com.dorrevik.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class ShakeDetector implements SensorEventListener {

	public static interface ShakeListener {
		void onShake();
	}

	private Sensor accelerometer;
	private SensorManager sensorManager;

	private ShakeListener shakeListener;
	private int shakeState = 0;
	private float lastX;
	private float lastY;
	private float lastZ;

	private long lastShakeTime;

	private static final int SHAKE_INTERVAL_MS = 70;

	public ShakeDetector(Context context, ShakeListener shakeListener) {
		this.shakeListener = shakeListener;

		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null && accelerometer == null) {
			accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}

		// Without an accelerometer nothing is registered, and onShake never fires.
		if (accelerometer != null) {
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public final void stop() {
		// Until this runs, the sensor manager keeps delivering events and holds a reference to
		// this object.
		sensorManager.unregisterListener(this);
	}

	public final void onAccuracyChanged(Sensor sensor, int accuracy) {}

	public final void onSensorChanged(SensorEvent event) {

		long currentTime = System.currentTimeMillis();
		// An event within 70 ms of the last handled one is dropped before the stored values
		// change.
		if (currentTime - lastShakeTime < SHAKE_INTERVAL_MS) {
			return;
		} else {
			lastShakeTime = currentTime;
		}

		float curX = event.values[0];
		float curY = event.values[1];
		float curZ = event.values[2];

		float oldX = lastX;
		float oldY = lastY;
		float oldZ = lastZ;

		lastX = curX;
		lastY = curY;
		lastZ = curZ;

		switch (shakeState) {

		// Example: Z readings of 9.8, -9.5, 0 and 6 move the state 0, 1 and 1; the fourth reading
		// fires onShake and resets the state to 0.
		case 0: {
			if (curZ < -9) {
				shakeState = 1;
				return;
			}
			break;
		}

		case 1: {
			if (curZ > 5) {
				shakeState = 0;
				if (shakeListener != null) {
					shakeListener.onShake();
				}
			}
			break;
		}

		}
	}
}

package com.brilerel.XboxOneSteeringWheelController.service;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports the attitude of the phone held in landscape, screen towards the user, from the
 * rotation-vector sensor: pitch is how far the screen leans back, roll how far the phone is turned
 * like a wheel, positive to the left, both in degrees.
 */
public class Orientation implements SensorEventListener {
    public interface Listener {
        void onOrientationChanged(float pitch, float roll);
    }

    private final SensorManager sensorManager;
    private final Sensor rotationSensor;
    private Listener listener;

    public Orientation(Activity activity) {
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }

    public void startListening(Listener listener) {
        this.listener = listener;
        if (rotationSensor != null) {
            sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stopListening() {
        sensorManager.unregisterListener(this);
        listener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener == null) {
            return;
        }
        float[] rotation = new float[9];
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        // The last row is the world's up direction in device axes. In landscape the device's x
        // axis points up the screen and its y axis to the left.
        float upX = rotation[6];
        float upY = rotation[7];
        float upZ = rotation[8];
        float pitch = (float) Math.toDegrees(Math.asin(Math.max(-1f, Math.min(1f, upZ))));
        float roll = (float) Math.toDegrees(Math.atan2(-upY, upX));
        listener.onOrientationChanged(pitch, roll);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

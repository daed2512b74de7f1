package com.geetest.sdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GT3AroundMsg implements SensorEventListener {
    private final float[] angles = new float[3];
    private static final List<Object> frames = new ArrayList<>();
    private SensorManager sensorManager;
    private int frameCount;
    private long lastTimestamp;
    private boolean hasGyroscope = false;

    public GT3AroundMsg(Context context) {
        sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);

        List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ALL);

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType() == Sensor.TYPE_GYROSCOPE) {
                hasGyroscope = true;
            }
        }
    }

    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    public void start() {
        frameCount = 0;
        lastTimestamp = 0;
        angles[0] = angles[1] = angles[2] = 0;
        if (hasGyroscope) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (null != sensor) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    public void stop() {
        frames.clear();
        if (hasGyroscope) {
            sensorManager.unregisterListener(this);
        }
    }

    private String getFrame() {
        List<Object> out = new ArrayList<>();
        out.clear();
        out.add(0);
        out.add(0);
        out.add(0);
        out.add(0);
        return out.toString();
    }

    public String snapshot() {
        frames.add(0, getFrame());
        if (!hasGyroscope) {
            return getFrame();
        }

        if (frames.size() == 1) {
            frames.add(1, getFrame());
            return frames.toString();
        }
        return frames.toString();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_GYROSCOPE) {
            return;
        }
        if (lastTimestamp != 0) {
            // only record noticeable rotation around the z axis
            if (event.values[2] > 0.15 || event.values[2] < -0.15) {
                // nanoseconds to seconds
                final float dT = (event.timestamp - lastTimestamp) * 1e-09F;
                angles[0] += event.values[0] * dT;
                angles[1] += event.values[1] * dT;
                angles[2] += event.values[2] * dT;

                float alpha = (float) Math.toDegrees(angles[0]);
                float beta = (float) Math.toDegrees(angles[1]);
                float gamma = (float) Math.toDegrees(angles[2]);

                List<Object> out = new ArrayList<>();
                out.clear();
                out.add(new BigDecimal(dT * 1000).setScale(0, BigDecimal.ROUND_HALF_UP));
                out.add(new BigDecimal(alpha).setScale(0, BigDecimal.ROUND_HALF_UP));
                out.add(new BigDecimal(beta).setScale(0, BigDecimal.ROUND_HALF_UP));
                out.add(new BigDecimal(gamma).setScale(0, BigDecimal.ROUND_HALF_UP));
                frames.add(out.toString());

                frameCount++;
            }
            if (frameCount > 48 && hasGyroscope) {
                sensorManager.unregisterListener(this);
            }
        }
        lastTimestamp = event.timestamp;
    }
}

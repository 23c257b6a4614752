/*
 * Shows a compass: accelerometer and magnetometer readings are combined into an azimuth, eased
 * toward on each sensor event and drawn as a rotating dial plus degree and mil readouts. The
 * sensor manager is obtained only when the device reports a compass feature; otherwise it stays
 * null, every register and unregister call is skipped, and the accuracy label shows a message
 * instead. Listeners are registered in onResume and removed in onPause and onStop. currentMoires
 * carries state between events as the negated last shown heading, used as both smoothing start and
 * animation start angle.
 */
package com.bradebex.leledometrostratou;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.DecimalFormat;

public class Pixida extends AppCompatActivity implements SensorEventListener {

    private TextView compass_strength_text, heading, heading_mils;
    private ImageView image_compass;
    /**
     * Holds the last applied dial rotation, the negative of the shown heading, e.g. -90 when 90°
     * is shown.
     */
    private float currentMoires = 0f;
    private final DecimalFormat round0_0 = new DecimalFormat("#.#");
    private final DecimalFormat round0 = new DecimalFormat("#");
    private int SOMA;
    private SensorManager mSensorManager;
    private double mAzimuth = 0;
    private Sensor mAccelerometer, mMagnetic;
    /**
     * Latest raw accelerometer and magnetic readings; each event refreshes one of them and both
     * are reused until replaced.
     */
    private float[] gData = new float[3];
    private float[] mData = new float[3];
    private float[] rMat = new float[9];
    private float[] iMat = new float[9];
    private float[] orientation = new float[3];
    private static final int THEME_SEA = 1;
    private static final int THEME_AIR = 2;
    private static final int THEME_POLICE = 3;
    private static final int THEME_FIRE = 4;
    private static final int THEME_LIMENIKO = 5;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("grammatoseira.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        SharedPreferences sharedpreferences = getSharedPreferences("my_pref", Context.MODE_PRIVATE);
        // Only the SOMA choice is read, to pick the theme before the layout is inflated.
        SOMA = sharedpreferences.getInt("SOMA",0);
        updateTheme();

        setContentView(R.layout.pixida);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        compass_strength_text = findViewById(R.id.compass_strength_text);
        image_compass = findViewById(R.id.compass);
        heading = findViewById(R.id.heading);
        heading_mils = findViewById(R.id.heading_mils);

        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {
            compass_strength_text.setText("Η συσκευή σας δεν διαθέτει αισθητήρα πυξίδας.");
        } else {
            mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mMagnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;

        if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gData[0] = event.values[0];
            gData[1] = event.values[1];
            gData[2] = event.values[2];
        }
        else if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mData[0] = event.values[0];
            mData[1] = event.values[1];
            mData[2] = event.values[2];
        }
        else return;

        // getRotationMatrix returns false when it cannot compute a rotation, for example in free
        // fall; mAzimuth then keeps its previous value, but the display still eases toward it.
        if (SensorManager.getRotationMatrix(rMat, iMat, gData, mData)) {
            // The first orientation element is the azimuth in radians from -π to π; adding 360 and
            // taking the remainder maps it to 0–360, e.g. -90° becomes 270°.
            mAzimuth = (Math.toDegrees(SensorManager.getOrientation(rMat, orientation)[0]) + 360f) % 360f;
        }

        // Negating currentMoires gives the heading last shown, so the readout moves 2% of the gap
        // per event instead of jumping.
        float emfanizomenes_moires = smooth_emfanisi((float) mAzimuth, -currentMoires);
        peristrofi_piksidas(emfanizomenes_moires);
        // Both readouts show the smoothed value; mils use the factor 6400/360, so 90° shows as
        // 1600 mils.
        heading.setText(String.format("%s°", round0_0.format(emfanizomenes_moires)));
        // 6400 mils in a full circle
        heading_mils.setText(String.format("%s mils", round0.format(emfanizomenes_moires*17.777778)));
    }

    // Moves the shown heading 2% of the way towards the target, wrapping across 0/360 degrees
    public static float smooth_emfanisi(float ideiskos, float klisi) {
        // Within 180° the step is linear, e.g. target 100 with 90 shown gives 90 + 0.02·10 = 90.2.
        float delta = ideiskos - klisi;

        if (Math.abs(delta) < 180) {
            if (!(Math.abs(delta) > 500)) klisi = klisi + 0.02f * delta;
        }
        else {
            // Across north the step goes the short way and is wrapped back into 0–360: target 10
            // with 350 shown gives 350 + 0.02·20 = 350.4, and target 350 with 10 shown gives 10 −
            // 0.02·20 = 9.6.
            if (!(360 - Math.abs(delta) > 500)) {
                if (klisi > ideiskos) klisi = klisi + 0.02f * ((ideiskos + 360 - klisi) % 360);
                else klisi = klisi - 0.02f * ((360 - ideiskos + klisi) % 360);
                klisi = (klisi + 360) % 360;
            }
        }

        return klisi;
    }

    public void peristrofi_piksidas(float emfanizomenes_moires) {
        // The dial turns opposite to the heading so its north mark stays on magnetic north.
        emfanizomenes_moires = -emfanizomenes_moires;

        // Each step animates from the last applied angle, moved by whole turns to within 180° of
        // the new one, so a heading crossing north turns the short way. It rotates about the
        // image centre.
        RotateAnimation peristrofi = new RotateAnimation(
                currentMoires + Math.round((emfanizomenes_moires - currentMoires) / 360f) * 360f,
                emfanizomenes_moires,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        // With the start shifted, going from -359 to -1 starts at 1 and turns 2°, since
        // round(358/360) = 1 adds one whole turn; each step lasts 200 ms, and fill-after keeps the
        // final angle once it ends.
        peristrofi.setDuration(200);
        peristrofi.setFillAfter(true);

        peristrofi.setInterpolator(new LinearInterpolator());

        image_compass.startAnimation(peristrofi);

        // Stored negated, which is why onSensorChanged negates it again before smoothing.
        currentMoires = emfanizomenes_moires;

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Any other accuracy value leaves the label as it was.
        switch (accuracy) {
            case SensorManager.SENSOR_STATUS_UNRELIABLE:
                compass_strength_text.setText("Αναξιόπιστη");
                break;
            case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                compass_strength_text.setText("Χαμηλή");
                break;
            case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                compass_strength_text.setText("Μέτρια");
                break;
            case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                compass_strength_text.setText("Υψηλή");
                break;
        }
    }

    public void updateTheme() {
        if (SOMA==THEME_SEA) {
            setTheme(R.style.AppTheme_sea);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        } else if (SOMA==THEME_AIR) {
            setTheme(R.style.AppTheme_air);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        } else if (SOMA==THEME_POLICE) {
            setTheme(R.style.AppTheme_police);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        } else if (SOMA==THEME_FIRE) {
            setTheme(R.style.AppTheme_fire);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        } else if (SOMA==THEME_LIMENIKO) {
            setTheme(R.style.AppTheme_limeniko);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        } else {
            setTheme(R.style.AppTheme_land);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The label returns to the unreliable text until a new accuracy report arrives after
        // resume.
        if (mSensorManager != null) mSensorManager.unregisterListener(this);
        compass_strength_text.setText("Αναξιόπιστη");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSensorManager != null) mSensorManager.unregisterListener(this);
        compass_strength_text.setText("Αναξιόπιστη");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both sensors report at game rate; each event from either one triggers one smoothing step
        // and one 200 ms animation.
        if (mSensorManager != null) {
            mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
            mSensorManager.registerListener(this, mMagnetic, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}

/*
 * Runs a scenario held in its own field scenario2 and forwards renderer, input, command and
 * visibility callbacks straight to it. It skips the base class's schedule queuing, validation,
 * fetch handling and accelerometer toggling on visibility. The overridden loadScenario runs once
 * from the base constructor and once from this constructor. getScenario returns scenario2, so base
 * code that calls it, such as service registration, works on this scenario.
 */
package com.syvavo.livewallpaper.scenario;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.syvavo.livewallpaper.db.HomeAppDB;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ScenarioSettingController extends ScenarioController {

    private static final String TAG = ScenarioSettingController.class.getName();
    /**
     * Set only after super() returns, so overrides called during base construction cannot use it;
     * loadScenario uses getContext() instead.
     */
    private Context context2 = null;
    private Scenario scenario2 = null;

    public ScenarioSettingController(Context context, String scenario, boolean passive) {
        super(context, scenario, passive);
        context2 = null;
        scenario2 = null;
        context2 = context;
        // Loads again: the field initializers and the assignments above have cleared what the
        // override stored during super().
        loadScenario(scenario);
    }

    @Override
    public Scenario getScenario() {
        return scenario2;
    }

    @Override
    public void onRendererReady(GLGenericRenderer renderer) {
        scenario2.onRendererReady(context2, renderer);
    }

    @Override
    public void onRendererChanged(GLGenericRenderer renderer) {
        scenario2.onRendererChanged(context2, renderer);
    }

    @Override
    public void onFrameUpdate(Context context, GLGenericRenderer renderer, int width, int height, float dt) {
        scenario2.onFrameUpdate(context, renderer, width, height, dt);
    }

    @Override
    public boolean handleEvent(Context context, String action, int x, int y, int z, Bundle extras, boolean down) {
        return scenario2.handleEvent(context, action, x, y, z, extras, down);
    }

    @Override
    public boolean handleMotion(Context context, String direction, float dx, float dy, float velocity, long duration) {
        return scenario2.handleMotion(context, direction, dx, dy, velocity, duration);
    }

    @Override
    public boolean onCommand(Context context, Bundle bundle) {
        scenario2.onCommand(context, bundle);
        return true;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        scenario2.onVisibilityChanged(visible);
    }

    @Override
    public void onOffsetChanged(float xOffset, float yOffset) {
        scenario2.onOffsetChanged(xOffset, yOffset);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        scenario2.onSurfaceCreated(gl, config);
    }

    @Override
    public void loadScenario(String name) {
        try {
            HomeAppDB db = new HomeAppDB(getContext());
            db.open();
            scenario2 = ScenarioBuilder.instance.loadScenario(getContext(), name);
            db.close();
        } catch (Throwable t) {
            t.printStackTrace();
            Log.d(TAG, "Exception while creating scenarios, falling back to default");
            try {
                scenario2 = ScenarioBuilder.instance.buildRawScenario(getContext(), name);
            } catch (ScenarioBuildException e1) {
                e1.printStackTrace();
            }
        }
    }
}

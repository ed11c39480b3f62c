package com.syvavo.livewallpaper.scenario;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.syvavo.livewallpaper.db.HomeAppDB;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Forwards callbacks to its own scenario2 and skips the base work such as orientation checks,
 * schedules and validation.
 */
public class ScenarioSettingController extends ScenarioController {

    private static final String TAG = ScenarioSettingController.class.getName();
    private Context context2 = null;
    private Scenario scenario2 = null;

    public ScenarioSettingController(Context context1, String s, boolean flag) {
        super(context1, s, flag);
        context2 = null;
        scenario2 = null;
        context2 = context1;
        // Loads again: the field initializers and the assignments above have cleared what the
        // override stored during super().
        loadScenario(s);
    }

    /**
     * Returns scenario2, not the base class's scenario.
     */
    @Override
    public Scenario getScenario() {
        return scenario2;
    }

    @Override
    public void onRendererReady(GLGenericRenderer glgenericrenderer) {
        scenario2.onRendererReady(context2, glgenericrenderer);
    }

    @Override
    public void onRendererChanged(GLGenericRenderer glgenericrenderer) {
        scenario2.onRendererChanged(context2, glgenericrenderer);
    }

    @Override
    public void onFrameUpdate(Context context1, GLGenericRenderer glgenericrenderer, int i, int j, float f) {
        scenario2.onFrameUpdate(context1, glgenericrenderer, i, j, f);
    }

    @Override
    public boolean handleEvent(Context context1, String s, int i, int j, int k, Bundle bundle, boolean flag) {
        return scenario2.handleEvent(context1, s, i, j, k, bundle, flag);
    }

    @Override
    public boolean handleMotion(Context context1, String s, float f, float f1, float f2, long l) {
        return scenario2.handleMotion(context1, s, f, f1, f2, l);
    }

    @Override
    public boolean onCommand(Context context1, Bundle bundle) {
        scenario2.onCommand(context1, bundle);
        return true;
    }

    @Override
    public void onVisibilityChanged(boolean flag) {
        scenario2.onVisibilityChanged(flag);
    }

    @Override
    public void onOffsetChanged(float f, float f1) {
        scenario2.onOffsetChanged(f, f1);
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglconfig) {
        scenario2.onSurfaceCreated(gl10, eglconfig);
    }

    /**
     * ScenarioBuilder.loadScenario does not throw, so this catch mainly handles HomeAppDB
     * failures. If the raw rebuild also fails, scenario2 keeps its previous value.
     */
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

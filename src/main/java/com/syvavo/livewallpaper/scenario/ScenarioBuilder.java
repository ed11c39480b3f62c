/*
 * Turns scenario JSON into a ready Scenario. The JSON is read from a raw resource or from an
 * external file and parsed into a Configuration, and its name, version, background, services,
 * camera, events and schedules are copied onto a new Scenario. Layers listed under "include" are
 * then appended to the configuration's layer list. Only after that is every configuration layer
 * turned into an AbstractLayer by ConfigurationLayerFactory and set on the scenario. loadScenario
 * picks the source, preferring an external file, and falls back to the raw resource on any
 * failure; all callers reach the builder through the one shared instance.
 */
package com.syvavo.livewallpaper.scenario;

import android.content.Context;
import android.content.res.Resources;

import com.syvavo.livewallpaper.configuration.Configuration;
import com.syvavo.livewallpaper.configuration.ConfigurationLayerFactory;
import com.syvavo.livewallpaper.configuration.IConfigurationLayer;
import com.syvavo.livewallpaper.raw.RawExternalHandler;
import com.syvavo.livewallpaper.raw.RawHandler;
import com.syvavo.livewallpaper.utils.FileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScenarioBuilder {

	/**
	 * Eagerly created shared builder; the private constructor keeps other code from making more.
	 */
	public static ScenarioBuilder instance = new ScenarioBuilder();
	
	private ScenarioBuilder() {
	}
	
	/**
	 * Converts each configuration layer, in list order, into a renderable layer and replaces the
	 * scenario's layer list with the result. Any Exception or Error, including one from the
	 * factory, is printed and rethrown as ScenarioBuildException carrying only the message, so
	 * callers do not get the original stack trace.
	 */
	private void attachLayers(Context context, Configuration configuration, Scenario scenario, String fileName) throws ScenarioBuildException{
		try {
			
    		// build layer from Configuration objects
			ArrayList<IConfigurationLayer> layers1 = configuration.getLayers();
			
    		ArrayList<AbstractLayer> layers2 = new ArrayList<AbstractLayer>(layers1.size());
    		for(IConfigurationLayer cLayer : layers1) {
    			AbstractLayer layer = ConfigurationLayerFactory.createLayer(context, cLayer);
    			layers2.add(layer);
    		}
    		scenario.setLayers(layers2);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ScenarioBuildException(e.getMessage());
		} catch (Throwable e) {
			e.printStackTrace();
			throw new ScenarioBuildException(e.getMessage());
		}
	}
	
	/**
	 * Appends one configuration layer per "include" entry, loading every entry only as a raw
	 * resource with no external lookup. A missing or non-array "include" makes optJSONArray return
	 * null and the method does nothing. A JSONException stops the loop part way, leaving the
	 * entries read before it already appended.
	 */
	public void addIncludedLayers(Context context, Configuration configuration, JSONObject jsonConfig) throws ScenarioBuildException {
		try {
			JSONArray jInclude = jsonConfig.optJSONArray("include");
			if (jInclude != null) {
				for (int i=0; jInclude != null && i < jInclude.length(); i++) {
					JSONObject jObj = RawHandler.loadRaw(context, jInclude.getString(i));
					IConfigurationLayer layer = ConfigurationLayerFactory.createConfigurationLayer(context, jObj);
					configuration.getLayers().add(layer);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ScenarioBuildException(e.getMessage());
		}
	}
	
	/**
	 * Builds a scenario from the raw resource named rawFile. Includes must be appended before
	 * attachLayers runs, because attachLayers converts only what is in the configuration's layer
	 * list at that moment; with the two calls swapped, every included layer would be missing from
	 * the scenario.
	 */
	public Scenario buildRawScenario(Context context, String rawFile) throws ScenarioBuildException {
		try {
			JSONObject jsonConfig = RawHandler.loadRaw(context, rawFile);
			Configuration configuration = new Configuration(context, jsonConfig);
			Scenario scenario = new Scenario(context, configuration.getName(), configuration.getVersion(), configuration.getBackground(), configuration.getServices());
			scenario.setCameraPosition(configuration.getCameraSettings().getPosition());
			scenario.setCameraLookAt(configuration.getCameraSettings().getLookAt());
			scenario.setFieldOfView(configuration.getCameraSettings().getFieldOfView());
			scenario.setEvents(configuration.getEvents());
			scenario.setSchedules(configuration.getSchedules());
			scenario.setStateSchedules(configuration.getStateSchedules());
			addIncludeLayers(context, configuration, jsonConfig);
    	    attachLayers(context, configuration, scenario, null);
			return scenario;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ScenarioBuildException(e.getMessage());
		}
	}
	
	/**
	 * Adds the layers listed under "include" to the configuration, loading each
	 * from a raw resource when one exists, else from the external layer directory.
	 */
	public void addIncludeLayers(Context context, Configuration configuration, JSONObject jsonConfig) throws ScenarioBuildException {
		try {
			JSONArray jInclude = jsonConfig.optJSONArray("include");
			if (jInclude != null) {
				for (int i=0; jInclude != null && i < jInclude.length(); i++) {
					String jRawName = jInclude.getString(i);
					IConfigurationLayer layer = null;
					Resources res = context.getResources();
					String keyName = context.getPackageName() + ":raw/" + jRawName;
					// getIdentifier returns 0 when no resource matches. For example, the include
					// entry "clouds" looks up <package>:raw/clouds and, if that is absent, is read
					// from the external file layer/clouds.json instead.
					int auxKey = res.getIdentifier(keyName, null, null);
					if (auxKey != 0) {
						JSONObject jObj = RawHandler.loadRaw(context, jRawName);
						layer = ConfigurationLayerFactory.createConfigurationLayer(context, jObj);					
					} else {
						JSONObject jJsonFile = RawExternalHandler.loadJsonFile(context, "layer" + "/" + jRawName + ".json");
						layer = ConfigurationLayerFactory.createConfigurationLayer(context, jJsonFile);
					}
					configuration.getLayers().add(layer);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ScenarioBuildException(e.getMessage());
		}
	}
	
	/**
	 * Same steps as buildRawScenario, but the JSON comes from an external file path such as
	 * "scenario/forest.json". Included layers may still resolve to raw resources through
	 * addIncludeLayers.
	 */
	public Scenario buildExternalScenario(Context context, String fileName) throws ScenarioBuildException {
		try {
			JSONObject jsonConfig = RawExternalHandler.loadJsonFile(context, fileName);
			Configuration configuration = new Configuration(context, jsonConfig);
			Scenario scenario = new Scenario(context, configuration.getName(), configuration.getVersion(), configuration.getBackground(), configuration.getServices());
			scenario.setCameraPosition(configuration.getCameraSettings().getPosition());
			scenario.setCameraLookAt(configuration.getCameraSettings().getLookAt());
			scenario.setFieldOfView(configuration.getCameraSettings().getFieldOfView());
			scenario.setEvents(configuration.getEvents());
			scenario.setSchedules(configuration.getSchedules());
			scenario.setStateSchedules(configuration.getStateSchedules());
			addIncludeLayers(context, configuration, jsonConfig);
    		attachLayers(context, configuration, scenario, fileName);
			return scenario;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ScenarioBuildException(e.getMessage());
		}
	}
	
	/**
	 * Never throws. It builds from the external "scenario/<name>.json" when FileUtils reports that
	 * file exists, otherwise from the raw resource name. On any failure it rebuilds from the raw
	 * resource and calls FileUtils.deleteScenarioWallpaper only if that rebuild succeeds. If the
	 * raw build also fails it returns null, so callers must accept a null scenario. When the raw
	 * resource was the first choice, the fallback repeats the same build.
	 */
	public Scenario loadScenario(Context context, String name) {
		Scenario scenario = null;
		try {
			if (FileUtils.fileExists(context, "scenario/" + name + ".json")) {
				scenario = buildExternalScenario(context, "scenario/" + name + ".json");
			} else {
				scenario = buildRawScenario(context, name);
			}			
		} catch (Throwable e) {
			e.printStackTrace();
        	try {
        		scenario = buildRawScenario(context, name);
        		FileUtils.deleteScenarioWallpaper(context);
			} catch (Throwable t) {
				scenario = null;
				t.printStackTrace();
			}
        }
		return scenario;
	}
	
	/**
	 * Builds one layer at run time from a single JSON object, appends it to the scenario with
	 * addLayer and returns it. Failures are wrapped in ScenarioBuildException in the same way as
	 * in attachLayers.
	 */
	public static AbstractLayer createLayer(Context context, Scenario scenario, JSONObject json) throws ScenarioBuildException {
		try {
			IConfigurationLayer configLayer = ConfigurationLayerFactory.createConfigurationLayer(context, json);
			AbstractLayer l = ConfigurationLayerFactory.createLayer(context, configLayer);
			scenario.addLayer(l);
			return l;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ScenarioBuildException(e.getMessage());
		} catch (Throwable e) {
			e.printStackTrace();
			throw new ScenarioBuildException(e.getMessage());
		}
	}
	
	private String[] listLayerFiles(Context context) {
		// Returns bare names, not paths, of the .json files directly inside <external files
		// dir>/layer. File.list returns null when the directory does not exist or cannot be read,
		// and the order of the names is not specified.
		File f = new File(context.getExternalFilesDir(null).getAbsolutePath()+File.separator + "layer");
		String[] list = f.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith(".json");
			}
		});
		return list;
	}
	
	/**
	 * Scans the external layer directory for JSON layer files and adds them to the "configuration".
	 */
	public void addExternalLayers(Context context, Configuration configuration, Scenario scenario) throws ScenarioBuildException {
		String[] jsonLayers = listLayerFiles(context);
		// A null listing means there is nothing to add.
		if (jsonLayers != null) {
			for (String jsonLayer : jsonLayers) {
				JSONObject jLayer = RawExternalHandler.loadJsonFile(context, "layer" + "/" + jsonLayer);	
				IConfigurationLayer configLayer = ConfigurationLayerFactory.createConfigurationLayer(context, jLayer);
				// A JSON file that the factory cannot turn into a layer aborts the scan; layers
				// from files read before it stay in the configuration.
				if (configLayer == null) {
					throw new ScenarioBuildException("Invalid layer " + jsonLayer);
				}
				configuration.getLayers().add(configLayer);
			}
		}
	}
	
}

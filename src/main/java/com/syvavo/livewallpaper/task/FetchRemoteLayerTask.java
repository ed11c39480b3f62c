/*
 * Downloads a layer description from a content server, caches its JSON under "layer/", fetches the
 * model and texture files it needs, and, when built with a scenario controller, hands the
 * resulting layer to that controller. run() reads the base URL from the "servers" shared
 * preferences (falling back to a string resource), queries the layer endpoint with the layer and
 * scenario names, and branches on the JSON "type": plain layers pull obj, mtl and bitmaps from the
 * scenario's static path, while composite layers run a fresh task synchronously for each included
 * sub-layer that is neither bundled nor stored. The three download helpers share one pattern of
 * building a URL, connecting and saving the stream into a subdirectory. The start time, duration
 * and executed flag only feed needsRefresh() and toString(), and the remaining private methods
 * prune stored bitmap and object files that a configuration does not reference.
 */
package com.syvavo.livewallpaper.task;

import android.content.Context;

import com.quaretec.messi.R;
import com.syvavo.livewallpaper.configuration.Configuration;
import com.syvavo.livewallpaper.configuration.ConfigurationCompositeLayer;
import com.syvavo.livewallpaper.configuration.ConfigurationLayer;
import com.syvavo.livewallpaper.configuration.ConfigurationTexture;
import com.syvavo.livewallpaper.configuration.IConfigurationLayer;
import com.syvavo.livewallpaper.scenario.ScenarioBuilder;
import com.syvavo.livewallpaper.scenario.ScenarioController;
import com.syvavo.livewallpaper.utils.FileUtils;
import com.syvavo.livewallpaper.utils.URLLib;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchRemoteLayerTask implements Runnable {

	private static final String logTag = FetchRemoteLayerTask.class.getName();
	/**
	 * Joined to the base URL with no separator, as "static/" is in run().
	 */
	private static final String layerEndpoint = "layer";
	private Context context = null;
	private ScenarioController scenarioController = null;
	/**
	 * Trimmed and lowercased by the constructors that take a name; left null by the
	 * controller-only constructor, in which case run() skips the file-name check and sends a null
	 * name.
	 */
	private String name = null;
	/**
	 * Together with duration, -1 means unset; needsRefresh() and toString() only use the pair when
	 * both are set.
	 */
	private long startTime = -1;
	private long duration = -1;
	/**
	 * Every constructor sets this to false and nothing in this class sets it true; only
	 * setExecuted() changes it.
	 */
	private boolean executed = false;
	private String scenario = null;
	
	public FetchRemoteLayerTask(ScenarioController scenarioController) {
		this.context = scenarioController.getContext();
		this.scenarioController = scenarioController;

		setName(null);
		setStartTime(-1);
		setDuration(-1);
		setExecuted(false);
		
		this.scenario = scenarioController.getScenario().getName().toLowerCase();
	}
	
	/**
	 * Used for sub-layer fetches: with no controller, run() downloads and stores files but adds no
	 * layer. The name must be non-null because it is trimmed.
	 */
	public FetchRemoteLayerTask(Context context, String scenario, String name) {
		this.context = context;
		this.scenarioController = null;
		this.scenario = scenario;

		setName(name.trim().toLowerCase());
		setStartTime(-1);
		setDuration(-1);
		setExecuted(false);
	}

	public FetchRemoteLayerTask(ScenarioController scenarioController, String name, long startTime, long duration) {
		this.context = scenarioController.getContext();
		this.scenarioController = scenarioController;

		setName(name.trim().toLowerCase());
		setStartTime(startTime);
		setDuration(duration);
		setExecuted(false);
		
		this.scenario = scenarioController.getScenario().getName().toLowerCase();
	}

	@Override
	public void run() {
		String baseUrl = context.getSharedPreferences("servers", Context.MODE_PRIVATE).getString("content_base_url", context.getString(R.string.content_base_url));
		try {
			// Rejecting names with path separators, ".", ".." or NUL keeps "layer/" + name +
			// ".json" a single file inside the layer directory; a rejected name ends the run
			// silently.
			if (name != null && !isPlainFileName(name)) {
				return;
			}

			// With a base URL ending in "/" and scenario "sea", this gives base + "static/sea",
			// and the helpers then add "/bitmap/wave.png" or "/obj/boat_obj".
			String staticUrl = baseUrl + "static/" + scenario;
			
			String result = null;
			Map<String, String> data = new HashMap<String, String>();
			data.put("name", name);
			data.put("scenario", scenario);
			
			// A failed request is only logged, leaving result null; the parse just below then
			// throws and the outer catch ends the run with nothing stored or added.
			try {
				result = URLLib.INSTANCE.getString(baseUrl + layerEndpoint, data);
			} catch (Throwable t) {
				t.printStackTrace();
			}
			
			JSONObject object = new JSONObject(result);
			// The comparison ignores case, and any other type value is handled as a composite
			// layer; a missing "type" throws and ends the run.
			if (object.getString("type").equalsIgnoreCase("layer")) {
				// If this constructor throws, the raw JSON is never cached because the write comes
				// after it.
				ConfigurationLayer configurationLayer = new ConfigurationLayer(context, object);
				
				// Store the layer in layer directory
				try {
					// A failed write is only logged, so asset downloads still go ahead.
					FileUtils.writeFile(context, "layer/" + name + ".json", result.getBytes());
				} catch (Throwable t) {
					t.printStackTrace();
				}               

				// If we have an obj, download it and its material
				if (configurationLayer.getObjName().trim().length() > 0) {
					downloadObj(staticUrl, configurationLayer.getObjName());
					downloadMtl(staticUrl, configurationLayer.getObjName());
				}
				
				// Download the textures used by the layer that are neither bundled nor stored locally
				for (ConfigurationTexture texture : configurationLayer.getTextures()) {
					// A count of -1 fetches every listed texture name; any other count fetches
					// only the names returned by selectTextures() for that count.
					if (texture.getCount() == -1) {
						for (String texturename : texture.getTextureNames()) {
							// getIdentifier() returns 0 when no drawable of that name is bundled,
							// so only unbundled names that have neither a stored .png nor a stored
							// .jpg are downloaded.
							int resid = context.getResources().getIdentifier(context.getPackageName() + ":drawable/" + texturename, null, null);

							if (resid == 0 && !FileUtils.bitmapFileExists(context, texturename + ".png") && !FileUtils.bitmapFileExists(context, texturename + ".jpg")) {
								// Both extensions are requested; the one the server lacks fails
								// inside downloadBitmap(), where the IOException is only logged.
								downloadBitmap(staticUrl, texturename + ".png");
								downloadBitmap(staticUrl, texturename + ".jpg");
							}
						}
					} else {
						for (String randomTexturename : texture.selectTextures(texture.getTextureNames(), texture.getCount())) {
							int resid = context.getResources().getIdentifier(context.getPackageName() + ":drawable/" + randomTexturename, null, null);

							if (resid == 0 && !FileUtils.bitmapFileExists(context, randomTexturename + ".png") && !FileUtils.bitmapFileExists(context, randomTexturename + ".jpg")) {
								downloadBitmap(staticUrl, randomTexturename + ".png");
								downloadBitmap(staticUrl, randomTexturename + ".jpg");
							}
						}
					}
				}
			} else { // composited layer
				// The composite configuration is built only for its parsing; the object is not
				// kept.
				new ConfigurationCompositeLayer(context, object);
				
				// Store the layer in layer directory
				try {
					FileUtils.writeFile(context, "layer/" + name + ".json", result.getBytes());
				} catch (Throwable t) {
					t.printStackTrace();
				}               

				JSONArray subLayers = object.getJSONArray("include");
				for (int i = 0; i < subLayers.length(); i++) {
					String subLayerName = subLayers.getString(i);
					
					// A sub-layer bundled as a raw resource needs no download.
					if (context.getResources().getIdentifier(context.getPackageName() + ":raw/" + subLayerName, null, null) != 0) {
						continue;
					}
					
					// We need to make a download, check if we have the layer
					if (!FileUtils.layerFileExists(context, subLayerName + ".json")) {
						// Runs on the current thread before the loop continues, so every missing
						// sub-layer is fetched before the parent layer is added; the sub-task
						// trims and lowercases the name and has no controller.
						new FetchRemoteLayerTask(context, scenario, subLayerName).run();
					}
				}
			}
			
			// Create the layer after it has been downloaded
			if (scenarioController != null) scenarioController.addLayer(ScenarioBuilder.createLayer(context, scenarioController.getScenario(), object));
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * True only for a non-empty name that is not "." or ".." and has no slash, backslash or NUL,
	 * so it cannot leave the target directory.
	 */
	private static boolean isPlainFileName(String fileName) {
		return fileName != null && fileName.length() > 0
				&& !fileName.equals(".") && !fileName.equals("..")
				&& fileName.indexOf('/') < 0 && fileName.indexOf('\\') < 0
				&& fileName.indexOf('\0') < 0;
	}

	/**
	 * Fetches baseUrl + "/bitmap/" + bitmap and saves it under the same name in the "bitmap/"
	 * subdirectory; an invalid name, a bad URL or an HTTP error leaves nothing saved and is only
	 * logged.
	 */
	private void downloadBitmap(String baseUrl, String bitmap) {
		InputStream stream = null;
		HttpURLConnection connection = null;
		try {
			if (!isPlainFileName(bitmap)) {
				return;
			}
			URL url = new URL(baseUrl + "/bitmap/" + bitmap);

			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();

			FileUtils.saveStreamToSubdirectory(context, connection.getInputStream(), bitmap, "bitmap/");

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Disconnecting in finally releases the connection whether or not the save succeeded.
			if (connection != null) {
				connection.disconnect();
			}
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					//ignore
				}
			}
		}
	}

	/**
	 * Same pattern as downloadBitmap(), using the "/obj/" path and the "obj/" subdirectory.
	 */
	private void downloadObj(String baseUrl, String obj) {
		InputStream stream = null;
		HttpURLConnection connection = null;
		try {
			if (!isPlainFileName(obj)) {
				return;
			}
			URL url = new URL(baseUrl + "/obj/" + obj);

			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();

			FileUtils.saveStreamToSubdirectory(context, connection.getInputStream(), obj, "obj/");

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					//ignore
				}
			}
		}
	}
	
	private void downloadMtl(String baseUrl, String obj) {
		InputStream stream = null;
		HttpURLConnection connection = null;
		try {
			// The material name is the model name with every "_obj" replaced by "_mtl", e.g.
			// "boat_obj" becomes "boat_mtl"; a name with no "_obj" requests the model file again.
			String mtl = obj.replace("_obj", "_mtl");
			if (!isPlainFileName(mtl)) {
				return;
			}
			URL url = new URL(baseUrl + "/obj/" + mtl);

			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();

			FileUtils.saveStreamToSubdirectory(context, connection.getInputStream(), mtl, "obj/");

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					//ignore
				}
			}
		}
	}

	/**
	 * Reads the stored "scenario_wallpaper.json", collects the bare texture names of its plain
	 * layers, and deletes every bitmap-directory file not in that list; composite layers add no
	 * names.
	 */
	private void deleteUnusedScenarioFiles() {
		try {
			String[] filesInDir = FileUtils.listFiles(context, FileUtils.getBitmapDirectory(context));
			String modelPath = FileUtils.getScenarioFilePath(context, "scenario_wallpaper.json");
			
			byte[] rawFile = FileUtils.readFile(context, modelPath);
			String rawJsonData = new String(rawFile);
			JSONObject jsonData = new JSONObject(rawJsonData);

			Configuration conf = new Configuration(context, jsonData);
			ArrayList<String> keepFiles = new ArrayList<String>();
			
			for (IConfigurationLayer layer : conf.getLayers()) {
				if (layer instanceof ConfigurationLayer) {
					ConfigurationLayer configurationLayer = (ConfigurationLayer)layer;
					for (ConfigurationTexture texture : configurationLayer.getTextures()) {
						keepFiles.addAll(texture.getTextureNames());
					}
				} else if (layer instanceof ConfigurationCompositeLayer) {
					// Composite layers are not handled
				}
			}
			
			for (String file : filesInDir) {
				if (!keepFiles.contains(file)) FileUtils.deleteBitmapFile(context, file);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	/**
	 * Keeps each texture name with both extensions, e.g. "wave" keeps "wave.png" and "wave.jpg",
	 * then deletes other listed files that bitmapFileExists() still reports; any failure is only
	 * logged.
	 */
	private void deleteUnusedBitmaps(Configuration configuration) {
		try {
			String[] filesInDir = FileUtils.listFiles(context, FileUtils.getBitmapDirectory(context));
			ArrayList<String> keepFiles = new ArrayList<String>();
			
			for (IConfigurationLayer layer : configuration.getLayers()) {
				if (layer instanceof ConfigurationLayer) {
					ConfigurationLayer configurationLayer = (ConfigurationLayer)layer;
					for (ConfigurationTexture texture : configurationLayer.getTextures()) {
						for (String textureName : texture.getTextureNames()) {
							keepFiles.add(textureName + ".png");
							keepFiles.add(textureName + ".jpg");							
						}
					}
				}
			}
			
			for (String file : filesInDir) {
				if (!keepFiles.contains(file) && FileUtils.bitmapFileExists(context, file)) {
					FileUtils.deleteBitmapFile(context, file);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	/**
	 * Keeps each plain layer's model name and its "_mtl" counterpart, and deletes every other file
	 * in the object directory.
	 */
	private void deleteUnusedObjs(Configuration configuration) {
		try {
			String[] filesInDir = FileUtils.listFiles(context, FileUtils.getObjectDirectory(context));
			ArrayList<String> keepFiles = new ArrayList<String>();
			
			for (IConfigurationLayer layer : configuration.getLayers()) {
				if (layer instanceof ConfigurationLayer) {
					ConfigurationLayer configurationLayer = (ConfigurationLayer)layer;
					String objName = configurationLayer.getObjName();
					keepFiles.add(objName);
					keepFiles.add(objName.replace("_obj", "_mtl"));
				}
			}
			
			for (String file : filesInDir) {
				if (!keepFiles.contains(file)) FileUtils.deleteObjectFile(context, file);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public boolean isExecuted() {
		return executed;
	}

	public void setExecuted(boolean executed) {
		this.executed = executed;
	}

	/**
	 * True only when both times are set, the end time has passed and the task is not executed;
	 * e.g. start 1000 and duration 500 give an end of 1500, so at time 2000 an unexecuted task
	 * returns true. An unset time always gives false.
	 */
	public boolean needsRefresh() {
		boolean hasEnded = false;
		if (startTime != -1 && duration != -1) {
			Calendar now = Calendar.getInstance();
			if (startTime + duration < now.getTimeInMillis()) {
				hasEnded = true;
			} else {
				hasEnded = false;
			}
		}

		return (!hasEnded || executed) ? false : true;
	}

	@Override
	public String toString() {
		// Produces e.g. "FetchRemoteLayerTask Executed false when <end date>", with the end date
		// shown only when both times are set.
		StringBuffer result = new StringBuffer();
		result.append(FetchRemoteLayerTask.class.getSimpleName())
		.append(" ");

		result.append("Executed")
		.append(" ")
		.append(Boolean.toString(executed))
		.append(" ");

		// Only append the end time when start time and duration are set
		if (startTime != -1 && duration != -1) {
			result.append("when")
			.append(" ")
			.append(new Date(startTime + duration).toString());
		}

		return result.toString();
	}

}

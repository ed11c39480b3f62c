/*
 * Records frame times in a 2048-entry buffer while keeping totals, count, minimum and maximum over
 * all frames. It can serialize them as "average;count;times" and save the result to
 * SharedPreferences, and load parses that format back.
 */
package valrarix._engine30;

import android.content.Context;
import android.content.SharedPreferences;

public class TrackFPS {
    private float[] frameTimes;
    private float totalTime;
    private int frameCount;
    private float minFrame;
    private float maxFrame;

    public void addFrame(float t) {
        // Wraps the write index, so after 2048 frames the next one overwrites index 0.
        frameTimes[frameCount % frameTimes.length] = t;

        totalTime += t;
        frameCount++;

        // minFrame starts at 1.0, so only frames shorter than 1.0 lower it.
        if (minFrame > t) {
            minFrame = t;
        }

        if (maxFrame < t) {
            maxFrame = t;
        }
    }

    /**
     * Lists the buffer in index order. Once more than 2048 frames have been added, this is not the
     * order in which they arrived.
     */
    public String framesToString() {
        int maxFrames;
        if (frameCount >= frameTimes.length) {
            maxFrames = frameTimes.length;
        } else {
            maxFrames = frameCount;
        }

        String result = "";

        for (int i = 0; i < maxFrames; i++) {
            result = result + frameTimes[i] + " ";
        }

        return result;
    }

    public float[] getFrameTimes() {
        return frameTimes;
    }

    /**
     * With no frames this is 0/0, which is NaN in float arithmetic.
     */
    public float getAverage() {
        return totalTime / frameCount;
    }

    public float getMin() {
        return minFrame;
    }

    public float getMax() {
        return maxFrame;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public void save(Context context, String itemName, String key) {
        SharedPreferences pref = context.getSharedPreferences(itemName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, serialize());
        // commit writes synchronously.
        editor.commit();
    }

    public static final String SEPARATOR = ";";

    public String serialize() {
        String result = "";

        result += getAverage();
        result += SEPARATOR;
        result += getFrameCount();
        result += SEPARATOR;
        result += framesToString();

        return result;
    }

    /**
     * Rebuilds totalTime as average times count; for example, "0.016;3;0.015 0.017 0.016 " gives
     * totalTime 0.048. Minimum and maximum are recomputed only from the listed frames. A save with
     * zero frames ends in a separator, and String.split drops the trailing empty part, leaving two
     * parts, so the error is logged.
     */
    public void load(String input) {
        String[] parts = input.split(SEPARATOR);

        if (parts.length >= 3) {
            float average = Float.parseFloat(parts[0]);
            int frames = Integer.parseInt(parts[1]);
            totalTime = average * frames;
            frameCount = frames;

            float min = 9999;
            float max = 0;

            float frame;

            String[] frameValues = parts[2].split(" ");

            for (int i = 0; i < frameValues.length; i++) {
                frame = Float.parseFloat(frameValues[i]);
                frameTimes[i] = frame;

                if (frame < min) {
                    min = frame;
                }

                if (frame > max) {
                    max = frame;
                }
            }

            minFrame = min;
            maxFrame = max;
        } else {
            SysLog.log("loadFromString: Error parsing input!");
        }
    }

    public TrackFPS() {
        frameTimes = new float[2048];
        totalTime = 0.0f;
        frameCount = 0;
        minFrame = 1.0f;
        maxFrame = 0;
    }
}

/*
 * Plays a frame range over a time span and, once bones are bound, turns each step into per-bone
 * rotation and offset data for rendering. advance adds time, wraps or holds at the end, picks
 * currentFrame, nextFrame and frameBlend, then fills rotationData and positionData, which
 * getRotationBuffer and getPositionBuffer expose, and finally calls listeners registered for a
 * newly reached frame. reset, setTime, randomizeStart and setReverse reposition playback. setTime
 * and randomizeStart go through advance(0f), so while paused they only change elapsed.
 */
package valrarix._engine30;

import android.os.Build;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.LinkedList;

import unnamed.PositionListener;

public class AnimPlayer {
	private int startFrame = 0;
	private int currentFrame = startFrame;
	private int nextFrame = startFrame;
	private int endFrame =  19;
	
	private float frameBlend = 0.0f;
	
	private int frameRange = 20;
	
	private float elapsed = 0.0f;
	private float duration = 1.0f;
	private boolean loop = true;
	private int loopCount = 0;
	private boolean reverse = false;
	private boolean paused = false;
	
	/**
	 * bones and boneTargets are parallel arrays. boneTargets[i] is the target tag whose name
	 * matches bones[i], or a bone generated from bones[i]'s base pose.
	 */
	private Mesh$Tag[] bones = null;
	private Mesh$Tag[] boneTargets = null;
	
	//Position data for use in openGl buffered transforms
	private float[] rotationData = null;
	private float[] positionData = null;
	private FloatBuffer rotationBuffer = null;
	private FloatBuffer positionBuffer = null;
	
	/**
	 * Half the duration of one frame step. It sets where the loop seam falls.
	 */
	private float halfFrameTime;
	
	/**
	 * Listeners keyed by the frame number whose arrival triggers them.
	 */
	private HashMap<Integer, LinkedList<PositionListener>> frameListeners = new HashMap<Integer, LinkedList<PositionListener>>();
	
	public AnimPlayer(int firstFrame, int lastFrame, float duration, boolean loop){
		this(firstFrame, lastFrame, duration, loop, false);
	}
	
	public AnimPlayer(int firstFrame, int lastFrame, float duration, boolean loop, boolean reverse){
		this.startFrame = firstFrame;
		this.endFrame = lastFrame;
		this.duration = duration;
		this.loop = loop;
		this.reverse = reverse;
		this.frameRange = endFrame - startFrame;
		// frameRange counts frame steps, so frames 0..10 give 10. It is raised from 0 to 1 so the
		// divisions by it stay finite.
		if(frameRange == 0)frameRange = 1;
		
		// A duration at or below zero becomes 0.01, keeping elapsed / duration and halfFrameTime
		// finite.
		if(this.duration <= 0){
			SysLog.log("AnimPlayer WARNING: Duration shouldn't be zero, setting to 0.01f");
			this.duration = 0.01f;
		}
		// For example, a duration of 1 over frames 0..10 gives frameRange 10 and halfFrameTime
		// 0.05.
		this.halfFrameTime = (this.duration / (float)frameRange) * 0.5f;
		
		reset();
	}

	public void bindMeshes(Mesh source, Mesh target){
		Mesh$Tag[] sourceTags = source.findTags("bn_", false);
		Mesh$Tag[] targetTags = target.findTags("bn_", false);
		bindBones(sourceTags, targetTags);
	}

	public void bindData(Mesh$Data source, Mesh$Data target){
		Mesh$Tag[] sourceTags = Mesh.filterTags(source.tags, "bn_", false);
		Mesh$Tag[] targetTags = Mesh.filterTags(target.tags, "bn_", false);
		bindBones(sourceTags, targetTags);
	}
	
	/**
	 * Must run before advance can produce bone data. Until then both arrays are null and advance
	 * only steps frames.
	 */
	public void bindBones(Mesh$Tag[] sourceBones, Mesh$Tag[] targetBones){
		//Bind tags
		bones = sourceBones;
		boneTargets = new Mesh$Tag[bones.length];
		for(int i = 0; i < bones.length; i++){
			boneTargets[i] = null;
			String boneName = bones[i].getName();
			
			//Find the target bone with the same name
			for(int s = 0; s < targetBones.length; s++){
				// Bones are matched by exact name. The first target bone with that name wins.
				if(targetBones[s].getName().contentEquals(boneName)){
					boneTargets[i] = targetBones[s];
					break;
				}
			}
			
			//Handle missing bone targets
			if(boneTargets[i] == null){
				SysLog.log("AnimPlayer creating missing bone " + boneName);
				
				//Get the base bone state
				Mesh$Tag boneState = bones[i];
				Vector3 basePosition = boneState.getPosition();
				Vector3 baseUp = boneState.getUp();
				Vector3 baseForward = boneState.getForward();
				
				//Load animation data
				int targetFrameCount = targetBones.length > 0 ? targetBones[0].frameCount : endFrame + 1;
				Mesh$Tag generatedBone = new Mesh$Tag(targetFrameCount);
				
				//Create the bone info
				generatedBone.setName(boneState.getName());
				for(int frame = 0; frame < targetFrameCount; frame++){
					generatedBone.setPosition(basePosition.x, basePosition.y, basePosition.z, frame);
					generatedBone.setForward(baseForward.x, baseForward.y, baseForward.z, frame);
					generatedBone.setUp(baseUp.x, baseUp.y, baseUp.z, frame);
				}
				
				//Attach the generated bone
				boneTargets[i] = generatedBone;
			}
		}
		
		
		//Create position buffer
		rotationData = new float[boneTargets.length << 2];
		positionData = new float[boneTargets.length << 2];
		// Below API 9, separate buffers are refilled by copying on each advance. From 9 on,
		// FloatBuffer.wrap shares the arrays, so writes show without a copy.
		if(Build.VERSION.SDK_INT < 9){
			//Below API level 9, separate buffers are filled on each update
			rotationBuffer = Utility.newFloatBuffer(rotationData.length);
			positionBuffer = Utility.newFloatBuffer(rotationData.length);
		}else{
			rotationBuffer = FloatBuffer.wrap(this.rotationData);
			positionBuffer = FloatBuffer.wrap(this.positionData);
		}
	}
	
	public void reset(){
		elapsed = 0.0f;
		loopCount = 0;
		frameBlend = 0.0f;
		
		if(reverse){
			currentFrame = endFrame;
			nextFrame = endFrame;
		}else{
			currentFrame = startFrame;
			nextFrame = startFrame;
		}
	}
	
	public void randomizeStart(){
		// Picks a start time with GlobalRand.randomFloat over 0..duration, then advance(0f)
		// recomputes the frames without adding time.
		elapsed = GlobalRand.randomFloat(0f, duration);
		advance(0f);
	}
	
	public void pause(){
		paused = true;
	}
	
	public void resume(){
		paused = false;
	}
	
	public float getDuration(){
		return duration;
	}
	
	public int getLoops(){
		return loopCount;
	}
	
	public void resetLoops(){
		loopCount = 0;
	}
	
	public int getCurrentFrame(){
		return currentFrame;
	}
	
	public int getStartFrame(){
		return startFrame;
	}
	
	public int getEndFrame(){
		return endFrame;
	}
	
	public int getNextFrame()
	{
		return nextFrame;
	}
	
	public float getFrameBlend(){
		return frameBlend;
	}
	
	public float getBlendWeight(){
		// Eases the linear blend. A blend of 0.25 gives (1 - cos(π/4)) / 2 ≈ 0.146, and 0.5 gives
		// 0.5.
		return (1f - (float)Math.cos(frameBlend * (float)Math.PI)) / 2f;
	}
	
	public void setReverse(boolean reverse){
		// Resets only when the direction actually changes, restarting from the opposite end.
		if(this.reverse != reverse){
			this.reverse = reverse;
			reset();
		}
	}
	
	/**
	 * Sets the current normalized position in the animation
	 * @param normalizedPosition (0-1)
	 */
	public void setTime(float normalizedPosition){
		elapsed = duration * normalizedPosition;
		advance(0f);
	}
	
	/**
	 * Returns the current time in the animation
	 * @return The normalized time (0-1)
	 */
	public float getNormalizedTime(){
		return elapsed / duration;
	}
	
	public void advance(float timeElapsed){
		//Handle pause
		if(paused)return;
		
		int prevFrame = currentFrame;
		
		//Accumulate elapsed time
		elapsed += timeElapsed;
		
		//Handle looping
		if(elapsed >= duration + halfFrameTime){
			// A non-looping player holds its final frame with loopCount 1. It returns before bone
			// data and listeners are touched, so the buffers keep the previous step's values.
			if(!loop){
				//Stay on constant frame
				if(reverse)
					currentFrame = startFrame;
				else
					currentFrame = endFrame;
				loopCount = 1;
				
				//Set frame parameters
				nextFrame = currentFrame;
				frameBlend = 0;
				
				return;
			}else{
				elapsed -= (duration + halfFrameTime * 2f);
				loopCount++;
			}
		}
		
		// For example, elapsed 0.37 over frames 0..10 gives step 0.37 and index 3.7.
		float step = elapsed / duration;
		float index = step * (float)frameRange;
		
		//Set the current frame
		int floorIndex = Utility.floor(index);
		if(reverse)
			currentFrame = endFrame - floorIndex;
		else
			currentFrame = startFrame + floorIndex;
		if(currentFrame > endFrame)currentFrame = endFrame;
		else if(currentFrame < startFrame)currentFrame = startFrame;
		
		// Continuing the example, with floorIndex 3 a forward player gets currentFrame 3,
		// nextFrame 4 and blend 0.7. Reversed with endFrame 10, it gets currentFrame 7 and
		// nextFrame 6.
		if(index > floorIndex){
			//Set blend and next frame
			frameBlend = index - floorIndex;
			if(reverse){
				nextFrame = currentFrame - 1;
				if(nextFrame < startFrame){
					if(loop)nextFrame = endFrame;
					else nextFrame = startFrame;
				}
			}else{
				nextFrame = currentFrame + 1;
				if(nextFrame > endFrame){
					if(loop)nextFrame = startFrame;
					else nextFrame = endFrame;
				}
			}
		}else{
			//Set blend and next frame
			frameBlend = floorIndex - index;
			// When index is not above floorIndex, frameBlend is floorIndex - index and nextFrame
			// steps against the play direction.
			if(reverse){
				nextFrame = currentFrame + 1;
				if(nextFrame > endFrame){
					if(loop)nextFrame = startFrame;
					else nextFrame = endFrame;
				}
			}else{
				nextFrame = currentFrame - 1;
				if(nextFrame < startFrame){
					if(loop)nextFrame = endFrame;
					else nextFrame = startFrame;
				}
			}
		}
		
		// Clamps again so nextFrame always indexes inside startFrame..endFrame.
		if(nextFrame > endFrame)nextFrame = endFrame;
		else if(nextFrame < startFrame)nextFrame = startFrame;
		
		//Blend bones
		if(boneTargets != null && bones != null){
        	for(int i = 0; i < boneTargets.length; i++){
        		//Interpolate source keyframes
        		Vector4 rotationCurrent = boneTargets[i].getFrameQuat(currentFrame);
        		Vector4 rotationNext = boneTargets[i].getFrameQuat(nextFrame);
        		
	            // Slerps the target rotation between the two frames, then multiplies by the
	            // conjugate of the source bone's frame-0 rotation to take out its bind rotation.
	            Quaternion.slerp(tmpRotation, rotationCurrent, rotationNext, frameBlend);
	            Quaternion.conjugate(tmpTranslation, bones[i].getFrameQuat(0));
	            Quaternion.multiply(tmpRotation, tmpRotation, tmpTranslation);
	            
	            int index2 = i << 2;
	            rotationData[index2] = tmpRotation.red;
	            rotationData[index2 + 1] = tmpRotation.green;
	            rotationData[index2 + 2] = tmpRotation.blue;
	            rotationData[index2 + 3] = tmpRotation.alpha;
	            
	            //Get position to rotate around
	            Vector4 targetPosition = bones[i].getFramePos(0);
	            // This must run before the lerp below overwrites tmpRotation. It rotates the
	            // source bind position by the blended rotation.
	            Quaternion.rotateVector4(tmpTranslation, tmpRotation, targetPosition);
	            //Interpolate source positions
        		Vector4 positionCurrent = boneTargets[i].getFramePos(currentFrame);
        		Vector4 positionNext = boneTargets[i].getFramePos(nextFrame);
        		Vector4.lerp(tmpRotation, positionCurrent, positionNext, frameBlend);
	            
            	// The offset is the blended target position minus the rotated bind position.
            	// Applying the rotation and then this offset maps the bind position p0 to p, since
            	// R·p0 + (p − R·p0) = p.
            	positionData[index2] = tmpRotation.red - tmpTranslation.red;
            	positionData[index2 + 1] = tmpRotation.green - tmpTranslation.green;
            	positionData[index2 + 2] = tmpRotation.blue - tmpTranslation.blue;
            	positionData[index2 + 3] = tmpRotation.alpha - tmpTranslation.alpha;
        	}
        	
	        if(Build.VERSION.SDK_INT < 9){
	           	rotationBuffer.position(0);
	           	Utility.copyToBuffer(rotationData, 0, rotationBuffer, rotationData.length);
	           	rotationBuffer.position(0);
	        	
	           	positionBuffer.position(0);
	        	Utility.copyToBuffer(positionData, 0, positionBuffer, positionData.length);
	        	positionBuffer.position(0);
	        }
		}
		
		//Notify listeners
		if(prevFrame != currentFrame){
			// Fires only when currentFrame changed during this call, so a frame skipped by a large
			// step fires nothing. Listeners receive the frame, the raw elapsed time and the
			// normalized time.
			LinkedList<PositionListener> collection = frameListeners.get(currentFrame);
			if(collection != null){
				float normalizedTime = getNormalizedTime();
				for(PositionListener listener : collection){
					listener.onPosition(currentFrame, elapsed, normalizedTime);
				}
			}
		}
	}
	
	//Temporary for avoiding allocation
	final private Vector4 tmpRotation = new Vector4();
	/**
	 * Scratch vectors shared by every advance call, so blending allocates nothing per bone.
	 */
	final private Vector4 tmpTranslation = new Vector4();
	
	public FloatBuffer getRotationBuffer(){
		return rotationBuffer;
	}
	
	public FloatBuffer getPositionBuffer(){
		return positionBuffer;
	}
	
	public int getBoneCount(){
		// Returns 0 until bones are bound.
		return boneTargets != null ? boneTargets.length : 0;
	}
	
	//Callbacks
	public void addFrameListener(int frame, PositionListener positionListener){
		// Creates each frame's list on first use. Adding the same listener twice makes it fire
		// twice.
		if(!frameListeners.containsKey(frame)){
			frameListeners.put(frame, new LinkedList<PositionListener>());
		}
		
		frameListeners.get(frame).add(positionListener);
	}
	
	public void removeFrameListener(int frame, PositionListener positionListener){
		if(frameListeners.containsKey(frame)){
			frameListeners.get(frame).remove(positionListener);
		}
	}
	
	/**
	 * Removes the listener from every frame's list, but only one occurrence per list.
	 */
	public void removeListener(PositionListener positionListener){
		for(LinkedList<PositionListener> collection : frameListeners.values()){
			collection.remove(positionListener);
		}
	}
}

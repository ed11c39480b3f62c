package valrarix._syvavo.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;

import unnamed.UpsellClickRunnable;
import unnamed.UpsellPressResetRunnable;
import unnamed.ViewClickListener;

/**
 * A Button class that allows for an upsell click behavior
 * when disabled. While it appears disabled, it still
 * handles key and touch events and reports clicks to a
 * separate listener (to, for example, alert the user why
 * a feature is disabled).
 */
public class UpsellButton extends Button {

	/**
	 * While true, key, touch and click handling below bypass Button's own behaviour and report to
	 * disabledViewClickListener instead.
	 */
	protected boolean appearDisabled = true;
	
	protected ViewClickListener disabledViewClickListener = null;
	
	private UpsellClickRunnable performClickRunnable = null;
	private UpsellPressResetRunnable unpressRunnable = null;
	
	public UpsellButton(Context aContext, AttributeSet set) {
		super(aContext, set);
		// It looks the way it acts from the start
		setEnabled(! appearDisabled);
	}
	
	public UpsellButton(Context aContext) {
		this(aContext, null);
	}

	/**
	 * Set to make the button look disabled while it still
	 * handles clicks.
	 * 
	 * @param value The value to apply
	 */
	public void setAppearDisabled(boolean value) {
		appearDisabled = value;
		// A disabled Button draws greyed out and its stock handlers ignore input. That is why the
		// overrides below handle keys and touches themselves while the flag is set.
		setEnabled(! appearDisabled);
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        if (appearDisabled) {
	        switch (keyCode) {
	            case KeyEvent.KEYCODE_DPAD_CENTER:
	            case KeyEvent.KEYCODE_ENTER:
				    // A repeat count of 0 keeps a held key from pressing again. The event is
				    // consumed so that the matching key-up arrives here.
				    if (isClickable() && event.getRepeatCount() == 0) {
				        setPressed(true);
				        result = true;
				    }
	                break;
	        }
        } else {
        	result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

    	boolean result = false;

        if (appearDisabled) {
	        switch (keyCode) {
	            case KeyEvent.KEYCODE_DPAD_CENTER:
	            case KeyEvent.KEYCODE_ENTER:
					// Only a key-up whose press began here clicks. Any other key returns false, so
					// it propagates.
					if (isClickable() && isPressed()) {
					    setPressed(false);
					    result = performClick();
					}
	                break;
	        }
        } else {
        	result = super.onKeyUp(keyCode, event);
        }

        return result;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	
    	// While clickable, every touch is consumed. A non-clickable view returns false, so the
    	// parent receives the event.
    	boolean result = true;

        if (appearDisabled) {
	        final int action = event.getAction();
	        final boolean clickable = isClickable();
	
	        if (clickable) {
		        switch (action) {
		            case MotionEvent.ACTION_DOWN:
		                setPressed(true);
		                break;
		
		            case MotionEvent.ACTION_CANCEL:
		                setPressed(false);
		                break;
		
		            case MotionEvent.ACTION_UP:
		                if (isPressed()) {
		                    boolean focusTaken = false;
		    
		                    if (isFocusable() && isFocusableInTouchMode() && !isFocused()) {
		                        focusTaken = requestFocus();
		                    }
		    
		                    // Only click when the tap did not just move focus here
		                    if (!focusTaken) {
		                        if (performClickRunnable == null) {
		                            performClickRunnable = new UpsellClickRunnable(this, (byte) 0);
		                        }
		                        // post fails when the view has no attached queue. The click then
		                        // runs at once instead of being lost.
		                        if (!post(performClickRunnable)) {
		                            performClick();
		                        }
		                    }
		    
		                    if (unpressRunnable == null) {
		                        unpressRunnable = new UpsellPressResetRunnable(this, (byte) 0);
		                    }
		                    // The press reset uses the same fallback, and it runs whether or not a
		                    // click was posted.
		                    if (!post(unpressRunnable)) {
		    					unpressRunnable.run();
		    				}
		                }
		                break;
		            case MotionEvent.ACTION_MOVE:
						final int x = (int) event.getX();
						final int y = (int) event.getY();
						
						// Be lenient about moving outside of buttons
						int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
						// With a slop of 8 and a width of 100, x from -8 to 107 still counts as
						// inside.
						if ((x < 0 - slop) || (x >= getRight() - getLeft() + slop) ||
								(y < 0 - slop) || (y >= getBottom() - getTop() + slop)) {
							// Outside button
							if (isPressed()) {
								// Leaving the area only drops the pressed state. The later
								// ACTION_UP then sees isPressed false and skips the click.
								setPressed(false);
							}
		                }
						break;
		        }
	        } else {
	        	result = false;
	        }
        } else {
        	result = super.onTouchEvent(event);
        }

        return result;
    }

	@Override
	public boolean performClick() {
		// Both the key and touch paths above and external performClick calls reach the disabled
		// listener here.
		if (appearDisabled) {
			return performDisabledClick();
		} else {
			return super.performClick();
		}
	}

	@Override
	public boolean performLongClick() {
		if (appearDisabled) {
			return performDisabledLongClick();
		} else {
			return super.performLongClick();
		}
	}
	
	/**
	 * Separate event handler for clicks while disabled
	 * @return Indicates if an event occurred.
	 */
    protected boolean performDisabledClick() {

    	boolean result = false;
    	
        // The accessibility event is sent even with no listener. The result is true only when a
        // listener ran.
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);

        if (disabledViewClickListener != null) {
			disabledViewClickListener.onViewClick(this);
			result = true;
		} 
        
        return result;
    }

	protected boolean performDisabledLongClick() {

		boolean performed = false;

	    sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_LONG_CLICKED);

		if (disabledViewClickListener != null) {
			disabledViewClickListener.onViewClick(this);
	    	// Long clicks report through the same onViewClick as short ones. Haptic feedback
	    	// happens only when a listener handled the click.
	    	performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
	        performed = true;
		} 

	    return performed;
	}
	/**
	 * Click listener to be used when the button is disabled. Use to 
	 * alert the user with a reason why an action is unavailable.
	 */
	public void setOnDisabledViewClickListener(ViewClickListener listener) {
		disabledViewClickListener = listener;
	}

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        // Clear any pressed state
        cancelPressedState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clear any pressed state
        cancelPressedState();
        
        if (performClickRunnable != null) {
            // Drops a posted click so it cannot fire after the view has left the window.
            removeCallbacks(performClickRunnable);
        }

    }

    private void cancelPressedState() {
        // Acts only once a touch release has created unpressRunnable. The pending reset is removed
        // because the state is cleared here.
        if (isPressed() && unpressRunnable != null) {
            setPressed(false);
            removeCallbacks(unpressRunnable);
        }
    }
}

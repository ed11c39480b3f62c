/*
 * Single-method callback that receives one Vector3 and returns nothing.
 */
package unnamed;

import valrarix._engine30.Vector3;

public interface Vector3Consumer {
	void accept(Vector3 value);
}

// Stand-in for Google Play licensing (LVL): the policy the checker is built with. It decides
// nothing, because the stand-in checker always refuses.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}

package unnamed;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityOptionsWrapperTest {
	@Test
	public void theOptionsReachTheirBundleAndMergedOptionsTakeOver() {
		Context context = RuntimeEnvironment.getApplication();
		ActivityOptionsWrapper options = ActivityOptionsWrapper.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out);
		assertEquals(android.R.anim.fade_in, options.toBundle().getInt("android:activity.animEnterRes"));
		options.mergeFrom(ActivityOptionsWrapper.makeScaleUpAnimation(new View(context), 3, 4, 5, 6));
		Bundle merged = options.toBundle();
		// 2 is ActivityOptions' scale-up animation
		assertEquals(2, merged.getInt("android:activity.animType"));
		assertEquals(3, merged.getInt("android:activity.animStartX"));
	}
}

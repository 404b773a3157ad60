/*
 * Checks that the started LaunchActivity becomes UnityPlayer.currentActivity, and that a back
 * press leaves it running instead of finishing it.
 */
package dalvario.androidnative;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest
{
	@Test
	public void startsAsTheGamesActivityAndBackLeavesItRunning()
	{
		LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);
		assertSame(activity, UnityPlayer.currentActivity);

		activity.onBackPressed();
		assertFalse(activity.isFinishing());
	}
}

package dalvario.androidnative;

import java.util.List;

import org.robolectric.shadows.ShadowLog;

// What reached the game: the Unity stand-in logs each UnitySendMessage under this tag.
final class MessagesToGame
{
	static List<ShadowLog.LogItem> all()
	{
		return ShadowLog.getLogsForTag("UnitySendMessage");
	}

	static String last()
	{
		List<ShadowLog.LogItem> logs = all();
		// null when nothing has been sent to the game yet.
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}
}

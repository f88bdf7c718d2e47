// Stand-in for androidx.localbroadcastmanager, which is not served by the registries reached here
// (see README: stand-ins). Broadcasts reach the receivers registered in this process whose filter
// matches, on the main thread.
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocalBroadcastManager {
	private static LocalBroadcastManager instance;

	private final Context appContext;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<Object[]> receivers = new ArrayList<>();

	private LocalBroadcastManager(Context context) {
		appContext = context;
	}

	public static synchronized LocalBroadcastManager getInstance(Context context) {
		// A new manager with an empty receiver list replaces the old one whenever the application
		// context differs. The library instead keeps one instance for the whole process.
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new LocalBroadcastManager(context.getApplicationContext());
		}
		return instance;
	}

	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		synchronized (receivers) {
			receivers.add(new Object[] { receiver, filter });
		}
	}

	public void unregisterReceiver(BroadcastReceiver receiver) {
		synchronized (receivers) {
			receivers.removeIf(entry -> entry[0] == receiver);
		}
	}

	public boolean sendBroadcast(final Intent intent) {
		final List<BroadcastReceiver> matched = new ArrayList<>();
		synchronized (receivers) {
			for (Object[] entry : receivers) {
				IntentFilter filter = (IntentFilter) entry[1];
				if (filter.match(intent.getAction(), intent.resolveTypeIfNeeded(appContext.getContentResolver()),
						intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcastManager") >= 0) {
					matched.add((BroadcastReceiver) entry[0]);
				}
			}
		}
		for (final BroadcastReceiver receiver : matched) {
			main.post(() -> receiver.onReceive(appContext, intent));
		}
		return !matched.isEmpty();
	}
}

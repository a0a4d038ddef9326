package cn.briletia.share;

/**
 * Removes the entry for every channel of one activity class. Keys that are absent are simply not
 * found.
 */
class CacheCleanupTask implements Runnable {

	final ShareApiManager owner;
	final String activityName;

	CacheCleanupTask(ShareApiManager owner, String activityName) {
		this.owner = owner;
		this.activityName = activityName;
	}

	@Override
	public void run() {
		try {
			for (ShareChannel channel : ShareChannel.ALL) {
				String key = activityName + "$" + channel.packageName;
				ShareApiManager.apiCache.remove(key);
			}
		} catch (Exception e) {
		}
	}
}

// Stand-in for Google Play Games services (not served here), written from the app's calls.
package com.google.android.gms.games.snapshot;

import android.os.Bundle;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Snapshots {
	/**
	 * Saved games live only in these static in-memory maps, shared by every Snapshots instance and
	 * kept for the whole JVM. Play Games keeps them on its servers for the signed-in player.
	 */
	private static final Map<String, Snapshot> CLOUD = new HashMap<>();
	private static final Map<String, Snapshot> CONFLICTS = new LinkedHashMap<>();
	private static int counter;

	public static class CommitSnapshotResult {
		private final Status status;

		CommitSnapshotResult(int code) {
			status = new Status(code);
		}

		public Status getStatus() {
			return status;
		}
	}

	public static class OpenSnapshotResult {
		private final Status status;
		private final Snapshot snapshot, conflict;
		private final String id;

		OpenSnapshotResult(int code, Snapshot snapshot, Snapshot conflict, String id) {
			status = new Status(code);
			this.snapshot = snapshot;
			this.conflict = conflict;
			this.id = id;
		}

		public Status getStatus() {
			return status;
		}

		public Snapshot getSnapshot() {
			return snapshot;
		}

		public Snapshot getConflictingSnapshot() {
			return conflict;
		}

		public String getConflictId() {
			return id;
		}
	}

	private static PendingResult<OpenSnapshotResult> opened(int code, Snapshot s, Snapshot conflict, String id) {
		return new PendingResult<>(new OpenSnapshotResult(code, s, conflict, id));
	}

	private static PendingResult<OpenSnapshotResult> answer(String name) {
		Snapshot s = CLOUD.get(name);
		if (s == null) {
			return opened(4000, null, null, null);
		}
		for (Map.Entry<String, Snapshot> e : CONFLICTS.entrySet()) {
			if (e.getValue().meta.name.equals(name)) {
				return opened(4004, s.copy(), e.getValue().copy(), e.getKey());
			}
		}
		return opened(0, s.copy(), null, null);
	}

	private static boolean off(GoogleApiClient client) {
		return client == null || !client.isConnected();
	}

	private static void store(Snapshot from, String name) {
		Snapshot cur = CLOUD.get(name);
		cur.take(from);
		cur.version++;
	}

	public synchronized PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfMissing) {
		if (off(client)) {
			return opened(4, null, null, null);
		}
		if (createIfMissing && !CLOUD.containsKey(name)) {
			CLOUD.put(name, new Snapshot(name));
		}
		return answer(name);
	}

	public synchronized PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
		if (off(client)) {
			return new PendingResult<>(new CommitSnapshotResult(4));
		}
		if (change != null) {
			snapshot.meta.set(change.description, change.cover);
		}
		String name = snapshot.meta.name;
		if (CLOUD.get(name).version == snapshot.version) {
			store(snapshot, name);
		} else {
			CONFLICTS.put(name + "#" + ++counter, snapshot.copy());
		}
		return new PendingResult<>(new CommitSnapshotResult(0));
	}

	public synchronized PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot chosen) {
		if (off(client)) {
			return opened(4, null, null, null);
		}
		if (chosen == null || !CONFLICTS.containsKey(conflictId)) {
			return opened(8, null, null, null);
		}
		String name = CONFLICTS.remove(conflictId).meta.name;
		store(chosen, name);
		return answer(name);
	}

	public synchronized SnapshotMetadata getSnapshotFromBundle(Bundle bundle) {
		Snapshot s = bundle == null ? null : CLOUD.get(bundle.getString("com.google.android.gms.games.SNAPSHOT_METADATA"));
		return s == null ? null : s.copy().meta;
	}
}

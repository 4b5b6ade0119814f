// Stand-in for Google Play Games services (not served here), written from the app's calls.
package com.google.android.gms.games.snapshot;

public class Snapshot {
	final SnapshotMetadata meta;
	final SnapshotContents contents = new SnapshotContents();
	int version;

	Snapshot(String name) {
		meta = new SnapshotMetadata(name);
	}

	Snapshot copy() {
		Snapshot s = new Snapshot(meta.name);
		s.take(this);
		s.version = version;
		return s;
	}

	void take(Snapshot from) {
		contents.data = from.contents.data.clone();
		meta.set(from.meta.description, from.meta.cover);
	}

	public SnapshotContents getSnapshotContents() {
		return contents;
	}

	public SnapshotMetadata getMetadata() {
		return meta;
	}
}

// Stand-in for Google Play Games services (not served here), written from the app's calls.
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

public final class SnapshotMetadataChange {
	String description;
	Bitmap cover;

	public static final class Builder {
		private final SnapshotMetadataChange change = new SnapshotMetadataChange();

		public Builder setCoverImage(Bitmap cover) {
			change.cover = cover;
			return this;
		}

		public Builder setDescription(String description) {
			change.description = description;
			return this;
		}

		public SnapshotMetadataChange build() {
			return change;
		}
	}
}

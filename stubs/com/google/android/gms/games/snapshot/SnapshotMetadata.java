// Stand-in for Google Play Games services (not served here), written from the app's calls.
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

public class SnapshotMetadata {
	final String name;
	String description;
	Bitmap cover;

	SnapshotMetadata(String name) {
		this.name = name;
	}

	void set(String description, Bitmap cover) {
		if (description != null) {
			this.description = description;
		}
		if (cover != null) {
			this.cover = cover;
		}
	}

	public String getDescription() {
		return description;
	}

	public String getCoverImageUrl() {
		return null;
	}
}

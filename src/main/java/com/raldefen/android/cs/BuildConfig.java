package com.raldefen.android.cs;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}

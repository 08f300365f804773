package com.solvalix.cs.CSFactory.base;

/**
 * Touch state of the crop frame; CropView passes only MOVING_BACKGROUND on to its base view.
 */
public enum CropFingerStation {
	Default, // normal
	MOVING, // moving
	SCALE_UP, // scale up
	SCALE_DOWN, // scale down
	SCALE_LEFT, // scale left
	SCALE_RIGHT, // scale right
	ROTATE, // rotate
	MOVING_BACKGROUND, // moving background
	SCALE_LEFT_UP, // scale left up
	SCALE_RIGHT_UP, // scale right up
	SCALE_LEFT_DOWN, // scale left down
	SCALE_RIGHT_DOWN, // scale right down
}

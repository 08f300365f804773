/*
 * Callbacks for a TapDetectingView host; startZoomDone fires when the opening zoom ends.
 */
package com.solvalix.cs.CSFactory.view;

public interface TapDetectingViewDelegate {
	public void setHasEdited();
	public void startZoomDone();
}

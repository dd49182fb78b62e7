/*
 * Callback interface that reports a new boolean checked state to a listener.
 */
package view;

public interface OnChangedListener {
	void OnChanged(boolean checkState);
}

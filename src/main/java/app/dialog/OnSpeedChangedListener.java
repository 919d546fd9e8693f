/*
 * A single-method callback that receives a float speed value.
 */
package app.dialog;

public interface OnSpeedChangedListener {
  void onSpeedChanged(float paramFloat);
}

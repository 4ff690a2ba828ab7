package com.evernote.android.multishotcamera;

/** Device orientation state shared by the camera screens. */
public class OrientationSensor {
  /** Set while the device reports its rotation reversed; sensor readings are then ignored. */
  public static volatile boolean rotationReverse = false;
}

package com.evernote;

/**
 * The Post-it note colours the camera tells apart, by the id their settings are stored under.
 */
public enum PostItColor {
  ELEC_YELLOW(1),
  NEON_PINK(2),
  ELEC_BLUE(3),
  LIMEADE(4);

  private final int id;

  private PostItColor(int id) {
    this.id = id;
  }

  public final int getId() {
    return id;
  }

  /** Null for an id no colour has. */
  public static PostItColor fromId(int id) {
    for (PostItColor color : values()) {
      if (color.id == id) {
        return color;
      }
    }
    return null;
  }
}

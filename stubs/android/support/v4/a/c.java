// Stand-in for the support library's loader type under its scrambled name; a_2 makes it a real support loader.
package android.support.v4.a;

public interface c<D> {
  /** Starts a load now. */
  void j();

  /** The loader's id. */
  int f();
}

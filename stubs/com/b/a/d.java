// Stand-in for the Facebook SDK's dialog listener (scrambled name com.b.a.d).
package com.b.a;

import android.os.Bundle;

public interface d {
  void a(Bundle values);

  void a(e error);

  void a(a_2 error);

  void a();
}

/*
 * Spinner that starts with no item selected. setAdapter wraps the given adapter in a dynamic proxy
 * whose calls go to NoDefaultSpinnerAdapterHandler with this spinner, then uses reflection to set
 * AdapterView's private next and current selected positions to -1. noneSelectedText is held in a
 * protected field, and changing it triggers a redraw.
 */
package com.evernote.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class NoDefaultSpinner extends Spinner {

  protected String noneSelectedText;
  
  public NoDefaultSpinner(Context context) {
    super(context);
  }

  public NoDefaultSpinner(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public NoDefaultSpinner(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void setAdapter(SpinnerAdapter adapter) {
    super.setAdapter(wrapAdapter(adapter));
    try {
      // These AdapterView methods are private, so setAccessible is required; any failure in
      // finding or calling them is rethrown unchecked, making setAdapter fail rather than keep a
      // default selection.
      final Method m = AdapterView.class.getDeclaredMethod("setNextSelectedPositionInt", int.class);
      m.setAccessible(true);
      m.invoke(this, -1);
  
      final Method n = AdapterView.class.getDeclaredMethod("setSelectedPositionInt", int.class);
      n.setAccessible(true);
      n.invoke(this, -1);	  
    }
    catch (Exception e) {
    	throw new RuntimeException(e);
    }

  }

  public void setNoneSelectedText(int stringId) {
    Context context = getContext();
    if (context != null) {
      String text = context.getString(stringId);
      if (text != null)
        setNoneSelectedText(text);
    }
  }

  public void setNoneSelectedText(String text) {
    noneSelectedText = text;
    invalidate();
  }

  @SuppressWarnings("unchecked")
  private SpinnerAdapter wrapAdapter(SpinnerAdapter adapter) {
    @SuppressWarnings("rawtypes")
    Class[] interfaces = new Class[1];
    interfaces[0] = SpinnerAdapter.class;
    // The proxy implements only SpinnerAdapter and uses the given adapter's class loader; a null
    // adapter throws NullPointerException at getClass.
    SpinnerAdapter wrapped  = (SpinnerAdapter) Proxy.newProxyInstance(
        adapter.getClass().getClassLoader(), 
        interfaces, 
        new NoDefaultSpinnerAdapterHandler(this, adapter));
    return wrapped;
  }

}

/*
 * An invocation handler for a dynamic proxy that wraps a SpinnerAdapter so that a spinner can show
 * a placeholder row when nothing is selected. Each call made on the proxy goes through invoke. A
 * getView call with a negative position is answered with an inflated simple text row showing the
 * spinner's none-selected text or, if that is null, its prompt. Every other call goes to the
 * wrapped adapter by reflection, and the getView Method that identifies the special case is looked
 * up once, in the constructor.
 */
package com.evernote.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class NoDefaultSpinnerAdapterHandler implements InvocationHandler {

    final NoDefaultSpinner spinner;

    protected SpinnerAdapter adapter;

    protected LayoutInflater inflater;

    protected Method getViewMethod;

    protected NoDefaultSpinnerAdapterHandler(NoDefaultSpinner spinner, SpinnerAdapter adapter) {
        super();

        this.spinner = spinner;
        this.adapter = adapter;
        this.inflater = (LayoutInflater) spinner.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        try {
            this.getViewMethod = SpinnerAdapter.class.getMethod("getView", int.class, View.class, ViewGroup.class);
        } catch (Exception e) {
            // A failed lookup aborts construction instead of leaving getViewMethod null, which
            // would make every call go to the adapter.
            throw new RuntimeException(e);
        }
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            if (method.equals(this.getViewMethod) && ((Integer) args[0]).intValue() < 0) {
                return this.getPromptOrDropDownView(((Integer) args[0]).intValue(), (View) args[1], (ViewGroup) args[2]);
            } else {
                return method.invoke(this.adapter, args);
            }
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so that callers see the exception the adapter itself
            // threw.
            throw e.getTargetException();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private View getPromptOrDropDownView(int position, View convertView, ViewGroup parent) {
        // Always true when reached from invoke, which only calls this for negative positions, so
        // the else branch is reached only by other callers.
        if (position < 0) {
            TextView textview = (TextView) this.inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
            if (this.spinner.noneSelectedText == null) {
                textview.setText(this.spinner.getPrompt());
            } else {
                textview.setText(this.spinner.noneSelectedText);
            }

            return textview;
        } else {
            return this.adapter.getView(position, convertView, parent);
        }
    }
}

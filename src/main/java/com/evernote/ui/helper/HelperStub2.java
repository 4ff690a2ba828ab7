/*
 * An empty final class with only a public no-argument constructor.
 */
package com.evernote.ui.helper;

public final class HelperStub2
{

    public HelperStub2()
    {
    }
}

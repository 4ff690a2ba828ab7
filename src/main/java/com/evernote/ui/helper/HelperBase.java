/*
 * Empty base type; its protected constructor limits creation to subclasses and same-package code.
 */
package com.evernote.ui.helper;

public class HelperBase
{
	protected HelperBase()
	{
        super();
	}

}

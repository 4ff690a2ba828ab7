package com.evernote.ui.helper;

//
// Extended impls provide columns beyond the ColumnProvider base
public interface ExtendedColumnProvider extends ColumnProvider
{
}

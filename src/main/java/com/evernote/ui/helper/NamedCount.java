/*
 * Pairs a name with a count; toString returns only the name, never the count.
 */
package com.evernote.ui.helper;

public final class NamedCount
{
  public String name = "";
  public int count = 0;

  public NamedCount(String name, int count)
  {
    this.name = name;
    this.count = count;
  }

  @Override
  public final String toString()
  {
    return this.name;
  }
}

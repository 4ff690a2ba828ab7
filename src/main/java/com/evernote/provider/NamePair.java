/*
 * Holds an immutable pair of name and value strings for provider code.
 */
package com.evernote.provider;

final class NamePair
  {
    NamePair(String nameVal, String valueVal)
    {
      this.name = nameVal;
      this.value = valueVal;
    }

    final String name;
    final String value;
  }

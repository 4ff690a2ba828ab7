package com.evernote.help;

import java.util.Comparator;

/**
 * Compares FeatureDiscoveryItem objects by their timestamp
 */
final class ItemOrderComparator implements Comparator
{
  final FeatureDiscoveryAdapter adapter;
  
  ItemOrderComparator(FeatureDiscoveryAdapter adapter)
  {
    this.adapter = adapter;
  }


  @Override
  public final int compare(Object first, Object second)
  {
    FeatureDiscoveryItem o1 = (FeatureDiscoveryItem)first;
    FeatureDiscoveryItem o2 = (FeatureDiscoveryItem)second;
    return compareOrder(o1, o2);
  }


  /**
   * Orders by timestamp; an item that is not completed has -1 and sorts first.
   */
  private static int compareOrder(FeatureDiscoveryItem o1, FeatureDiscoveryItem o2)
  {
    // compare without narrowing the difference, which could overflow an int
    return o1.timestamp < o2.timestamp ? -1 : (o1.timestamp == o2.timestamp ? 0 : 1);
  }
}

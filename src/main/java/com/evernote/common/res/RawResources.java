/*
 * Names the raw base property file, the same resource as BuildSection.BASE.
 */
package com.evernote.common.res;

import com.evernote.R;

/**
 * Raw resources that the shared code reads.
 */
public final class RawResources {
  public static final int defaultProps = R.raw.base_prop;
}

/*
 * Checked exception that carries the free byte count measured when storage ran short and appends
 * it to toString().
 */
package com.evernote.util;

public final class LowMemoryException extends Exception {
    public LowMemoryException(long freeBytes) {
      this.freeBytes = freeBytes;
    }
    
    private long freeBytes = 0L;
    
    @Override
    public final String toString() {
        return(super.toString() + "free Memory=" + freeBytes);
    }

}

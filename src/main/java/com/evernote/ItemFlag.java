/*
 * Maps eight flags to single bits in the low byte and offers static helpers to decode, toggle,
 * add, remove and test them in an int mask. A mask of -1 is a sentinel: the helpers return it
 * unchanged or report no flags.
 */
package com.evernote;

import java.util.ArrayList;
import java.util.List;

public enum ItemFlag {
	Sticker1(1),
	Home(2),
	Sticker3(4),
	Action(8),
	Rejected(16),
	Approved(32),
	Travel(64),
	Work(128);
	
	
	private int value;

	private ItemFlag(int value){
		this.value = value;
	}
	
	public final int getValue(){
		return this.value;
	}
	
	public static ItemFlag fromValue(int enumvalue){
        ItemFlag[] values = values();
        for (ItemFlag v : values){
            if(v.getValue() == enumvalue){
                return v;
            }
        }
        // Only exact single-bit values match, so a combined value such as 3 throws.
        throw new RuntimeException("invalid enum id");
    }
	  
	  public static List<ItemFlag> decodeMask(int mask) {
	    List<ItemFlag> flags = new ArrayList<ItemFlag>();
	    if (mask == -1)
	      return flags;            
	   
	      ItemFlag[] values = values();
	      for (ItemFlag flag : values) {
	        // Only the low eight bits are examined. For example, mask 0x105 yields Sticker1 and
	        // Sticker3, and the 0x100 bit is ignored.
	        if((mask & 0xff & flag.getValue()) != 0) {
	          flags.add(flag);
	        }
	      }
	    return flags;
	  }

	  /**
	   * flagValue is not checked against the enum, so any bits can be flipped; for example,
	   * xorMask(5, 4) gives 1.
	   */
	  public static int xorMask(int mask, int flagValue) {
	    if (mask == -1)
	      return -1;
	    else
	      return mask ^ flagValue;
	  }

	  public static int removeFlag(int mask, ItemFlag flag) {
	    if (mask == -1)
	      return -1;
	    else
	      return ~(flag.getValue()) & mask;
	  }

	  public static int addFlag(int mask, ItemFlag flag) {
	    if (mask == -1)
	      return -1;
	    else
	      return flag.getValue() | mask;
	  }

	  public static boolean hasFlag(int mask, ItemFlag flag) {
	    return mask != -1 && ((flag.getValue()) & mask) != 0;
	  }

}

/*
 * SupportTicket variant built by SubmitTicketTask; its constructor registers defaultFieldIds under
 * key 551 in fieldArrays and sets product to 10.
 */
package com.evernote.support;

public final class ProblemTicket extends SupportTicket {

    protected int[] defaultCodes = { 53, 36, 37, 66, 65, 67 };

    public ProblemTicket() {
        fieldArrays.put(551, defaultFieldIds);
        product = 10;
    }

    protected static final long serialVersionUID = -5993972293910927220L;

    private static final int[] problemCodes = new int[] { 1804, 62, 63, 64, 66, 65, 551, 67, 69, 68 };

}

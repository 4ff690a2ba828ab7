/*
 * Declares only a static logger built from this class and has no methods.
 */
package com.evernote.util.ossupport;

import com.evernote.logging.LoggerFactory;

public class AnimationHelperSdk11 {

    private static final org.a.a.m LOG = LoggerFactory.getLogger(AnimationHelperSdk11.class);
}

package com.evernote.markup.trial.gate;

/**
 * Features supporting checks to see if they are allowed
 *
 */
public enum Feature {PDF};

/*
 * Four positions, TOP, UP, DOWN and BOTTOM, with no fields or methods.
 */
package com.evernote.asynctask;

public enum ReminderPosition
{
    TOP, UP, DOWN, BOTTOM
}

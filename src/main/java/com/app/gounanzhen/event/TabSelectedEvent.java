package com.app.gounanzhen.event;

/**
 * Posted on the activity's event bus when a tab is selected.
 */
public class TabSelectedEvent {
}

/*
 * Empty marker posted on the EventBus when no course table is saved.
 */
package com.mellario.classschedule.event;

public class GoneHIntEvent {
}

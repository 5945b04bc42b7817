/*
 * Declares an empty class with no properties or members.
 */
package com.dalvira.intercom.model

class EventIcomCallEnded

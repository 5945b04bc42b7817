package com.torreren;

/**
 * Marks the app's own parts (receivers, codecs, screens); it has no members.
 */
public interface IntercomModule {
}

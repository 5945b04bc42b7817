/*
 * An IntercomModel subclass that adds nothing of its own.
 */
package com.dalvira.intercom.model

class TestModel2 : IntercomModel()

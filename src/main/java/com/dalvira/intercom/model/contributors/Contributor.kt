/*
 * Immutable value pairing a contributor name with its description text.
 */
package com.dalvira.intercom.model.contributors

data class Contributor constructor(val name: String, val description: String) {
}

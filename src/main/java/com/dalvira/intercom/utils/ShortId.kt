package com.dalvira.intercom.utils

import java.util.zip.CRC32

/**
 * The short id of an installation id (or of a Bluetooth address): its CRC-32 checksum as an Int.
 * Int.MIN_VALUE stands for "no id" in the protocol, so callers reject it.
 */
fun computeShortId(bytes: ByteArray): Int = CRC32().apply { update(bytes) }.value.toInt()
